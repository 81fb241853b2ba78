/*
 * Builds the message screen inside rootView: a pull-to-refresh list backed by a cursor over the
 * message session table of MessageTabProvider, plus a new-fans entry with an avatar and unread
 * count. onCreate wires the views, queries the provider and asks MessagePresenter for data.
 * showNewFansInfo, onRefreshComplete and showMessage are how results reach the screen. Opening the
 * new-fans entry launches MessageNewFansActivity with the current count, then clears the badge,
 * which tells the presenter once that the fans were seen. Deleting a session goes through a
 * confirmation dialog and then the presenter.
 */
package com.sylator.android.snsplatform.view;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.RoundImageView;
import com.sylator.android.msgplatform.adapter.MessageNoticeAdapter;
import com.sylator.android.msgplatform.provider.MessageTabProvider;
import com.sylator.android.snsplatform.activity.MessageNewFansActivity;
import com.sylator.android.snsplatform.mode.MessageItem;
import com.sylator.android.snsplatform.presenter.MessagePresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MessageView implements LoadDataView {

    private EGActivity mActivity;
    private View rootView;
    private PullToRefreshListView listRefreshMessage;
    private ListView listMessage;
    private List<MessageItem> list = new ArrayList<MessageItem>();
    private MessageNoticeAdapter adapter;
    private CommonAdapter<MessageItem> messageListAdapter;
    private MessagePresenter messagePresenter;
    private RoundImageView newFansImg;
    private TextView newFansNum;
    private ImageLoader imageLoader;
    /**
     * Cursor over every session row, handed to the list adapter.
     */
    Cursor mCursor;
    /**
     * New-fan count currently shown on the badge; zero whenever the badge is hidden.
     */
    private int num;

    public MessageView(View rootView, EGActivity mActivity, MessagePresenter messagePresenter) {
        this.rootView = rootView;
        this.mActivity = mActivity;
        this.messagePresenter = messagePresenter;
        // Image loader from the app-wide Volley singleton, used for the new-fans avatar.
        imageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
    }

    @Override
    public void onCreate() {
        RelativeLayout newFans = (RelativeLayout) rootView.findViewById(R.id.message_newfans_layout);
        newFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMessageNewFansActivity();
            }
        });
        ImageView back = (ImageView) rootView.findViewById(R.id.titlebar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        newFansImg = (RoundImageView) rootView.findViewById(R.id.message_newfans_img);
        newFansNum = (TextView) rootView.findViewById(R.id.message_newfans_number);
        listRefreshMessage = (PullToRefreshListView) rootView.findViewById(R.id.message_list);
        ContentResolver contentProvider = mActivity.getContentResolver();
        // Null projection, selection and sort order request every column of every session row in
        // the provider's default order.
        mCursor = contentProvider.query(MessageTabProvider.CONTENT_MSG_SESSION_URI, null, null, null, null);
        adapter = new MessageNoticeAdapter(mActivity, mCursor);
        listRefreshMessage.getRefreshableView().setAdapter(adapter);
        // Only pull-down is enabled; onPullUpToRefresh is empty.
        listRefreshMessage.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listMessage = listRefreshMessage.getRefreshableView();
        listRefreshMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After 500 ms the provider gets an update on the session URI with no values, and
                // the spinner is stopped in every case, even when the activity is null.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity != null) {
                            ContentResolver mContentResolver = mActivity.getContentResolver();
                            mContentResolver.update(MessageTabProvider.CONTENT_MSG_SESSION_URI, null, null, null);
                        }
                        listRefreshMessage.onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // An empty keyword asks the presenter for this screen's data.
        messagePresenter.getSnsData("");
    }

    @Override
    public void reset() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showContent() {
    }

    @Override
    public void showMessage(String message) {
    }

    public void showMessage(int msgCode, String message) {
        DialogHelper.show(mActivity, msgCode, message);
    }

    public void hideNewFansInfo() {
        newFansImg.setVisibility(View.INVISIBLE);
        newFansNum.setVisibility(View.INVISIBLE);
        // The presenter is told only when a count was shown, and num is zeroed so a second call
        // does not notify again.
        if (num > 0) {
            messagePresenter.updateNewFansInfo();
            num = 0;
        }
    }

    public void showNewFansInfo(String url, int num) {
        // Zero or negative counts hide the badge. Above 99 the text is capped, so 42 shows as 42
        // and 150 as 99+. The avatar at url loads with default_head as both placeholder and error
        // image.
        if (num < 1) {
            this.num = 0;
            newFansImg.setVisibility(View.INVISIBLE);
            newFansNum.setVisibility(View.INVISIBLE);
        } else {
            this.num = num;
            newFansImg.setVisibility(View.VISIBLE);
            newFansNum.setVisibility(View.VISIBLE);
            String text = "" + num;
            if (num > 99) {
                text = "99+";
            }
            newFansNum.setText(text);
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(newFansImg, R.drawable.default_head, R.drawable.default_head);
            imageLoader.get(url, listener);
        }
    }

    public void toMessageNewFansActivity() {
        Bundle mBundle = new Bundle();
        // The count is put in the bundle before hideNewFansInfo zeroes it; swapping these two
        // lines would always pass 0.
        mBundle.putInt("num", num);
        mActivity.showActivity(mActivity, MessageNewFansActivity.class, mBundle);
        hideNewFansInfo();
    }

    public void onRefreshComplete() {
        // Null-checked because it can be called before onCreate has found the list.
        if (listRefreshMessage != null) {
            listRefreshMessage.onRefreshComplete();
        }
    }

    @Override
    public void addItemList(final List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void removeItem(final int position) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void updateItem(final int position) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void delOrNot(final int position, final int msgId, String title) {
        // Confirming passes the list position and message id to the presenter; cancelling does
        // nothing.
        DialogHelper.createStandard(mActivity, title, -1, -1, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                messagePresenter.removeItem(position, msgId);
            }

            @Override
            public void onCancel() {
            }
        });
    }
}

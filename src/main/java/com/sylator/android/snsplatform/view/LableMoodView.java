/*
 * Drives a tag list screen for one lableType on an EGActivity, with LableMoodPresenter fetching
 * the data. onCreate must run before anything else, because it finds the views, builds the adapter
 * over the shared list and wires clicks and pull-to-refresh. Pull gestures request pages from the
 * presenter, and addItemList and addItem push results into the adapter on the UI thread. Tapping
 * the search box opens the search screen, and picking a tag sends it to PhotoLableActivity over
 * EventBus and closes the activity.
 */
package com.sylator.android.snsplatform.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.snsplatform.activity.LableSearchActivity;
import com.sylator.android.snsplatform.activity.PhotoLableActivity;
import com.sylator.android.snsplatform.mode.LableItem;
import com.sylator.android.snsplatform.presenter.LableMoodPresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.NetworkHelper;
import com.sylator.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LableMoodView implements LoadDataView {

    private PullToRefreshListView listLableView;

    private CommonAdapter<LableItem> lableViewAdapter;

    /**
     * -1 until set by the constructor; only 1 and 2 change the search hint, and any other value
     * keeps the layout's hint.
     */
    private int lableType = -1;

    /**
     * Given to the adapter at creation; pull-up paging reads its last timestamp and its size.
     */
    private List<LableItem> list = new ArrayList<>();

    private ClearEditText input = null;
    private EGActivity mActivity;

    private LableMoodPresenter moodPresenter;

    public LableMoodView(EGActivity mActivity, int lableType, LableMoodPresenter moodPresenter) {
        super();
        this.mActivity = mActivity;
        this.lableType = lableType;
        this.moodPresenter = moodPresenter;
    }

    @Override
    public void onCreate() {
        LinearLayout cancel = (LinearLayout) mActivity.findViewById(R.id.lablesearch_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        RelativeLayout searchguidelayout = (RelativeLayout) mActivity.findViewById(R.id.lablesearch_searchguide_layout);
        searchguidelayout.setVisibility(View.GONE);

        input = (ClearEditText) mActivity.findViewById(R.id.lablesearch_input);
        if (lableType == 1) {
            input.setHint(R.string.txt_searchlable_mood);
        } else if (lableType == 2) {
            input.setHint(R.string.txt_searchlable_club);
        }
        // Not focusable, so a tap acts as a click that opens the search screen instead of starting
        // to type.
        input.setFocusable(false);
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                // The search screen receives lableType under the key "lableType".
                extras.putInt("lableType", lableType);
                mActivity.showAndFinishActivity(mActivity, LableSearchActivity.class, extras);
            }
        });
        input.setCursorVisible(false);
        listLableView = (PullToRefreshListView) mActivity.findViewById(R.id.lable_list);
        lableViewAdapter = new CommonAdapter<LableItem>(mActivity, list, R.layout.item_lable) {
            @Override
            public void setViewValue(ViewHolder helper, LableItem item) {
                if (item != null) {
                    TextView lableText = (TextView) helper.getConvertView().findViewById(R.id.lable_txt);
                    lableText.setText(item.getLableName());
                    // When isReverse is false, lable_img is made INVISIBLE rather than GONE, so
                    // the row keeps its layout.
                    if (item.isReverse()) {
                        helper.getConvertView().findViewById(R.id.lable_img).setVisibility(View.VISIBLE);
                    } else {
                        helper.getConvertView().findViewById(R.id.lable_img).setVisibility(View.INVISIBLE);
                    }

                }
            }
        };

        listLableView.setAdapter(lableViewAdapter);
        listLableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lableViewAdapter.getCount() >= 1) {
                    // position also counts the row the pull-to-refresh list places before the
                    // adapter items, so position - 1 is the adapter index.
                    LableItem item = (LableItem) lableViewAdapter.getItem(position - 1);
                    if (item != null) {
                        moodPresenter.storeLableItem(item); //本地存储
                        backToPhotoLable(item);
                    }
                }
            }
        });
        listLableView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkHelper.isConnected(mActivity)) {
                    showMessage("请连接您的网络");
                    // Without a network, the header is closed 200 ms later, after this callback
                    // has returned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listLableView.onRefreshComplete();
                        }
                    }, 200);
                } else {
                    moodPresenter.setTimestamp(0, 0);
                    moodPresenter.getSnsData(URLs.GET_LABLE);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!NetworkHelper.isConnected(mActivity)) {
                    showMessage("请连接您的网络");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listLableView.onRefreshComplete();
                        }
                    }, 200);
                } else {
                    // An empty list starts from the first page; otherwise the next page follows
                    // the last item, e.g. with 15 items it passes item 14's timestamp and the
                    // count 15.
                    if (list.size() == 0) {
                        moodPresenter.setTimestamp(0, 0);
                        moodPresenter.getSnsData(URLs.GET_LABLE);
                    } else {
                        moodPresenter.setTimestamp(list.get(list.size() - 1).getTimestamp(), list.size());
                        moodPresenter.getSnsData(URLs.GET_LABLE);
                    }
                }
            }
        });


    }

    @Override
    public void reset() {
        // Delegates to the adapter's clearAllItems; no presenter call or paging reset is made
        // here.
        lableViewAdapter.clearAllItems();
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
        ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    /**
     * Dialog form for messages that carry a code, unlike the toast shown by the one-argument form.
     */
    public void showMessage(int msgCode, String message) {
        DialogHelper.show(mActivity, msgCode, message);
    }

    public void toLogin() {
        mActivity.toLogin();
    }

    public void toCompleteInfo() {
        if (LoginStatus.isLightLogin(mActivity)) {
            Bundle extras = new Bundle();
            extras.putString("mobile", LoginStatus.getUserMobile(mActivity));
            mActivity.toCompleteLightRegist(extras);
        }
    }

    public void backToPhotoLable(LableItem item) {
        EventBusFlag mEventBusFlag = new EventBusFlag("from_lable_default");
        mEventBusFlag.setFilterReceiverClass(PhotoLableActivity.class);
        mEventBusFlag.addContent(item);
        EventBus.getDefault().post(mEventBusFlag); //发送事件
        mActivity.finish();
    }


    @Override
    public void addItemList(final List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listLableView.onRefreshComplete();
                list = itemList;
                lableViewAdapter.addItemList(itemList);
            }
        });
    }

    /**
     * Always shows the all-loaded toast, then closes the header 200 ms later on the calling
     * thread's Looper.
     */
    public void updateComplete() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showMessage("已加载全部");
                listLableView.onRefreshComplete();
            }
        }, 200);

    }

    /**
     * Inserts at adapter index 0 on the UI thread, so the new tag appears first.
     */
    public void addItem(final LableItem item) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lableViewAdapter.addItem(0, item);
            }
        });
    }
}

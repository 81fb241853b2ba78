/*
 * Shows the list of new followers: each row has avatar, shortened nickname and time; a tap opens
 * PersonalDataActivity for that user, and a long press asks whether to delete the entry through
 * NewFansPresenter. Rows arrive through addItemList, which shows an empty page when nothing has
 * been loaded and otherwise attaches a text footer the first time. Pull-down removes the footer
 * and reloads from the start, while tapping the footer or pulling up asks the presenter for more
 * after the rows already held. addItemList and removeFooter between them switch the pull mode
 * between pull-down only and both directions.
 */
package com.sylator.android.snsplatform.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.RoundImageView;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.snsplatform.mode.NewFansItem;
import com.sylator.android.snsplatform.presenter.NewFansPresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.PageEmptyHelper;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewFansView implements LoadDataView {

    private EGActivity mActivity;
    private PullToRefreshListView listRefreshNewFans;
    private ListView listContentNewFans;
    private List<NewFansItem> list = new ArrayList<NewFansItem>();
    private CommonAdapter<NewFansItem> newFansListAdapter;
    private TextView footer;
    /**
     * True until the footer is first attached; nothing here sets it back, so the footer is added
     * at most once in the view's life.
     */
    private boolean isAddFooter = true;
    private ImageLoader imageLoader;
    private NewFansPresenter fansPresenter;
    /**
     * Same object as mActivity, read only by showMessage.
     */
    private Context context;
    /**
     * Layout holding the list; hidden when the empty page is shown, visible again when rows
     * arrive.
     */
    private RelativeLayout pageFans;

    public NewFansView(EGActivity mActivity, NewFansPresenter fansPresenter) {
        context = mActivity;
        this.mActivity = mActivity;
        this.fansPresenter = fansPresenter;
        imageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
    }

    @Override
    public void onCreate() {
        pageFans = (RelativeLayout) mActivity.findViewById(R.id.messagenewfans_layout);
        listRefreshNewFans = (PullToRefreshListView) mActivity.findViewById(R.id.message_newfans_list);
        newFansListAdapter = new CommonAdapter<NewFansItem>(mActivity, list, R.layout.item_msg_newfans) {
            @Override
            public void setViewValue(ViewHolder helper, NewFansItem item) {
                if (item != null) {
                    RoundImageView img = (RoundImageView) helper.getConvertView().findViewById(R.id.itemmsg_newfans_img);
                    TextView name = (TextView) helper.getConvertView().findViewById(R.id.itemmsg_newfans_name);
                    TextView time = (TextView) helper.getConvertView().findViewById(R.id.itemmsg_newfans_time);
                    // The nickname is shortened by StringUtils before display; the avatar loads
                    // with default_head as placeholder and error image.
                    name.setText(StringUtils.getEllipsizeString(item.getUser_nick()));
                    time.setText(item.getTime());
                    String imageUrl = item.getUser_avatar();
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(img, R.drawable.default_head, R.drawable.default_head);
                    imageLoader.get(imageUrl, listener);
                }
            }
        };
        listRefreshNewFans.setAdapter(newFansListAdapter);
        listRefreshNewFans.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listContentNewFans = listRefreshNewFans.getRefreshableView();
        listContentNewFans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!newFansListAdapter.isEmpty()) {
                    // Positions count the pull-to-refresh header row, so position 1 maps to
                    // adapter item 0.
                    int index = position - 1;
                    // Tapping the footer row loads more, starting after the rows already shown,
                    // and then removes the footer.
                    if (view == footer) {
                        fansPresenter.loadMore(newFansListAdapter.getCount());
                        removeFooter();
                    } else {
                        NewFansItem item = (NewFansItem) newFansListAdapter.getItem(index);
                        if (item != null) {
                            toUserInfoActivity("" + item.getUser_id());
                        }
                    }
                }
            }
        });

        listContentNewFans.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!newFansListAdapter.isEmpty()) {
                    int index = position - 1;
                    if (view != footer) {
                        NewFansItem item = (NewFansItem) newFansListAdapter.getItem(index);
                        if (item != null) {
                            // Message id first, adapter index second, matching delOrNot's
                            // parameter order.
                            delOrNot(item.getMsg_id(), index, mActivity.getString(R.string.dialgo_delete_title));
                        }
                    }
                }
                // Returning true consumes the long press so no ordinary click follows; a long
                // press on the footer is ignored.
                return true;
            }
        });


        Resources mResource = mActivity.getResources();
        // The footer is built in code: vertical padding from message_margin, centred gray 14 sp
        // text, and the list selector background so it highlights like a row.
        int padding = (int) mResource.getDimension(R.dimen.message_margin);
        footer = new TextView(mActivity);
        footer.setText(R.string.txt_get_all);
        footer.setTextColor(mResource.getColor(R.color.txt_gray));
        footer.setGravity(Gravity.CENTER);
        footer.setTextSize(14f);
        footer.setPadding(0, padding, 0, padding);
        footer.setBackgroundResource(R.drawable.list_item_selector);


        listRefreshNewFans.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down drops the footer and reloads from the start; because isAddFooter is
                // already false, later addItemList calls do not attach it again.
                removeFooter();
                fansPresenter.loadAll(0, 0, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passes the number of rows held, the same value a footer tap sends; with 20 rows
                // it passes 20.
                fansPresenter.loadMore(newFansListAdapter.getCount());
            }
        });

    }

    @Override
    public void reset() {
        // Clears rows on the adapter directly, so it must be called on the UI thread.
        newFansListAdapter.clearAllItems();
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

    public void toLogin() {
        mActivity.toLogin();
    }

    public void toCompleteInfo() {
        if (LoginStatus.isLightLogin(mActivity)) {
            Bundle pBundle = new Bundle();
            pBundle.putString("mobile", LoginStatus.getUserMobile(mActivity));
            mActivity.toCompleteLightRegist(pBundle);
        }
    }

    public void toUserInfoActivity(String userId) {
        Bundle mBundle = new Bundle();
        mBundle.putString("userId", userId);
        mActivity.showActivity(mActivity, PersonalDataActivity.class, mBundle);
    }

    @Override
    public void showMessage(String message) {
    }

    public void showMessage(int msgCode, String message) {
        DialogHelper.show(context, msgCode, message);
    }

    public void showEmptyPage() {
        // Hides the list layout and lets PageEmptyHelper show the new-fans empty image and text.
        pageFans.setVisibility(View.INVISIBLE);
        PageEmptyHelper.PageEmptyShow(mActivity, R.drawable.empty_page_newfans, R.string.txt_empty_newfans);
    }

    public void onRefreshComplete() {
        if (listRefreshNewFans != null) {
            listRefreshNewFans.onRefreshComplete();
        }
    }

    @Override
    public void addItemList(final List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty page appears only when nothing is held and nothing arrived; an empty
                // batch after earlier rows still attaches the footer and, being under 20, turns
                // pull-up off.
                if (newFansListAdapter.isEmpty() && itemList.isEmpty()) {
                    showEmptyPage();
                } else {
                    pageFans.setVisibility(View.VISIBLE);
                    newFansListAdapter.addItemList(itemList);
                    addFooter();
                    // A batch under 20 is taken as the last page, so pull-up is turned off: 12 new
                    // rows leave only pull-down, while a full 20 keeps the current mode.
                    if (itemList.size() < 20) {
                        listRefreshNewFans.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }

    public void addFooter() {
        if (isAddFooter) {
            isAddFooter = false;
            listContentNewFans.addFooterView(footer);
        }
    }

    /**
     * Switches to BOTH so pull-up can fetch further pages once the footer is gone. Removing a
     * footer that is not attached does nothing, so later calls only change the mode.
     */
    public void removeFooter() {
        if (listContentNewFans != null) {
            listContentNewFans.removeFooterView(footer);
        }
        listRefreshNewFans.setMode(PullToRefreshBase.Mode.BOTH);
    }

    public void removeItem(final int position) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread; removing the last row swaps in the empty page.
                newFansListAdapter.removeItem(position);
                if (newFansListAdapter.isEmpty()) {
                    showEmptyPage();
                }
            }
        });
    }

    public void delOrNot(final int msgId, final int position, String title) {
        DialogHelper.createStandard(mActivity, title, -1, -1, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                // Only a confirmed dialog reaches the presenter, with message id and position in
                // that order.
                fansPresenter.removeItem(msgId, position);
            }

            @Override
            public void onCancel() {
            }
        });
    }
}

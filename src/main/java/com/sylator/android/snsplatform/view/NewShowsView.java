/*
 * Renders a pull-to-refresh list of show notifications for a NewShowsPresenter, which drives
 * loading and deletion while this class owns the widgets. onCreate must run before the other
 * methods, because it finds the views, builds the adapter and footer, and wires the click,
 * long-click and refresh listeners that call back into the presenter. The presenter then pushes
 * results through addItemList and removeItem, which switch to the UI thread before touching the
 * adapter. A single footer row offers loading more; once it is tapped or a pull-down refresh
 * happens it is removed for good and pull-up loads more instead.
 */
package com.sylator.android.snsplatform.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.sylator.android.snsplatform.activity.ShowDetailActivity;
import com.sylator.android.snsplatform.mode.NewShowsItem;
import com.sylator.android.snsplatform.presenter.EmojiParser;
import com.sylator.android.snsplatform.presenter.EmojiTableParse;
import com.sylator.android.snsplatform.presenter.NewShowsPresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewShowsView implements LoadDataView {

    private EGActivity mActivity;
    private Context context;
    private RelativeLayout pageShows;
    private PullToRefreshListView listRefreshNewShows;
    private ListView listContentNewShows;
    private CommonAdapter<NewShowsItem> newShowsListAdapter;

    private List<NewShowsItem> list = new ArrayList<>();
    private ImageLoader imageLoader;

    private NewShowsPresenter showsPresenter;

    /**
     * Footer row for loading more items, created in onCreate and set to null by removeFooter; both
     * click handlers test it for null to decide whether the last row is still the footer.
     */
    private TextView footer;

    /**
     * Lets addFooter attach the footer at most once, since nothing sets it back to true.
     */
    private boolean isAddFooter = true;

    /**
     * The activity serves as both the context and the navigation host, and the image loader is
     * fetched once here and reused for every row binding.
     */
    public NewShowsView(EGActivity mActivity, NewShowsPresenter showsPresenter) {
        this.context = mActivity;
        this.mActivity = mActivity;
        this.showsPresenter = showsPresenter;
        imageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
    }

    @Override
    public void onCreate() {
        pageShows = (RelativeLayout) mActivity.findViewById(R.id.message_newshows_layout);
        TextView clearAll = (TextView) mActivity.findViewById(R.id.titlebar_action_txt);
        // Clearing all items needs a confirmation dialog and does nothing while the list is empty.
        // The listener reads newShowsListAdapter, which is only assigned further down in onCreate,
        // so it relies on clicks arriving after onCreate has finished.
        clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!newShowsListAdapter.isEmpty()) {
                    clearOrNot(mActivity.getString(R.string.dialgo_delete_title_clear));
                }
            }
        });

        listRefreshNewShows = (PullToRefreshListView) mActivity.findViewById(R.id.message_newshows_list);
        newShowsListAdapter = new CommonAdapter<NewShowsItem>(mActivity, list, R.layout.item_msg_newshows) {
            @Override
            public void setViewValue(ViewHolder helper, NewShowsItem item) {
                if(item != null) {
                    RoundImageView img = (RoundImageView) helper.getConvertView().findViewById(R.id.itemmsg_newshows_img);
                    ImageView show = (ImageView) helper.getConvertView().findViewById(R.id.itemmsg_newshows_show);
                    TextView name = (TextView) helper.getConvertView().findViewById(R.id.itemmsg_newshows_name);
                    TextView content = (TextView) helper.getConvertView().findViewById(R.id.itemmsg_newshows_content);
                    TextView time = (TextView) helper.getConvertView().findViewById(R.id.itemmsg_newshows_time);

                    name.setText(StringUtils.getEllipsizeString(item.getUser_nick()));
                    // Content goes through two steps: EmojiParser converts the raw text, then
                    // EmojiTableParse turns that result into a SpannableString for display.
                    String unicode = EmojiParser.getInstance(context).parseEmoji(item.getContent());
                    SpannableString spannableString = EmojiTableParse.getExpressionString(context, unicode);
                    content.setText(spannableString);
                    time.setText(item.getTime());

                    int type = item.getType();
                    content.setVisibility(View.VISIBLE);
                    // Type 3 rows replace the parsed content with the fixed praise text, and every
                    // other type keeps the parsed content.
                    if(type == 3) {
                        content.setText(R.string.txt_msg_shows_praise);
                    }

                    String imageUrl = item.getUser_avatar();
                    // The avatar shows default_head both while loading and on failure; the show
                    // image below uses show_default_color for both cases.
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(img, R.drawable.default_head, R.drawable.default_head);
                    imageLoader.get(imageUrl, listener);

                    String showUrl = item.getShow_img();
                    ImageLoader.ImageListener showlistener = ImageLoader.getImageListener(show, R.color.show_default_color, R.color.show_default_color);
                    imageLoader.get(showUrl, showlistener);
                }
            }
        };
        listRefreshNewShows.setAdapter(newShowsListAdapter);
        listContentNewShows = listRefreshNewShows.getRefreshableView();
        // Only pull-down is enabled at first; removeFooter switches to BOTH, and addItemList
        // switches back after a short batch.
        listRefreshNewShows.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        listContentNewShows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!newShowsListAdapter.isEmpty()) {
                    // positions are offset by the list header
                    int index = position - 1;
                    // When the footer still exists and the last row is tapped, that row counts as
                    // the footer: it requests items after those already loaded (the offset is the
                    // adapter count) and then drops the footer so pull-up takes over.
                    if(footer != null && position == (parent.getCount()-1)) {
                        showsPresenter.loadMore(newShowsListAdapter.getCount());
                        removeFooter();
                    } else {
                        NewShowsItem item = (NewShowsItem) newShowsListAdapter.getItem(index);
                        if(item != null) {
                            toShowDetailActivity(item.getShow_id());
                        }
                    }
                }
            }
        });

        listContentNewShows.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(!newShowsListAdapter.isEmpty()) {
                    int index = position - 1;
                    // Long-press skips the footer row and offers to delete the pressed item,
                    // passing its message id and adapter index on. Returning true consumes the
                    // event, so no regular item click follows.
                    if(footer == null || position != (parent.getCount()-1)) {
                        NewShowsItem item = (NewShowsItem) newShowsListAdapter.getItem(index);
                        if(item != null) {
                            delOrNot(item.getMsg_id(), index, mActivity.getString(R.string.dialgo_delete_title));
                        }
                    }
                }
                return true;
            }
        });

        Resources resources = mActivity.getResources();
        // The dimension resource gives equal top and bottom padding for the footer text.
        int margin = (int)resources.getDimension(R.dimen.message_margin);
        footer = new TextView(mActivity);
        footer.setText(R.string.txt_msg_history_all);
        footer.setTextColor(resources.getColor(R.color.txt_gray));
        footer.setGravity(Gravity.CENTER);
        footer.setTextSize(14);
        footer.setPadding(0, margin, 0, margin);
        footer.setBackgroundResource(R.drawable.list_item_selector);

        listRefreshNewShows.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down drops the footer and reloads from scratch with all-zero arguments.
                // Pull-up asks for items past the current count, so with 40 loaded it calls
                // loadMore(40).
                removeFooter();
                showsPresenter.loadAll(0, 0, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                showsPresenter.loadMore(newShowsListAdapter.getCount());
            }
        });
    }

    @Override
    public void reset() {
        // Empties the adapter and hides the page, the same state addItemList shows when there is
        // nothing to list.
        newShowsListAdapter.clearAllItems();
        showEmptyPage();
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
        // Only light-login users are sent to complete registration, with their stored mobile
        // number under "mobile"; for any other user the call does nothing.
        if(LoginStatus.isLightLogin(mActivity)){
            Bundle bundle = new Bundle();
            bundle.putString("mobile", LoginStatus.getUserMobile(mActivity));
            mActivity.toCompleteLightRegist(bundle);
        }
    }

    public void toShowDetailActivity(int show_id) {
        Bundle bundle = new Bundle();
        // The detail activity receives the show id under the key "show_id".
        bundle.putInt("show_id", show_id);
        mActivity.showActivity(mActivity, ShowDetailActivity.class, bundle);
    }

    @Override
    public void showMessage(String message) {

    }

    public void showMessage(int msgCode, String message) {
        DialogHelper.show(context, msgCode, message);
    }

    public void showEmptyPage() {
        // INVISIBLE hides the page but keeps its layout space.
        pageShows.setVisibility(View.INVISIBLE);
    }

    public void onRefreshComplete() {
        if(listRefreshNewShows != null) {
            listRefreshNewShows.onRefreshComplete();
        }
    }

    @Override
    public void addItemList(final List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page is hidden only when both the adapter and the new batch are empty, so an
                // empty batch appended to existing items leaves them showing. Every non-empty case
                // also calls addFooter, which takes effect only the first time.
                if(newShowsListAdapter.isEmpty() && itemList.isEmpty()) {
                    showEmptyPage();
                } else {
                    pageShows.setVisibility(View.VISIBLE);
                    newShowsListAdapter.addItemList(itemList);
                    addFooter();
                    // A batch smaller than 20 disables pull-up. For example, 12 items sets
                    // PULL_FROM_START, while a full 20 leaves the current mode unchanged.
                    if(itemList.size() < 20) {
                        listRefreshNewShows.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }

    public void addFooter() {
        // Once removeFooter has set footer to null, this stays false, so the footer never comes
        // back.
        if(isAddFooter && footer != null) {
            isAddFooter = false;
            listContentNewShows.addFooterView(footer);
        }
    }

    public void removeFooter() {
        if(listContentNewShows != null) {
            listContentNewShows.removeFooterView(footer);
            footer = null;
        }
        // Enabling BOTH makes pull-up the only way to load more once the footer is gone.
        listRefreshNewShows.setMode(PullToRefreshBase.Mode.BOTH);
    }

    public void removeItem(final int position) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The position is an adapter index, already corrected for the header; removing the
                // last item hides the page.
                newShowsListAdapter.removeItem(position);
                if(newShowsListAdapter.isEmpty()) {
                    showEmptyPage();
                }
            }
        });
    }

    public void delOrNot(final int msgId, final int position, String title) {
        // The presenter removes the item only after the user confirms, and cancelling does
        // nothing.
        DialogHelper.createStandard(mActivity, title, -1, -1, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                showsPresenter.removeItem(msgId, position);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void clearOrNot(final String title) {
        DialogHelper.createStandard(mActivity, title, -1, -1, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                // Runs only after the user confirms the clear-all dialog.
                showsPresenter.clear();
            }

            @Override
            public void onCancel() {

            }
        });
    }
}

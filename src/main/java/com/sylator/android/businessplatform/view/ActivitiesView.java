/*
 * Drives a pull-to-refresh list of a shop's activities, in pages of 20, for the presenter it is
 * given. Pull-down calls notifyLoadData(false), which resets the paging state and builds a URL at
 * offset 0. Pull-up calls notifyLoadData(true), which requests from the current offset. The
 * presenter is expected to call initActivtiyList with the first page and loadMoreActivityData with
 * later pages. Both methods update activitiesList and move offset to the number of rows held.
 * Tapping a row opens DetailActivity with that row's activity id.
 */
package com.sylator.android.businessplatform.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.BarActivityMode;
import com.sylator.android.businessplatform.presenter.ActivitiesPresenter;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesView implements LoadDataView, View.OnClickListener {

    private PullToRefreshListView listView;
    private ListView tempListView;
    private EGActivity mActivity;
    private CommonAdapter<BarActivityMode> mCommonAdapter;
    private ActivitiesPresenter mActivitiesPresenter;
    private ImageLoader mImageLoader;
    private List<BarActivityMode> activitiesList;
    private TextView emptyTextView;

    private String shopId;
    private String activityId;
    /**
     * Number of rows already loaded, sent as the offset parameter so the next page of 20 starts
     * after them. It returns to 0 on every reset.
     */
    private int offset = 0;
    private double lat = 0;
    private double lng = 0;

    public ActivitiesView(EGActivity activity, ActivitiesPresenter activitiesPresenter, String shopId,
            String activityId, double lat, double lng) {
        this.mActivity = activity;
        this.mActivitiesPresenter = activitiesPresenter;
        this.shopId = shopId;
        this.activityId = activityId;
        this.lat = lat;
        this.lng = lng;

        mImageLoader = VolleySingleton.getInstance(activity).getImageLoader();
    }

    @Override
    public void onCreate() {
        initView();
    }

    private void initView() {
        TitlebarHelper.TitleBarInit(mActivity, mActivity.getString(R.string.txt_shop_activity));

        emptyTextView = (TextView) mActivity.findViewById(R.id.activities_empty_message);
        listView = (PullToRefreshListView) mActivity.findViewById(R.id.activities_list);

        // BOTH allows pull-down to reload and pull-up to page. initActivtiyList narrows this to
        // pull-down only when the first page is empty.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                notifyLoadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                notifyLoadData(true);
            }
        });

        tempListView = listView.getRefreshableView();
        // The list shows emptyTextView whenever the adapter has no rows.
        tempListView.setEmptyView(emptyTextView);

        tempListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard skips taps made before the first page has created the list.
                if (activitiesList != null) {
                    Bundle bundle = new Bundle();
                    // The code treats row 0 as a header above the data, so it subtracts one.
                    // Tapping the first activity gives position 1 and reads index 0.
                    String activityId = String.valueOf(activitiesList.get(position - 1).getActivity_id());
                    bundle.putString("activityId", activityId);
                    mActivity.showActivity(mActivity, DetailActivity.class, bundle);
                }
            }
        });
    }

    /**
     * The request always goes through the presenter. The boolean tells it whether the reply should
     * be appended or should replace the list.
     */
    public void notifyLoadData(boolean isLoadMore) {

        if (!isLoadMore) {
            resetParams();
        }

        // The URL holds shop_id, a fixed limit of 20 and the current offset. It sends an empty
        // activity_id when none was given, and takes lat and lng from Constants. Example: after 40
        // rows the next pull-up asks for limit=20&offset=40.
        String activityUrl =
                URLs.SHOP_ACTIVITY + "?shop_id=" + shopId + "&limit=" + 20 + "&offset=" + offset + "&activity_id="
                        + (activityId == null ? "" : activityId) + "&lat=" + Constants.lat + "&lng=" + Constants.lng;

        if (!isLoadMore) {
            mActivitiesPresenter.getData(activityUrl, false);
        } else {
            mActivitiesPresenter.getData(activityUrl, true);

        }
    }

    /**
     * The list and adapter are cleared in place, so the adapter keeps the same backing list. The
     * nested null checks let this run before the first page has arrived.
     */
    public void resetParams() {
        offset = 0;
        if (activitiesList != null) {
            activitiesList.clear();
            if (mCommonAdapter != null) {
                mCommonAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * This method expects initActivtiyList to have created activitiesList and mCommonAdapter
     * first. A null or empty page is taken to mean there is nothing more to load, and it shows the
     * "all loaded" toast.
     */
    public void loadMoreActivityData(List<BarActivityMode> barActivityList) {
        if (barActivityList != null) {
            if (barActivityList.size() > 0) {
                activitiesList.addAll(barActivityList);
                int total = activitiesList.size();
                // Example: 20 rows held plus a page of 15 gives offset 35 for the next request.
                offset = total;
                mCommonAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(mActivity, "已加载全部", Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil.showToast(mActivity, "已加载全部", Toast.LENGTH_SHORT);
        }
    }

    public void onListViewRefreshComplete() {
        listView.onRefreshComplete();
    }

    /**
     * The page is copied into a new list, and showListContent then builds a new adapter on it.
     * This replaces any earlier list and adapter.
     */
    public void initActivtiyList(List<BarActivityMode> barActivityList) {
        activitiesList = new ArrayList<BarActivityMode>();
        if (barActivityList != null) {
            activitiesList.addAll(barActivityList);
        }
        int total = activitiesList.size();
        // With no rows, pull-up is turned off, so only pull-down can reload.
        if (total == 0) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        offset = total;
        showListContent();
    }

    @Override
    public void showContent() {

    }

    /**
     * The adapter is rebuilt on every call. Each row's views are looked up and filled again,
     * because rows are recycled and every field must be reset.
     */
    public void showListContent() {
        mCommonAdapter =
                new CommonAdapter<BarActivityMode>(mActivity, activitiesList, R.layout.list_bar_activity_item) {
                    @Override
                    public void setViewValue(ViewHolder helper, final BarActivityMode item) {

                        final String imageUrl = item.getActivity_img();
                        View mMaskView = helper.getConvertView().findViewById(R.id.maskview_campaign);
                        final ImageView image = (ImageView) helper.getConvertView().findViewById(R.id.list_bar_logo_img);
                        int width = ScreenHelper.getScreenWidth(mContext);
                        // The image spans the screen width less 20dp of margin. Its height is
                        // three fifths of that width. Example: a 1080px screen at density 3 gives
                        // 1080 − 60 = 1020 wide and 612 high.
                        int imgWidth = width - dip2px(mContext, 20);
                        int imgheight = imgWidth * 3 / 5;
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWidth, imgheight);
                        image.setLayoutParams(layoutParams);
                        // The URL is stored as a tag so that a late image reply only lands on a
                        // row still bound to that URL.
                        image.setTag(imageUrl);
                        TextView txtName = (TextView) helper.getConvertView().findViewById(R.id.list_bar_name);
                        TextView txtDate = (TextView) helper.getConvertView().findViewById(R.id.list_bar_date);
                        TextView txtDis =
                                (TextView) helper.getConvertView().findViewById(R.id.list_campaign_bar_distance);
                        TextView txtRegister = (TextView) helper.getConvertView().findViewById(R.id.list_bar_register_num);
                        LinearLayout dataLayout = (LinearLayout) helper.getConvertView().findViewById(R.id.data_layout);
                        LinearLayout flagLayout = (LinearLayout) helper.getConvertView().findViewById(R.id.flag_layout);
                        TextView txtPrice = (TextView) helper.getConvertView().findViewById(R.id.list_bar_campaign_price);
                        TextView txtPopu = (TextView) helper.getConvertView().findViewById(R.id.list_bar_popular);
                        TextView txtWoman = (TextView) helper.getConvertView().findViewById(R.id.list_bar_woman);
                        LinearLayout recommendLayout = (LinearLayout) helper.getConvertView().findViewById(R.id.list_bar_recommend);
                        ImageView recommendImg = (ImageView) helper.getConvertView().findViewById(R.id.list_bar_recommend_img);


                        // The placeholder is set first, so a recycled row never shows the previous
                        // item's picture while loading.
                        helper.setImageResource(R.id.list_bar_logo_img, R.drawable.activity_list_default);

                        txtName.setText(item.getActivity_title());
                        txtDate.setText(item.getActivity_date());
                        txtDis.setText(item.getShop_name() + " " + item.getDistance());
                        txtRegister.setText(String.valueOf(item.getJoin_num()));
                        String activityPrice = item.getPay_cost();
                        if (activityPrice != null) {
                            txtPrice.setText(activityPrice);
                        }

                        int popuTags = item.getIs_popular();
                        int womanTags = item.getIs_beauty();
                        // With both flags present, data and flag areas share the width 3:2 with
                        // zero base width. Otherwise they are set to wrap content with weights
                        // 4:1, leaving the flag area the smaller share.
                        if (popuTags == 1 && womanTags == 1) {
                            LinearLayout.LayoutParams dataParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                            dataParam.weight = 3.0f;
                            dataParam.setMargins(dip2px(mContext, 8), 0, 0, 0);
                            dataLayout.setLayoutParams(dataParam);

                            LinearLayout.LayoutParams flagParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                            flagParam.weight = 2.0f;
                            flagParam.setMargins(0, 0, dip2px(mContext, 8), 0);
                            flagParam.gravity = Gravity.RIGHT;
                            flagLayout.setLayoutParams(flagParam);
                        } else {
                            LinearLayout.LayoutParams dataParam = new LinearLayout.LayoutParams
                                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            dataParam.weight = 4.0f;
                            dataParam.setMargins(dip2px(mContext, 8), 0, 0, 0);
                            dataLayout.setLayoutParams(dataParam);

                            LinearLayout.LayoutParams flagParam = new LinearLayout.LayoutParams
                                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            flagParam.weight = 1.0f;
                            flagParam.setMargins(0, 0, dip2px(mContext, 8), 0);
                            flagLayout.setLayoutParams(flagParam);
                        }
                        if (popuTags == 1) {
                            txtPopu.setVisibility(View.VISIBLE);
                        } else {
                            txtPopu.setVisibility(View.GONE);
                        }

                        if (womanTags == 1) {
                            txtWoman.setVisibility(View.VISIBLE);
                        } else {
                            txtWoman.setVisibility(View.GONE);
                        }

                        //活动状态[1-正常，2-结束]
                        int status = item.getActivity_status();
                        if (status == 1) {
                            mMaskView.setVisibility(View.GONE);
                            if (item.getIs_recommend() == 1) {
                                recommendLayout.setVisibility(View.VISIBLE);
                                recommendImg.setImageResource(R.drawable.recommend_tag);
                            } else {
                                recommendLayout.setVisibility(View.GONE);
                            }
                        } else if (status == 2) {
                            // An ended activity is covered by the mask and hides the recommend
                            // badge. A status other than 1 or 2 leaves both as the recycled row
                            // had them.
                            mMaskView.setVisibility(View.VISIBLE);
                            recommendLayout.setVisibility(View.GONE);
                        }
                        // An empty URL skips loading, so the placeholder stays.
                        if (!imageUrl.isEmpty()) {
                            mImageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                                        // Load errors are ignored, leaving the placeholder image
                                        // in place.
                                        @Override
                                        public void onErrorResponse(VolleyError e) {
                                        }

                                        @Override
                                        public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                                            Bitmap bitmap = response.getBitmap();
                                            // The tag check drops replies for a row that was
                                            // recycled to another item. The bitmap check skips the
                                            // immediate cache-miss callback, which carries no
                                            // bitmap.
                                            if (image.getTag().equals(imageUrl)) {
                                                if (bitmap != null) {
                                                    image.setImageBitmap(bitmap);
                                                }
                                            }
                                        }
                                    }
                                    , imgWidth, imgheight);
                        }
                    }
                };
        // The pull-to-refresh view passes the adapter on to its inner ListView.
        listView.setAdapter(mCommonAdapter);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The density scale is applied, then 0.5 is added before truncation to round to the
        // nearest pixel. Example: 8dp at density 1.5 gives 12 + 0.5 → 12.
        return (int) (dpValue * scale + 0.5f);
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
    public void showMessage(String msg) {
        ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void addItemList(List<?> itemList) {

    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled. It closes the activity.
        switch (v.getId()) {
            case R.id.titlebar_back:
                mActivity.finish();
                break;
        }
    }
}

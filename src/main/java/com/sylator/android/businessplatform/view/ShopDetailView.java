/*
 * Binds a shop's detail data to an activity's already-inflated layout and sends its taps on to
 * other screens. The owning EGActivity calls onCreate to look up and wire the views, then calls
 * showContent(ShopDetail) when data arrives. That call fills in the text, tags, image grids,
 * activity rows, address and staff, and it decides what the booking bar does. Most taps go through
 * the shared onClick switch, but the booking bar, address row, show thumbnails and staff cells get
 * their own listeners, created inside showContent. colloctSuccess and collectCancleSuccess set the
 * collect icon and the cancelCollect flag, which checkCollect reads when the back button finishes
 * the activity.
 */
package com.sylator.android.businessplatform.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.activity.ActivityListActivity;
import com.sylator.android.businessplatform.activity.ShopImageViewActivity;
import com.sylator.android.businessplatform.activity.ShopInfoActivity;
import com.sylator.android.businessplatform.activity.ShopOrderActivity;
import com.sylator.android.businessplatform.mode.OrderDetailMode;
import com.sylator.android.businessplatform.mode.ShopDetail;
import com.sylator.android.businessplatform.mode.ShopImageMode;
import com.sylator.android.businessplatform.presenter.ShopDetailPresenter;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.mode.ShowMode;
import com.sylator.android.common.mode.StaffMode;
import com.sylator.android.common.mode.Tag;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.CustomGridView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.RoundedImageView2;
import com.sylator.android.common.view.TagView;
import com.sylator.android.common.view.scrollview.DampScrollView;
import com.sylator.android.common.view.scrollview.RotateAnimation;
import com.sylator.android.generalplatform.activity.MapActivity;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.sylator.android.generalplatform.presenter.PhoneCallPresenter;
import com.sylator.android.snsplatform.activity.ShopShowActivity;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ShareHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;

import java.util.List;

/**
 * Acts as the LoadDataView for the shop detail screen, the click handler for its fixed views, and
 * the listener for the damped scroll view's pull and turn events.
 */
public class ShopDetailView implements LoadDataView, View.OnClickListener, RotateAnimation.InterpolatedTimeListener,
        DampScrollView.OnTurnListener {

    private View backbtn;
    private View shareButton;
    private TextView book_btn;
    private TextView text_shop;
    private TextView text_price;
    private TextView text_feature;
    private ImageView collectImage;


    private View show_layout;
    private View staff_title_layout;
    private CustomGridView show_grid;
    private CustomGridView staffGrid;
    private CommonAdapter<ShowMode> showAadapter;
    private CommonAdapter<StaffMode> adapter;

    private View activity_layout;
    private View first_activity_layout;
    private View second_activity_layout;
    private View address_layout;
    private TextView first_activity_text;

    private View shopInfo_layout;
    private TextView address_text;
    private TextView shop_distance;
    /**
     * URL of the first shop image. It stays empty until showContent finds one and is sent as the
     * share image.
     */
    private String shopLogo = "";
    private View first_activity_split;
    private View second_activity_split;
    private View shop_info_split;

    private DampScrollView mCustomScrollView;
    private View shop_top_layout;
    private View maskview;
    private ImageView shop_detail_logo;
    private View book_layout, allow_book;
    private LinearLayout tag_view;

    EGActivity mActivity;
    ShopDetailPresenter mShopDetailPresenter;
    private ShopDetail mShopDetail;
    private List<ShopImageMode> shopImageList;
    /**
     * Parsed from the detail's shop id inside showContent. Until then it is 0, and the booking,
     * show, staff and back-button handlers send whatever value it holds when they run.
     */
    private int shopId;
    /**
     * Activity id opened by the first activity row. It is written only in the showContent branches
     * where a current activity exists.
     */
    private int currentActivityId;
    private ImageLoader mImageLoader;
    /**
     * True when the shop is shown as not collected. checkCollect uses it to report the shop id
     * back to the calling screen.
     */
    private boolean cancelCollect = false;
    private int is_allow_book;
    private int is_free_book;

    /**
     * Keeps the activity and presenter and takes the shared Volley ImageLoader, which every image
     * request in this class reuses.
     */
    public ShopDetailView(EGActivity mActivity, ShopDetailPresenter mShopDetailPresenter) {
        this.mActivity = mActivity;
        this.mShopDetailPresenter = mShopDetailPresenter;

        mImageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
    }

    /**
     * The order matters: initContentView must find maskview and shop_detail_logo before
     * initScrollView hands them to the scroll view, or it would pass nulls.
     */
    @Override
    public void onCreate() {
        initMenuBar();
        initContentView();
        initScrollView();
    }


    /**
     * The share and collect buttons are wired here, but showContent makes them visible only once
     * data exists.
     */
    private void initMenuBar() {
        backbtn = mActivity.findViewById(R.id.titlebar_back);
        backbtn.setOnClickListener(this);

        shareButton = mActivity.findViewById(R.id.share_action);
        shareButton.setOnClickListener(this);

        collectImage = (ImageView) mActivity.findViewById(R.id.collect_img);
        collectImage.setOnClickListener(this);
    }

    private void initContentView() {
        maskview = mActivity.findViewById(R.id.maskview);
        shop_detail_logo = (ImageView) mActivity.findViewById(R.id.shop_detail_logo);
        shop_top_layout = mActivity.findViewById(R.id.shop_top_layout);

        book_layout = mActivity.findViewById(R.id.book_layout);
        // This listener falls through to the default case of onClick. showContent replaces it for
        // the booking states it recognises; in any other state, taps on the bar do nothing.
        book_layout.setOnClickListener(this);
        book_btn = (TextView) mActivity.findViewById(R.id.book_btn);
        allow_book = mActivity.findViewById(R.id.allow_book);

        show_layout = mActivity.findViewById(R.id.show_layout);
        staff_title_layout = mActivity.findViewById(R.id.staff_title_layout);
        show_grid = (CustomGridView) mActivity.findViewById(R.id.show_grid);
        staffGrid = (CustomGridView) mActivity.findViewById(R.id.staff_grid);

        activity_layout = mActivity.findViewById(R.id.activity_layout);
        first_activity_layout = mActivity.findViewById(R.id.first_activity_layout);
        first_activity_layout.setOnClickListener(this);
        second_activity_layout = mActivity.findViewById(R.id.second_activity_layout);
        second_activity_layout.setOnClickListener(this);
        first_activity_split = mActivity.findViewById(R.id.first_activity_split);
        second_activity_split = mActivity.findViewById(R.id.second_activity_split);
        shop_info_split = mActivity.findViewById(R.id.shop_info_split);

        first_activity_text = (TextView) mActivity.findViewById(R.id.first_activity_text);
        address_layout = mActivity.findViewById(R.id.address_layout);
        shopInfo_layout = mActivity.findViewById(R.id.shop_info);
        shopInfo_layout.setOnClickListener(this);

        address_text = (TextView) mActivity.findViewById(R.id.address_text);
        shop_distance = (TextView) mActivity.findViewById(R.id.shop_distance);

        text_shop = (TextView) mActivity.findViewById(R.id.text_shop);
        text_price = (TextView) mActivity.findViewById(R.id.text_price);
        text_feature = (TextView) mActivity.findViewById(R.id.text_feature);
        tag_view = (LinearLayout) mActivity.findViewById(R.id.tag_view);
    }


    /**
     * The scroll view gets the mask and logo views to animate during a pull, and it reports back
     * through onStartDamp and onTurn.
     */
    private void initScrollView() {
        mCustomScrollView = (DampScrollView) mActivity.findViewById(R.id.shopDetailScrollView);
        mCustomScrollView.setMaskView(maskview);
        mCustomScrollView.setImageView(shop_detail_logo);
        mCustomScrollView.setOnTurnListener(this);
    }

    /**
     * Fills every section from one ShopDetail in a fixed order. Sections without data are hidden
     * or left as laid out, and repeated calls rebuild the tags and adapters.
     */
    public void showContent(ShopDetail shopDetail) {
        this.mShopDetail = shopDetail;
        shareButton.setVisibility(View.VISIBLE);
        collectImage.setVisibility(View.VISIBLE);

        text_shop.setText(mShopDetail.getShop_name());
        String beginPrice = mShopDetail.getAvg_begin_price();
        String endPrice = mShopDetail.getAvg_end_price();
        // Both bounds must be non-empty. A bound of "0" counts as missing. For example, "50" and
        // "100" format as "50-100", "50" and "0" format as "50", and "0" and "0" leave the price
        // text unchanged.
        if (!TextUtils.isEmpty(beginPrice) && !TextUtils.isEmpty(endPrice)) {
            if (!"0".equals(beginPrice) && !"0".equals(endPrice)) {
                text_price.setText(String.format(mActivity.getResources().getString(R.string.txt_min_price), beginPrice + "-" + endPrice));
            } else if (!"0".equals(beginPrice)) {
                text_price.setText(String.format(mActivity.getResources().getString(R.string.txt_min_price), beginPrice));
            } else if (!"0".equals(endPrice)) {
                text_price.setText(String.format(mActivity.getResources().getString(R.string.txt_min_price), endPrice));
            }
        }

        String feature = mShopDetail.getFeature();
        if (!TextUtils.isEmpty(feature)) {
            text_feature.setText(feature);
        }

        List<Tag> tagList = mShopDetail.getTag_list();
        // removeAllViews runs before the loop, so calling this again with a new detail does not
        // stack duplicate tag chips.
        if (tagList != null && tagList.size() > 0) {
            tag_view.setVisibility(View.VISIBLE);
            tag_view.removeAllViews();
            for (Tag tags : tagList) {
                TagView view = new TagView(mActivity);
                view.addTextTag(tags.getTag_name(), 0, 0);
                tag_view.addView(view);
            }
        }

        is_allow_book = mShopDetail.getIs_allow_book();
        int verify = mShopDetail.getIs_verify();
        // A verified shop that does not allow booking shows the phone prompt. The tap asks
        // PhoneCallPresenter for a number, which comes back through mHandler as message 0.
        if (verify == 1 && is_allow_book == 0){
            allow_book.setVisibility(View.VISIBLE);
            book_btn.setVisibility(View.GONE);
            book_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    OrderDetailMode order = new OrderDetailMode();
                    order.setShop_id(mShopDetail.getShop_id());
                    PhoneCallPresenter.getCallNum(mActivity, 3, order, mHandler);
                }
            });
        }else if(verify == 1 && is_allow_book == 1){
            allow_book.setVisibility(View.GONE);
            book_btn.setVisibility(View.VISIBLE);
            is_free_book = mShopDetail.getIs_free_book();
            if (is_free_book == 0){
                book_btn.setText(mActivity.getString(R.string.txt_shop_book_now));
            }else if(is_free_book == 1){
                book_btn.setText(mActivity.getString(R.string.txt_shop_book_free));
            }
            book_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle payBundle = new Bundle();
                    payBundle.putInt("shopId",shopId);
                    mActivity.showActivity(mActivity, ShopOrderActivity.class, payBundle);
                }
            });
        }else if(verify == 0){
            allow_book.setVisibility(View.VISIBLE);
            book_btn.setVisibility(View.GONE);
            book_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    final String phone = mShopDetail.getPhone();
                    if (!TextUtils.isEmpty(phone)){
                        DialogHelper.createStandard(mActivity, phone, R.string.txt_call, R.string.cancel,
                                new DialogHelper.OnResponseListener() {

                                    @Override
                                    public void onSure() {
                                        Intent intent = new Intent(Intent.ACTION_CALL,
                                                Uri.parse("tel:" + phone));
                                        mActivity.startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }else{
                        Toast.makeText(mActivity, "商户暂没提供电话号码",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Only the first image is loaded into the header logo, and a failed load leaves the
        // current drawable in place. The whole list is kept for onTurn.
        shopImageList = mShopDetail.getImg_list();
        if (shopImageList != null && shopImageList.size() > 0) {
            String logUrl = shopImageList.get(0).getImg_url();
            shopLogo = logUrl;
            if(!TextUtils.isEmpty(logUrl)){
                mImageLoader.get(logUrl, new ImageLoader.ImageListener() {

                    @Override
                    public void onResponse(ImageLoader.ImageContainer mImageContainer, boolean arg1) {
                        Bitmap mBitmap = mImageContainer.getBitmap();
                        if (mBitmap != null) {
                            shop_detail_logo.setImageBitmap(mBitmap);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }
                });
            }
        }

        shopId = Integer.parseInt(mShopDetail.getShop_id());

        // The collect flag from the server goes to the presenter and also sets the icon and
        // cancelCollect. An uncollected shop therefore starts with cancelCollect true.
        final int collect = mShopDetail.getIs_collect();
        mShopDetailPresenter.setCollectStates(collect);
        if (collect == 1) {
            colloctSuccess();
        } else {
            collectCancleSuccess();
        }

        List<ShowMode> mShowList = mShopDetail.getShow_list();
        // One fifth of the screen width. Each show thumbnail is requested at most this size on
        // both sides, so a 1080-pixel screen asks for images no larger than 216 by 216.
        final int width = ScreenHelper.getScreenWidth(mActivity) / 5;
        showAadapter = new CommonAdapter<ShowMode>(mActivity, mShowList, R.layout.show_item) {
            @Override
            public void setViewValue(final ViewHolder helper, final ShowMode item) {
                final int showId = item.getShow_id();
                String imgUrl = item.getThumb_img();
                ImageView showImage = (ImageView) helper.getConvertView().findViewById(R.id.show_ico);
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(showImage, R.color.show_default_color, R.color.show_default_color);
                // The listener from getImageListener shows the default colour both while loading
                // and on error, so cells never show a stale image after an error.
                mImageLoader.get(imgUrl, listener, width, width);
                showImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("shop_id", shopId);
                        bundle.putInt("show_id", showId);
                        // The tapped cell's adapter position is sent with the ids so
                        // ShopShowActivity can open at that show.
                        bundle.putInt("position", helper.getPosition());
                        mActivity.showActivity(mActivity, ShopShowActivity.class, bundle);
                    }
                });
            }
        };
        // The adapter is built even when the list is empty, but it is attached only when there are
        // items; otherwise the whole show section is hidden.
        if (mShowList != null && mShowList.size() > 0) {
            show_layout.setVisibility(View.VISIBLE);
            show_grid.setAdapter(showAadapter);
        } else {
            show_layout.setVisibility(View.GONE);
        }

        int currentActivity = mShopDetail.getIs_valid_activity();
        int historyActivity = mShopDetail.getIs_history_activity();
        int activityNum = mShopDetail.getActivity_num();
        String currentActivityTitle = mShopDetail.getActivity_title();
        // These checks are separate ifs, not else-ifs; each covers a different combination of
        // flags. A combination that none of them matches leaves the activity rows as the layout
        // defines them.
        if (currentActivity == 0 && historyActivity == 0) {
            activity_layout.setVisibility(View.GONE);
        }
        // Only past activities: the first row is hidden and the second row opens the activity
        // history list.
        if (currentActivity == 0 && historyActivity == 1) {
            activity_layout.setVisibility(View.VISIBLE);
            first_activity_layout.setVisibility(View.GONE);
            second_activity_split.setVisibility(View.GONE);
            second_activity_layout.setVisibility(View.VISIBLE);
        }

        // Exactly one current activity and no history: only the first row shows, and it opens that
        // activity directly.
        if (currentActivity == 1 && activityNum == 1 && historyActivity == 0) {
            activity_layout.setVisibility(View.VISIBLE);
            first_activity_layout.setVisibility(View.VISIBLE);
            second_activity_layout.setVisibility(View.GONE);
            second_activity_split.setVisibility(View.GONE);

            currentActivityId = mShopDetail.getActivity_id();
            first_activity_text.setText(currentActivityTitle);
        }

        // A current activity plus history: both rows show. The first opens the current activity,
        // the second the list.
        if (currentActivity == 1 && historyActivity == 1) {
            activity_layout.setVisibility(View.VISIBLE);
            first_activity_layout.setVisibility(View.VISIBLE);
            first_activity_split.setVisibility(View.VISIBLE);
            second_activity_layout.setVisibility(View.VISIBLE);

            currentActivityId = mShopDetail.getActivity_id();
            first_activity_text.setText(currentActivityTitle);
        }
        // Several current activities and no history: only the first row shows, and it opens the
        // activity whose id and title came with the detail.
        if (currentActivity == 1 && activityNum > 1 && historyActivity == 0) {
            activity_layout.setVisibility(View.VISIBLE);
            second_activity_split.setVisibility(View.GONE);
            second_activity_layout.setVisibility(View.GONE);
            currentActivityId = mShopDetail.getActivity_id();
            first_activity_text.setText(currentActivityTitle);
            first_activity_layout.setVisibility(View.VISIBLE);
        }

        String address = mShopDetail.getAddress();
        // The address row, its listener and its divider all depend on a non-empty address.
        // Latitude and longitude are read again when tapped, so MapActivity gets the values of the
        // current mShopDetail.
        if (address != null && !TextUtils.isEmpty(address)) {
            address_layout.setVisibility(View.VISIBLE);
            address_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Bundle extras = new Bundle();
                    double lat = mShopDetail.getLat();
                    double lng = mShopDetail.getLng();
                    String pos = mShopDetail.getAddress();
                    extras.putDouble("lat", lat);
                    extras.putDouble("lng", lng);
                    extras.putString("pos", pos);
                    mActivity.showActivity(mActivity, MapActivity.class, extras);
                }
            });
            shop_info_split.setVisibility(View.VISIBLE);

            address_text.setText(address);
            String distance = mShopDetail.getDistance();
            if (distance != null && !TextUtils.isEmpty(distance)) {
                shop_distance.setText(distance);
            }
        }

        /**
         * Staff list
         */
        List<StaffMode> mStaffList = mShopDetail.getStaff_list();
        if (mStaffList != null && mStaffList.size() > 0) {
            staff_title_layout.setVisibility(View.VISIBLE);

            // A staff cell with an empty avatar URL, or one whose load fails, shows the default
            // head image. A successful load writes straight into that cell's RoundedImageView2.
            adapter = new CommonAdapter<StaffMode>(mActivity, mStaffList, R.layout.staff_select_item) {

                @Override
                public void setViewValue(final ViewHolder helper, final StaffMode item) {
                    TextView textView = (TextView) helper.getConvertView().findViewById(R.id.staff_name);
                    textView.setText(item.getStaff_name());

                    final RoundedImageView2 staffImage = (RoundedImageView2) helper.getConvertView().findViewById(R.id.staff_ico);
                    String imageUrl = item.getStaff_user_avatar();

                    if (imageUrl.isEmpty()) {
                        helper.setImageResource(R.id.staff_ico, R.drawable.default_head);
                    } else {
                        mImageLoader.get(imageUrl, new ImageLoader.ImageListener() {

                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                helper.setImageResource(R.id.staff_ico, R.drawable.default_head);
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer mImageContainer, boolean arg1) {
                                Bitmap mBitmap = mImageContainer.getBitmap();
                                if (mBitmap != null) {
                                    staffImage.setImageBitmap(mBitmap);
                                }
                            }
                        });
                    }

                    // The click is logged with shopid and userid. userid is empty when nobody is
                    // logged in. The profile opens only when the staff member has a user id.
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            String userId = "";
                            MineInfo info = LoginStatus.getLoginInfo(mActivity);
                            if (info != null) {
                                userId = "" + info.getUserId();
                            }

                            if (EGApplication.getInstance().userClick != null) {
                                EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_WineCon_InShop, "shopid=" + shopId + "&userid=" + userId);
                            }

                            String staffUserId = item.getUser_id();
                            if (!TextUtils.isEmpty(staffUserId)) {
                                Bundle extras = new Bundle();
                                extras.putString("userId", staffUserId);
                                mActivity.showActivity(mActivity, PersonalDataActivity.class, extras);
                            }
                        }
                    });
                }
            };
            // Column layout: with five or fewer staff the grid keeps five columns of 70 dp each.
            // With more staff it uses one column per person and widens itself so it can scroll
            // sideways.
            int length = mStaffList.size();
            int horizontalSpacing = ScreenHelper.pxToDp(mActivity, 20);
            int screenWidth = ScreenHelper.getScreenWidth(mActivity);
            staffGrid.setAdapter(adapter);
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;

            int itemWidth = (int) (70 * density);
            if (length <= 5) {
                staffGrid.setNumColumns(5);
                staffGrid.setColumnWidth(itemWidth);
            } else {
                staffGrid.setNumColumns(length);
                // Example: a 1080-pixel screen, density 2, seven staff and a spacing of 20.
                // itemWidth becomes 216 - 28 + 4 = 192, and the grid width becomes 1344 + 140 + 38
                // + 40 = 1562 pixels.
                itemWidth = screenWidth / 5 - itemWidth / 5 + horizontalSpacing / 5;
                staffGrid.setColumnWidth(itemWidth);
                int gridviewWidth = itemWidth * length + horizontalSpacing * length + itemWidth / 5 + horizontalSpacing * 2;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
                staffGrid.setLayoutParams(params);
            }
            staffGrid.setHorizontalSpacing(horizontalSpacing);
            // NO_STRETCH keeps the computed column width, so the layout width set above is what
            // decides whether the grid scrolls.
            staffGrid.setStretchMode(GridView.NO_STRETCH);
        } else {
            staff_title_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the views wired in initMenuBar and initContentView. Listeners created in showContent
     * handle their own views and never reach this switch.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.titlebar_back:
                // checkCollect finishes the activity. The leave-shop click is logged afterwards,
                // using the shopId already set.
                checkCollect();
                if (EGApplication.getInstance().userClick != null) {
                    EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Leave_Shop, "shopid=" + shopId);
                }
                break;
            // The whole ShopDetail is sent as a Parcelable, so ShopInfoActivity gets a copy of the
            // detail.
            case R.id.shop_info:
                if (mShopDetail != null) {
                    Bundle mBundle = new Bundle();
                    mBundle.putParcelable("shopInfo", mShopDetail);
                    mActivity.showActivity(mActivity, ShopInfoActivity.class, mBundle);
                }
                break;
            case R.id.first_activity_layout:
                // currentActivityId is sent as a string. It is still 0 if no current-activity
                // branch ran.
                Bundle extras = new Bundle();
                extras.putString("activityId", "" + currentActivityId);
                mActivity.showActivity(mActivity, DetailActivity.class, extras);
                break;
            case R.id.second_activity_layout:
                if (mShopDetail != null) {
                    Bundle param = new Bundle();
                    param.putInt("shopId", shopId);
                    double lat = mShopDetail.getLat();
                    double lng = mShopDetail.getLng();
                    param.putDouble("lat", lat);
                    param.putDouble("lng", lng);
                    mActivity.showActivity(mActivity, ActivityListActivity.class, param);
                }
                break;
            // The feature text is the share body, the shop name is the title and shopLogo is the
            // image. With no detail loaded, a network-empty toast is shown instead.
            case R.id.share_action:
                if(mShopDetail != null){
                    String shareContent = mShopDetail.getFeature();
                    String clickUrl = ShareHelper.getFormatShareUrl("shop",mShopDetail.getShop_id());
                    ShareTempletInfo info = new ShareTempletInfo();
                    info.setClick_url(clickUrl);
                    info.setShare_content(shareContent);
                    info.setTitle(mShopDetail.getShop_name());
                    info.setShare_img_url(shopLogo);
                    ShareHelper.showShare(mActivity, false, null, info);
                }else{
                    String msg = mActivity.getResources().getString(R.string.txt_network_empty);
                    ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.collect_img:
                // The presenter is created here if the constructor was given null, so collecting
                // still works.
                if (mShopDetailPresenter == null) {
                    mShopDetailPresenter = new ShopDetailPresenter(mActivity);
                }
                mShopDetailPresenter.collectShop();
                break;
            default:
                break;
        }
    }

    /**
     * Called when the shop counts as collected. It clears cancelCollect, so leaving the screen
     * sets no result.
     */
    public void colloctSuccess() {
        collectImage.setImageResource(R.drawable.collect_pressed);
        cancelCollect = false;
    }

    public void collectCancleSuccess() {
        collectImage.setImageResource(R.drawable.collect_normal);
        // Once set, this stays true until checkCollect or until the shop is collected again. It is
        // also set when an uncollected shop is first shown, not only after a cancel.
        cancelCollect = true;
    }


    /**
     * Does nothing; all rendering is done in showContent(ShopDetail).
     */
    @Override
    public void showContent() {

    }

    @Override
    public void interpolatedTime(float interpolatedTime) {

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

    /**
     * Besides the toast, this shows the book button with the mobile-booking label, even if
     * showContent hid it.
     */
    @Override
    public void showMessage(String message) {
        book_btn.setVisibility(View.VISIBLE);
        book_btn.setText(R.string.txt_shop_book_mobile);
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addItemList(List<?> itemList) {

    }

    /**
     * Triggered when the scroll view turns past its pull. It opens the gallery only when images
     * exist, passing the feature text as shown and all images as an array.
     */
    @Override
    public void onTurn() {
        if (shopImageList!= null && shopImageList.size() >0){
            Intent intent = new Intent();
            intent.setClass(mActivity, ShopImageViewActivity.class);
            String feature = text_feature.getText().toString();
            if (!TextUtils.isEmpty(feature)){
            intent.putExtra("feature", feature);}
            intent.putExtra("images", shopImageList.toArray());
            mActivity.showActivity(mActivity, intent);
        }
    }

    /**
     * Sets RESULT_OK with the shop id as a string only when the shop ended up uncollected. It
     * clears the flag before finishing, so the result is set at most once.
     */
    public void checkCollect() {
        if (cancelCollect) {
            Intent data = new Intent();
            data.putExtra("shopId", "" + shopId);
            mActivity.setResult(Activity.RESULT_OK, data);
            cancelCollect = false;
        }
        mActivity.finish();
    }

    /**
     * Passes the stored mobile number to the activity's light-registration flow.
     */
    public void toCompleteUserInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", LoginStatus.getUserMobile(mActivity));
        mActivity.toCompleteLightRegist(bundle);
    }

    /**
     * Hides the top bar while the scroll view reports its damped pull as visible, and shows the
     * bar again otherwise.
     */
    @Override
    public void onStartDamp(boolean visible) {
        if (visible) {
            shop_top_layout.setVisibility(View.GONE);
        } else {
            shop_top_layout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    final String mobile = msg.obj.toString();
                    // The number is shown in a confirm dialog. Choosing call starts ACTION_CALL
                    // straight away, with no dialer screen in between.
                    DialogHelper.createStandard(mActivity, mobile,
                            R.string.txt_call, R.string.cancel,
                            new DialogHelper.OnResponseListener() {

                                @Override
                                public void onSure() {
                                    Intent intent = new Intent(Intent.ACTION_CALL,
                                            Uri.parse("tel:" + mobile));
                                    mActivity.startActivity(intent);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
            }
        }
    };

}

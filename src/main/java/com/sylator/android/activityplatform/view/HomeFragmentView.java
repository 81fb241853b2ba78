/*
 * Binds the home screen's views and fills them with data that callers push in through its public
 * setters. The screen has two pages, switched by two radio buttons. The first is a pull-to-refresh
 * list of featured activities, with an auto-scrolling ad pager as its header and a "more" footer.
 * The second is a page of shops laid out on an arc, which loads its data through the presenter on
 * first selection and starts a looping chain of fade animations. onCreate must run before any
 * setter, because it finds and wires every view. Lists bound to adapters are shared objects, so
 * setters refill them in place and then notify the adapter.
 */
package com.sylator.android.activityplatform.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenvario.BaseViewAnimator;
import com.zenvario.FadeInAnimator;
import com.zenvario.FadeOutAnimator;
import com.sylator.android.HomeActivity;
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.CampaignActivity;
import com.sylator.android.activityplatform.activity.CityActivity;
import com.sylator.android.activityplatform.adapter.ActivityAdapter;
import com.sylator.android.activityplatform.adapter.AdvViewPagerAdapter;
import com.sylator.android.activityplatform.mode.AdvertMode;
import com.sylator.android.activityplatform.mode.ChoicenesData;
import com.sylator.android.activityplatform.mode.CityData;
import com.sylator.android.activityplatform.mode.IconData;
import com.sylator.android.activityplatform.mode.RecommendData;
import com.sylator.android.activityplatform.mode.ShopChoicenesData;
import com.sylator.android.activityplatform.mode.TagData;
import com.sylator.android.activityplatform.presenter.HomeFragmentPresenterImpl;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.activity.ShopActivity;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.CustomProgressDialog;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.TagView;
import com.sylator.android.common.view.viewpager.AutoScrollViewPager;
import com.sylator.android.msgplatform.activity.MessageCenterActivity;
import com.sylator.android.utils.AnimatorUtils;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.Animator;
import com.brivarex.util.AnimationController;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentView implements LoadDataView {

    /**
     * Root view passed in by the caller; every findViewById here goes through it, through
     * shop_choicenes_layout, or through the inflated header and footer.
     */
    private final View view;
    HomeActivity mHomeActivity;
    private RadioButton activityBtn;
    private RadioButton clubBtn;
    private AutoScrollViewPager viewPager;
    private AdvViewPagerAdapter viewPagerAdapter;
    private ViewGroup group;
    /**
     * Dot indicators for the ad pager, one per ad. setAdvImg rebuilds the array and
     * GuidePageChangeListener reads it.
     */
    private ImageView imageViews[] = null;
    private RelativeLayout shop_choicenes_layout;
    /**
     * The same list object is handed to ActivityAdapter in initViews, so it is only ever cleared
     * and refilled, never reassigned.
     */
    private ArrayList<ChoicenesData> choicenesDataList = new ArrayList<ChoicenesData>();
    /**
     * Stays null until addShopChoicenesData first runs; the club button uses null to decide
     * whether data must still be requested.
     */
    private List<ShopChoicenesData> shopChoicenesDataList;
    /**
     * Last new-message count shown on the badge; it is kept at 0 whenever the badge is hidden.
     */
    private int num = 0;
    /**
     * Guards startFadeAnim so the fade chain is started only once; after that the chain restarts
     * itself from fourthAnimatorLisener.
     */
    private boolean isFirstClick = true;
    private PullToRefreshListView activityPullListView;
    private ActivityAdapter activityAdapter;
    private Resources res;
    private CustomProgressDialog progressDialog = null;
    private ArrayList<CityData> allCityList;
    private ArrayList<CityData> hotCityList;
    private String currentCityName = null;
    private int currentCityId;
    HomeFragmentPresenterImpl homePresenter;
    private RelativeLayout messageLayout;
    private RelativeLayout arcLayout;
    private View menu_layout;
    private LinearLayout localLayout;
    /**
     * Set per instance in initViews, so each view writes only to its own TextView.
     */
    private TextView txtLocaltion;
    private View center_layout;
    private ImageView topLeftFadeImage;
    private ImageView bottomLeftFadeImage;
    private ImageView centerLeftFadeImage;
    private ImageView centerRightFadeImage;
    private ImageView centerBottomFadeImage;
    private ImageView bigFadeImage;
    private final ImageLoader mImageLoader;
    /**
     * Shared with recommendAdapter, so loadMoreRecommendData appends to it and resetParams clears
     * it in place.
     */
    private List<RecommendData> recommendList = new ArrayList<RecommendData>();
    private CommonAdapter<RecommendData> recommendAdapter;
    private TextView msgNum;// 新消息数目
    /**
     * Shared with AdvViewPagerAdapter through the constructor call in initViews; setAdvImg refills
     * this object rather than replacing it.
     */
    private List<AdvertMode> advList = new ArrayList<AdvertMode>();
    private View more_layout;
    private View club_more_btn;
    private View headView;
    private View footView;
    private View activity_more;
    private View hungMoreView;
    private AnimationController mAnimationController;
    private GestureDetector mDetector;

    /**
     * Only stores collaborators and gets the shared image loader and resources; no view is touched
     * until onCreate.
     */
    public HomeFragmentView(HomeActivity mHomeActivity, HomeFragmentPresenterImpl homeFragmentPresenterImpl, View view) {
        this.mHomeActivity = mHomeActivity;
        this.view = view;
        this.homePresenter = homeFragmentPresenterImpl;
        mImageLoader = VolleySingleton.getInstance(mHomeActivity).getImageLoader();
        res = mHomeActivity.getResources();
    }

    @Override
    public void onCreate() {
        // initViews must come first: initFadeImage adds views to shop_choicenes_layout and
        // initEvents sets listeners on localLayout and messageLayout, and both fields are only
        // assigned there.
        initViews();
        initFadeImage();
        initEvents();
    }

    private void initViews() {
        mAnimationController = new AnimationController();
        hungMoreView = view.findViewById(R.id.popupwindow_more_layout);
        hungMoreView.setVisibility(View.VISIBLE);
        localLayout = (LinearLayout) view.findViewById(R.id.home_local_layout);
        txtLocaltion = (TextView) view.findViewById(R.id.home_localtion_txt);
        shop_choicenes_layout = (RelativeLayout) view.findViewById(R.id.shop_choicenes_layout);
        menu_layout = shop_choicenes_layout.findViewById(R.id.menu_layout);
        arcLayout = (RelativeLayout) shop_choicenes_layout.findViewById(R.id.arc_layout);
        center_layout = shop_choicenes_layout.findViewById(R.id.center_layout);
        activityBtn = (RadioButton) view.findViewById(R.id.home_activity);
        activityBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the change to checked is acted on; the unchecked event this button also
                // receives is ignored.
                if (isChecked) {
                    if (EGApplication.getInstance().userClick != null) {
                        EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Activi_Shop, "type=1");
                    }
                    activityPullListView.setVisibility(View.VISIBLE);
                    shop_choicenes_layout.setVisibility(View.GONE);
                }
            }
        });
        clubBtn = (RadioButton) view.findViewById(R.id.home_club);
        clubBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (EGApplication.getInstance().userClick != null) {
                        EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Activi_Shop, "type=2");
                    }
                    activityPullListView.setVisibility(View.GONE);
                    shop_choicenes_layout.setVisibility(View.VISIBLE);
                    // On the first selection nothing is cached, so the presenter is asked for
                    // data. Later selections redraw the stored list, which also replays the
                    // showMenu pop-out.
                    if (shopChoicenesDataList == null) {
                        homePresenter.getShopChoicenessData(true);
                    } else {
                        setShopChoicenesData();
                    }
                    // The fade loop is started on the first selection only, because it keeps
                    // restarting itself.
                    if (isFirstClick) {
                        startFadeAnim();
                        isFirstClick = false;
                    }
                }
            }
        });
        // 广告
        headView = LayoutInflater.from(mHomeActivity).inflate(R.layout.adv_viewpager, null);
        // The header is inflated with a null parent because it is attached later through
        // addHeaderView on the list.
        viewPager = (AutoScrollViewPager) headView.findViewById(R.id.adv_viewpager);
        viewPagerAdapter = new AdvViewPagerAdapter(mHomeActivity, advList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Any touch pauses auto scroll and ACTION_UP or ACTION_CANCEL restarts it, with a 3000 ms
        // interval. Returning false lets the pager still handle the swipe itself.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        viewPager.stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        viewPager.setInterval(3000);
                        viewPager.startAutoScroll();
                        break;
                    default:
                        viewPager.stopAutoScroll();
                        break;
                }
                return false;
            }
        });
        // Container for the dot indicators that setAdvImg fills.
        group = (ViewGroup) headView.findViewById(R.id.viewGroup);
        more_layout = headView.findViewById(R.id.more_layout);
        more_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showMore();
            }
        });
        // 底部“查看更多”
        footView = LayoutInflater.from(mHomeActivity).inflate(R.layout.home_activity_foot, null);
        activity_more = footView.findViewById(R.id.activity_more);
        activity_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showMore();
            }
        });
        activityPullListView = (PullToRefreshListView) view.findViewById(R.id.activityListView);
        // Only pull-from-start is enabled, so onPullUpToRefresh below is never triggered.
        activityPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只允许下拉
        // The header and footer are added before setAdapter, which older platform ListView
        // versions require.
        activityPullListView.getRefreshableView().addHeaderView(headView);
        activityPullListView.getRefreshableView().addFooterView(footView);
        activityAdapter = new ActivityAdapter(mHomeActivity, choicenesDataList);
        activityPullListView.setAdapter(activityAdapter);
        activityPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                homePresenter.getAdvertData();
                // A pull reloads both the ad pager and the featured list. The spinner stays up
                // until onPullRefreshComplete calls onRefreshComplete.
                homePresenter.getChoicenessData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // 右下角固定更多按钮
        hungMoreView.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {

                showMore();
            }
        });
        // 设置滑动事件
        activityPullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastPost = 1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The floating "more" button shows once the first visible row index reaches 2 and
                // hides above that. The ad header counts as row 0, so at the top of the list it is
                // hidden even though initViews made it visible.
                if (firstVisibleItem >= 2) {

                    hungMoreView.setVisibility(View.VISIBLE);
                } else {
                    hungMoreView.setVisibility(View.GONE);
                }

            }
        });
        messageLayout = (RelativeLayout) view.findViewById(R.id.home_message);
        msgNum = (TextView) view.findViewById(R.id.message_number);
        club_more_btn = view.findViewById(R.id.club_more_btn);

        // Opens the full shop list, while the arc items open single shops.
        club_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mHomeActivity.showActivity(mHomeActivity, ShopActivity.class);
            }
        });
    }

    private void initEvents() {
        localLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The city screen gets whatever setCityListData last stored. Before that call the
                // name and both lists are null. ArrayList is Serializable, so the lists can go
                // into the Bundle.
                Bundle extras = new Bundle();
                extras.putString("currentCityName", currentCityName);
                extras.putSerializable("allCityList", allCityList);
                extras.putSerializable("hotCityList", hotCityList);
                mHomeActivity.showActivity(mHomeActivity, CityActivity.class, extras);
            }
        });
        messageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mHomeActivity.showActivity(mHomeActivity, MessageCenterActivity.class);

            }
        });
    }

    /**
     * Only stores the values. setLocationTxt and the city click listener read them later, and
     * getCityId and isCityInfoAccord compare against the stored id.
     */
    public void setCityListData(ArrayList<CityData> allCityList, ArrayList<CityData> hotCityList, int cityId, String currentName) {
        this.currentCityId = cityId;
        this.currentCityName = currentName;
        this.allCityList = allCityList;
        this.hotCityList = hotCityList;
    }

    /**
     * 检查当前请求数据的城市是否正确:
     *
     * @return true:一致false:不一致
     */
    public boolean isCityInfoAccord() {
        // cityId 表示当前地址，而CITY表示用户选择的城市
        return currentCityId == Constants.CITYID;
    }

    public int getCityId() {
        return currentCityId;
    }

    public String getCityName() {
        return currentCityName;
    }

    /**
     * 发现页面加载更多,添加到现有的listView
     *
     * @param recommendDataList
     */
    public void loadMoreRecommendData(List<RecommendData> recommendDataList) {
        // recommendAdapter is only created by showRecommendContent, so that method must have run
        // before more data is appended.
        recommendList.addAll(recommendDataList);
        recommendAdapter.notifyDataSetChanged();
    }

    public void showRecommendContent() {
        // Builds the adapter over recommendList. Each row gets a logo, a shop name, a show number
        // and up to four tags.
        recommendAdapter = new CommonAdapter<RecommendData>(mHomeActivity, recommendList, R.layout.list_home_item) {

            @Override
            public void setViewValue(ViewHolder helper,  RecommendData item) {
                final String imageUrl = item.getLogoUrl();
                final CircleImageView image = (CircleImageView) helper.getConvertView().findViewById(R.id.list_home_item_logo_image);
                // The row's image is tagged with the URL it asked for. A recycled row that has
                // since been rebound to another item will not receive this response's bitmap.
                image.setTag(imageUrl);
                TextView shopName = (TextView) helper.getConvertView().findViewById(R.id.list_home_item_shop_name);
                TextView showNumber = (TextView) helper.getConvertView().findViewById(R.id.list_home_item_show_number);
                // The default image is set first, so a recycled row never shows the previous
                // item's logo while loading or when the URL is empty.
                helper.setImageResource(R.id.list_home_item_logo_image, R.drawable.shop_default_img);
                if (!imageUrl.isEmpty()) {
                    mImageLoader.get(imageUrl, new ImageLoader.ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                            Bitmap bitmap = imageContainer.getBitmap();
                            // The image loader may call onResponse synchronously with a null
                            // bitmap before the network result arrives. The null check skips that
                            // call and waits for the real one.
                            if(image.getTag().equals(imageUrl)){
                                if (bitmap != null) {
                                    image.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
                }
                shopName.setText(item.getShopName());
                showNumber.setText(item.getShowNumber());
                LinearLayout tagLayout = (LinearLayout) helper.getConvertView().findViewById(R.id.list_home_item_tag_view);
                // Recycled rows still hold the previous item's tags, so the layout is emptied
                // before refilling.
                tagLayout.removeAllViews();
                List<TagData> tagList = item.getTagList();
                if (tagList != null && tagList.size() > 0) {
                    tagLayout.setVisibility(View.VISIBLE);
                    // Both bounds are checked, so at most four tags show: six tags give four views
                    // and two tags give two.
                    for (int i = 0; (i < 4) & (i < tagList.size()); i++) {
                        TagData tags = tagList.get(i);
                        TagView tagView = new TagView(mHomeActivity);
                        tagView.addTextTag(tags.getTagName(), 0, 0);
                        tagLayout.addView(tagView);
                    }
                } else {
                    tagLayout.setVisibility(View.GONE);
                }
            }
        };

    }

    public void initIconData(IconData iconData) {
        showIconContent(iconData);
    }

    @SuppressLint("ResourceAsColor")
    public void showIconContent(IconData iconData) {

    }

    /**
     * 隐藏新消息数目视图
     */
    public void hideMsgNum() {
        msgNum.setVisibility(View.INVISIBLE);
        // Clears the stored count so it agrees with the hidden badge.
        if (num > 0) {
            num = 0;
        }
    }

    /**
     * 显示新消息数目
     */
    public void showMsgNum(int num) {
        // Counts below 1 hide the badge. Otherwise the number is shown, capped in text: 5 shows
        // "5" and 150 shows "99+", while num keeps 150.
        if (num < 1) {
            this.num = 0;
            msgNum.setVisibility(View.INVISIBLE);
        } else {
            this.num = num;
            msgNum.setVisibility(View.VISIBLE);
            String text = "" + num;
            if (num > 99) {
                text = "99+";
            }
            msgNum.setText(text);
        }
    }

    public void setAdvImg(List<AdvertMode> advertList) {
        // A non-empty list replaces the ads, rebuilds one dot per ad, restarts auto scroll at a
        // 3000 ms interval and jumps to page 0. A null or empty list stops scrolling and hides the
        // pager and dots.
        if (advertList != null && advertList.size() > 0) {
            // Refilled in place because the pager adapter holds this same list.
            advList.clear();
            advList.addAll(advertList);
            int picSize = advertList.size();
            imageViews = new ImageView[picSize];
            group.removeAllViews();
            for (int i = 0; i < picSize; i++) {
                imageViews[i] = new ImageView(mHomeActivity);
                // Each dot is 15 by 15 pixels with left 8, top 0, right 5 and bottom 8 margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                params.setMargins(8, 0, 5, 8);
                imageViews[i].setLayoutParams(params);
                // With a single ad its lone dot is hidden. With several, dot 0 starts focused to
                // match setCurrentItem(0) below.
                if (picSize == 1) {
                    imageViews[i].setVisibility(View.GONE);
                } else {
                    if (i == 0) {
                        imageViews[i].setImageResource(R.drawable.banner_dian_focus);
                    } else {
                        imageViews[i].setImageResource(R.drawable.banner_dian_blur);
                    }
                }
                group.addView(imageViews[i]);
            }
            viewPager.setInterval(3000);
            viewPager.startAutoScroll();
            viewPagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
            setViewpagerVisible(true);
        } else {
            viewPager.stopAutoScroll();
            group.removeAllViews();
            setViewpagerVisible(false);
        }
    }

    /**
     * 当有广告设置可见,当没有广告的时候设置不可见
     *
     * @param isShow
     */
    public void setViewpagerVisible(boolean isShow) {
        if (isShow) {
            viewPager.setVisibility(View.VISIBLE);
            group.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.GONE);
            group.setVisibility(View.GONE);
        }
    }

    public void setChoicenesData(List<ChoicenesData> choicenesDataList2) {
        // A null list leaves the featured list empty rather than keeping old rows.
        choicenesDataList.clear();
        if (choicenesDataList2 != null) {
            choicenesDataList.addAll(choicenesDataList2);
        }
        activityAdapter.notifyDataSetChanged();
    }

    public void addShopChoicenesData(List<ShopChoicenesData> shopChoicenesDataList2, boolean isAnimo) {
        // Stores a fresh copy of the given list, which must be non-null. When isAnimo is false the
        // data is only kept, and it is drawn the next time the club button is checked.
        shopChoicenesDataList = new ArrayList<ShopChoicenesData>();
        shopChoicenesDataList.addAll(shopChoicenesDataList2);
        if (isAnimo) {
            setShopChoicenesData();
        }
    }

    private void setShopChoicenesData() {
        // The pop-out animation starts before the items are filled; the binding below runs in the
        // same call.
        showMenu();
        if (shopChoicenesDataList != null) {
            // Data item i is bound to arc child i, so arcLayout must have at least as many
            // children as there are items. Each child holds the logo at index 0, the offer badge
            // at index 1 and the name text at index 2.
            for (int i = 0; i < shopChoicenesDataList.size(); i++) {
                ShopChoicenesData data = shopChoicenesDataList.get(i);
                // The data object is stored as the child's tag, and the click listener below reads
                // it back.
                arcLayout.getChildAt(i).setTag(data);
                RelativeLayout relativeLayout = (RelativeLayout) arcLayout.getChildAt(i);
                CircleImageView circleImageView = (CircleImageView) relativeLayout.getChildAt(0);
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(circleImageView,
                        R.drawable.show_default_small, R.drawable.show_default_small);
                mImageLoader.get(data.getLogo_img_url(), listener);
                View mImageView = relativeLayout.getChildAt(1);// 特惠
                int isActivity = data.getIs_activity();
                // The offer badge shows only when is_activity equals 1; any other value hides it.
                mImageView.setVisibility((isActivity == 1) ? View.VISIBLE : View.GONE);
                TextView tv = (TextView) relativeLayout.getChildAt(2);
                tv.setText(data.getShop_name());
            }
            // Every arc child gets a listener, including those beyond the data size. Such a child
            // only reacts if an earlier call left a tag on it.
            for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
                arcLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A child that has never been tagged yields null and the click is ignored.
                        // Otherwise the tap is logged and the shop id is passed as a string extra.
                        ShopChoicenesData mData =(ShopChoicenesData)v.getTag();
                        if(mData!=null){
                            Bundle extras = new Bundle();
                            int shop_Id = mData.getShop_id();
                            if (EGApplication.getInstance().userClick != null) {
                                EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Shop_Home, "shopid=" + shop_Id);
                            }
                            extras.putString("shopId", shop_Id + "");
                            mHomeActivity.showActivity(mHomeActivity, ShopDetailActivity.class, extras);
                        }
                    }
                });
            }
        }

    }

    /**
     * Keeps the dot indicators in step with the visible ad page.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The dot at the selected position is set to focus and every other dot to blur. This
            // requires imageViews from setAdvImg, with position inside its length.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setImageResource(R.drawable.banner_dian_focus);
                if (position != i) {
                    imageViews[i].setImageResource(R.drawable.banner_dian_blur);
                }
            }
        }

    }

    public void resetParams() {
        if (recommendList != null) {
            recommendList.clear();
        }
    }

    public void setLocationTxt(String cityName) {
        // A null name falls back to the city name stored by setCityListData.
        if (cityName == null) {
            txtLocaltion.setText(currentCityName);
        } else {
            txtLocaltion.setText(cityName);
        }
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
        ToastUtil.showToast(mHomeActivity, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void addItemList(List<?> itemList) {

    }

    @Override
    public void reset() {
    }

    /*******************************************
     * 选择频道之后动画效果
     **************************/
    Animator.AnimatorListener firstAnimatorLisener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Step two of the loop: the three small images that step one faded in now fade out
            // over 800 ms.
            BaseViewAnimator firstLeftAnimator = new FadeOutAnimator();
            firstLeftAnimator.setTarget(centerLeftFadeImage).setTarget(centerRightFadeImage).setTarget(centerBottomFadeImage);
            firstLeftAnimator.setDuration(800);
            firstLeftAnimator.animate();
            // The next step's listener is attached right after animate() and runs when this fade
            // ends.
            firstLeftAnimator.getAnimatorAgent().addListener(secondAnimatorLisener);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };
    Animator.AnimatorListener secondAnimatorLisener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Step three: the top-left image fades in over 800 ms after a 500 ms delay and then
            // fades out over 800 ms, which leads into thirdAnimatorLisener.
            BaseViewAnimator secondRightTopAnim = new FadeInAnimator();
            secondRightTopAnim.setTarget(topLeftFadeImage);
            secondRightTopAnim.setDuration(800).setStartDelay(500);
            secondRightTopAnim.animate();
            secondRightTopAnim.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    BaseViewAnimator fadeOutAnimator = new FadeOutAnimator();
                    fadeOutAnimator.setTarget(topLeftFadeImage);
                    fadeOutAnimator.setDuration(800);
                    fadeOutAnimator.animate();
                    fadeOutAnimator.getAnimatorAgent().addListener(thirdAnimatorLisener);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };
    Animator.AnimatorListener thirdAnimatorLisener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Step four: the big image and the bottom-left image fade in together; the bottom-left
            // one starts 500 ms later and lasts 300 ms.
            BaseViewAnimator thirdRighttAnim = new FadeInAnimator();
            thirdRighttAnim.setTarget(bigFadeImage);
            thirdRighttAnim.setDuration(800);
            thirdRighttAnim.animate();
            BaseViewAnimator thirdBottomLeftAnim = new FadeInAnimator();
            thirdBottomLeftAnim.setTarget(bottomLeftFadeImage);
            thirdBottomLeftAnim.setDuration(300).setStartDelay(500);
            thirdBottomLeftAnim.animate();
            // Only the bottom-left fade drives the chain onward; the big image's fade-in has no
            // listener.
            thirdBottomLeftAnim.getAnimatorAgent().addListener(fourthAnimatorLisener);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };
    Animator.AnimatorListener fourthAnimatorLisener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Step five fades both images out, the big one in 500 ms and the bottom-left one in
            // 800 ms. The longer fade's end restarts the chain.
            BaseViewAnimator fourthRightAnim = new FadeOutAnimator();
            fourthRightAnim.setTarget(bigFadeImage);
            fourthRightAnim.setDuration(500);
            fourthRightAnim.animate();

            BaseViewAnimator fourthBottomLeftAnim = new FadeOutAnimator();
            fourthBottomLeftAnim.setTarget(bottomLeftFadeImage);
            fourthBottomLeftAnim.setDuration(800);
            fourthBottomLeftAnim.animate();
            fourthBottomLeftAnim.getAnimatorAgent().addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Calling startFadeAnim here turns the chain into an endless loop, repeating
                    // as long as each fade reaches its end.
                    startFadeAnim();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    /**
     * Every fade image uses the same oval drawable and starts hidden; only its size and position
     * differ, set by the position helpers.
     */
    private ImageView createFadeImage() {
        ImageView mImageView = new ImageView(mHomeActivity);
        mImageView.setImageResource(R.drawable.white_oval);
        mImageView.setVisibility(View.GONE);// 默认不显示
        return mImageView;
    }

    private void initFadeImage() {
        // Positions come from half the screen size, navigation bar heights and dimension
        // resources. On a 1080 by 1920 screen centerWidth is 540 and centeHeight is 960; with
        // navi_height at 50 px, totalBarHeight is 100.
        int centerWidth = ScreenHelper.getScreenWidth(mHomeActivity) / 2;
        int centeHeight = ScreenHelper.getScreenHeight(mHomeActivity) / 2;
        int totalBarHeight = res.getDimensionPixelOffset(R.dimen.navi_height) * 2;
        topLeftFadeImage = createFadeImage();
        initTopLeftFadeImagePosition(res.getDimensionPixelOffset(R.dimen.normal_top_leftMargin), res.getDimensionPixelOffset(R.dimen.normal_top_topMargin), 0, 0);

        centerLeftFadeImage = createFadeImage();
        // With the example numbers, the top margin is 960 - 100 + 40 = 900.
        initCenterLeftFadeImagePosition(res.getDimensionPixelOffset(R.dimen.small_left_leftMargin), centeHeight - totalBarHeight + 40, 0, 0);

        centerRightFadeImage = createFadeImage();
        // Neither view has been laid out yet, so getWidth() and getTop() are 0 here. The margins
        // reduce to centerWidth and totalBarHeight, which are 540 and 100 in the example.
        initCenterRightFadeImagePosition(centerWidth + (centerRightFadeImage.getWidth()), (topLeftFadeImage.getTop() + totalBarHeight), 0, 0);

        centerBottomFadeImage = createFadeImage();
        int smllWidth = res.getDimensionPixelOffset(R.dimen.small_fade_img);
        // The right edge of the image lands half its width inside the screen edge: with smllWidth
        // at 60, the left margin is 1080 - (30 + 60) = 990.
        initCenterRightBottomFadeImagePosition(ScreenHelper.getScreenWidth(mHomeActivity) - (smllWidth / 2 + smllWidth), centeHeight, 0, 0);

        bottomLeftFadeImage = createFadeImage();
        int bigWidth = res.getDimensionPixelOffset(R.dimen.big_fade_img);
        // With bigWidth at 200, the left margin is 540 - 200 = 340 and the top margin is 960 - 50
        // + 200 = 1110.
        initBottomLeftFadeImagePosition(centerWidth - bigWidth, centeHeight - totalBarHeight / 2 + bigWidth, 0, 0);

        bigFadeImage = createFadeImage();
        initBigFadeImagePosition(centerWidth + bigWidth / 6, centeHeight - totalBarHeight + smllWidth, 0, 0);

        // Each image is inserted at index 0, so all of them are drawn beneath the arc menu. The
        // last one inserted, bigFadeImage, ends up drawn first.
        shop_choicenes_layout.addView(topLeftFadeImage, 0);
        shop_choicenes_layout.addView(bottomLeftFadeImage, 0);
        shop_choicenes_layout.addView(centerLeftFadeImage, 0);
        shop_choicenes_layout.addView(centerRightFadeImage, 0);
        shop_choicenes_layout.addView(centerBottomFadeImage, 0);
        shop_choicenes_layout.addView(bigFadeImage, 0);
    }

    /**
     * Each position helper builds square RelativeLayout params from a size resource and applies
     * the given margins; every caller passes 0 for right and bottom.
     */
    private void initTopLeftFadeImagePosition(int l, int t, int r, int b) {
        int width = res.getDimensionPixelOffset(R.dimen.normal_fade_img);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.setMargins(l, t, r, b);
        topLeftFadeImage.setLayoutParams(params);
    }

    private void initBottomLeftFadeImagePosition(int l, int t, int r, int b) {
        int width = res.getDimensionPixelOffset(R.dimen.normal_fade_img);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.setMargins(l, t, r, b);
        bottomLeftFadeImage.setLayoutParams(params);
    }

    private void initCenterLeftFadeImagePosition(int l, int t, int r, int b) {
        int width = res.getDimensionPixelOffset(R.dimen.small_fade_img);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.setMargins(l, t, r, b);
        centerLeftFadeImage.setLayoutParams(params);
    }

    private void initCenterRightFadeImagePosition(int l, int t, int r, int b) {
        int width = res.getDimensionPixelOffset(R.dimen.small_fade_img);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.setMargins(l, t, r, b);
        centerRightFadeImage.setLayoutParams(params);
    }

    private void initCenterRightBottomFadeImagePosition(int l, int t, int r, int b) {
        int width = res.getDimensionPixelOffset(R.dimen.small_fade_img);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.setMargins(l, t, r, b);
        centerBottomFadeImage.setLayoutParams(params);
    }

    private void initBigFadeImagePosition(int l, int t, int r, int b) {
        int width = res.getDimensionPixelOffset(R.dimen.big_fade_img);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.setMargins(l, t, r, b);
        bigFadeImage.setLayoutParams(params);
    }

    private void startFadeAnim() {
        // Step one of the loop: the three small images fade in over 800 ms after a 500 ms delay,
        // and firstAnimatorLisener continues from there.
        BaseViewAnimator firstLeftAnimator = new FadeInAnimator();
        firstLeftAnimator.setTarget(centerLeftFadeImage).setTarget(centerRightFadeImage).setTarget(centerBottomFadeImage);
        firstLeftAnimator.setDuration(800).setStartDelay(500);
        firstLeftAnimator.animate();
        firstLeftAnimator.getAnimatorAgent().addListener(firstAnimatorLisener);
    }


    /**
     * Makes the menu visible and pops its items out one after another: center_layout first, then
     * each arc child in index order.
     */
    public void showMenu() {
        menu_layout.setVisibility(View.VISIBLE);

        List<android.animation.Animator> animList = new ArrayList<android.animation.Animator>();

        animList.add(createShowItemAnimator(center_layout));
        for (int i = 0, len = arcLayout.getChildCount(); i < len; i++) {
            animList.add(createShowItemAnimator(arcLayout.getChildAt(i)));
        }
        AnimatorSet animSet = new AnimatorSet();
        // Sequential play at 50 ms each: with six arc children, 7 × 50 = 350 ms in total. Items
        // waiting their turn stay invisible because createShowItemAnimator already scaled them to
        // 0.
        animSet.playSequentially(animList);
        animSet.start();
    }

    private android.animation.Animator createShowItemAnimator(View item) {

        // The offset from the item to center_layout. With the center at x 300 and the item at x
        // 100, dx is 200, so the item starts drawn at the center and slides back. For
        // center_layout itself dx and dy are 0, so it only scales.
        float dx = center_layout.getX() - item.getX();
        float dy = center_layout.getY() - item.getY();

        // The start state is applied at once, not when the animator starts, so every item
        // collapses onto the center immediately.
        item.setScaleX(0f);
        item.setScaleY(0f);
        item.setTranslationX(dx);
        item.setTranslationY(dy);

        android.animation.Animator anim = ObjectAnimator.ofPropertyValuesHolder(item, AnimatorUtils.scaleX(0f, 1f), AnimatorUtils.scaleY(0f, 1f), AnimatorUtils.translationX(dx, 0f),
                AnimatorUtils.translationY(dy, 0f));

        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(50);

        return anim;
    }

    /*
     * 开始请求后台数据时 启动加载对话框
     */
    private void startBigProgressDialog() {

        // A dialog is created only when none exists; stopBigProgressDialog nulls the field, so the
        // next start builds a fresh one.
        if (progressDialog == null) {
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createDialog(mHomeActivity);
            }
        }
        // The dialog is not shown on an activity that is already finishing.
        if (!mHomeActivity.isFinishing()) {
            progressDialog.show();
        }

    }

    /*
     * 结束加载后台数据时 停发关闭加载对话框
     */

    public void stopBigProgressDialog() {

        // The field is cleared after dismiss, so repeated calls do nothing and the next start
        // creates a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void onPullRefreshComplete() {
        // Ends the refresh spinner started by a pull; the null check covers calls made before
        // initViews.
        if (activityPullListView != null) {
            activityPullListView.onRefreshComplete();
        }
    }

    private void showMore() {
        // The shared handler for the header "more" link, the footer "more" button and the floating
        // button. It logs the click when a recorder exists and opens the campaign list.
        if (EGApplication.getInstance().userClick != null) {
            EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Activi_More, "");
        }
        mHomeActivity.showActivity(mHomeActivity, CampaignActivity.class);
    }

    /**
     * 大家都在玩的下面查看更多按钮
     */
    public void showViewMoreButton() {
        // isShown is also false when an ancestor is hidden; in that case the footer button is
        // still set visible.
        if (!activity_more.isShown()) {
            activity_more.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 用来监听用户滑动
     */
    class MyGestureListener implements View.OnTouchListener {
        /**
         * The vertical travel, in pixels, that a move must exceed before the bottom bar is shown
         * or hidden.
         */
        public static final int MIN_SCROLL_PATH = 50;
        float startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // startY is 0 outside a gesture. DOWN records it, and any action other than DOWN or
            // MOVE resets it to 0.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A MOVE with no recorded start takes its own y as the start and decides
                    // nothing yet.
                    if (startY <= 0) {
                        startY = event.getY();
                        break;
                    }

                    // Positive when the finger has moved up the screen. With startY 400, y 460
                    // gives -60 and shows the bottom bar, while y 340 gives 60 and hides it.
                    float distance = startY - event.getY();
                    Log.d("tag", "distance:" + distance);
                    // startY is not reset after a decision, so every further MOVE past 50 px
                    // repeats the same call.
                    if (Math.abs(distance) > MIN_SCROLL_PATH) {
                        //up
                        if (distance < 0) {
                            Log.d("t", "up");
                            if (mHomeActivity != null) {
                                mHomeActivity.showButtom();
                            }
                        } else {
                            //down
                            if (mHomeActivity != null) {
                                mHomeActivity.goneButtom();
                            }
                            Log.d("t", "down");
                        }
                    }
                    break;
                default:
                    Log.d("tag", "action:" + event.getAction() + " startY:" + startY);
                    startY = 0;
                    break;
            }
            // Returning false leaves the touch to the view's own handling.
            return false;
        }
    }
}

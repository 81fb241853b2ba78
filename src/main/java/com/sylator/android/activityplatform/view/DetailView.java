/*
 * Builds and drives the screen for a single activity listing: header banner, organizer, countdown,
 * venue, description, participants, fees and the bottom action bar. The owning EGActivity creates
 * it with a DetailPresenterImpl and must call onCreate() before showViews(DetailData); onCreate
 * reads window metrics, finds the views in the activity's already-set content layout and wires
 * static click handlers. showViews stores the DetailData in campaignDetailData, and later clicks
 * (map, shop, manage, share, join) read it back. The header image stretches as the user pulls down
 * at the top of the scroll view and springs back when the finger lifts. Before showImgView is
 * called, makePopupwindow must run, because it creates the pager and popup that showImgView fills.
 */
package com.sylator.android.activityplatform.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.activityplatform.activity.JoinActivity;
import com.sylator.android.activityplatform.activity.LauchCampaignNextActivity;
import com.sylator.android.activityplatform.activity.ManageActivity;
import com.sylator.android.activityplatform.adapter.AdvPartyDetailAdapter;
import com.sylator.android.activityplatform.mode.DetailData;
import com.sylator.android.activityplatform.mode.ImgData;
import com.sylator.android.activityplatform.mode.OrganizerData;
import com.sylator.android.activityplatform.mode.ParticData;
import com.sylator.android.activityplatform.mode.PartyDescription;
import com.sylator.android.activityplatform.presenter.DetailPresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.adapter.MyPagerAdapter;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.view.CountdownTextView;
import com.sylator.android.common.view.DragImageView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.RoundImageView;
import com.sylator.android.common.view.scrollview.PinneScrollView;
import com.sylator.android.common.view.viewpager.AutoScrollViewPager;
import com.sylator.android.generalplatform.activity.MapActivity;
import com.sylator.android.generalplatform.activity.PartyShowActivity;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.mode.ShareTempletInfo;
import com.sylator.android.snsplatform.activity.FansAndAttentionActivity;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ShareHelper;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the LoadDataView for the presenter; it also listens to the PinneScrollView's scroll
 * offset to swap top bars and to its touches to stretch the header image.
 */
public class DetailView implements LoadDataView, PinneScrollView.OnScrollListener, OnTouchListener {

	private TextView organizer_name;
	private TextView detail_num;
	private ImageView view_img;
	private TextView view_text;
	private View view_layout;
	private View party_show;
	private View join_together, detail_split;
	private LinearLayout manageLayout, editLayout, detailJoinLayout;
	private TextView priceTxt, cardTxt;
	private RelativeLayout editBtn, joinBtn, delBtn, joinPhone;
	private View top_toolbar, detail_top_scroll_layout, avatars_layout;
	private String activityId;
	private TextView activityTitle;
	private TextView friendNum;
	private TextView friendNoticeTxt;
	private Button txtOrganizer;
	private LinearLayout activityDetails;
	private LinearLayout avaterLayout;
	private LinearLayout mapLayout;
	private LinearLayout endLayout;
	private CountdownTextView txtEnd;
	private TextView address;
	private TextView activityDate;
	private View time_split;
	private TextView peopleNum;
	private TextView shopName;
	private LinearLayout backLayout, back_scroll_layout;
	private LinearLayout knowLayout;
	private TextView joinText;
	private AutoScrollViewPager topViewPager;
	private LinearLayout shopLayout, shareLayout, share_scroll_layout;
	private LinearLayout detailEndLayout;
	private LinearLayout finishLayout;
	private TextView detailEndTitle, detailEndTxt;
	private ImageView user_img;
	/**
	 * Banner adapter that shares mImgDataList, so showLogo only has to fill the list and notify
	 * the adapter.
	 */
	private AdvPartyDetailAdapter mAdvPartyDetailAdapter;
	/**
	 * Banner image data; showLogo appends to it and the adapter reads this same list instance.
	 */
	private List<ImgData> mImgDataList = new ArrayList<ImgData>();
	
	/**
	 * Adapter for the full-screen image pager, rebuilt on each showImgView call.
	 */
	private MyPagerAdapter<String> martixAdapter;
	/**
	 * Pager inside the image popup; assigned only by makePopupwindow.
	 */
	private ViewPager viewPager;
	/**
	 * imgPup is created once and reused; wayPup is rebuilt on each makeWayPopupwindow call and
	 * held so dismissWayPupWindow can close it.
	 */
	private PopupWindow imgPup, wayPup;
	
	/**
	 * limitHeight is the collapsed height of the description block; scroll_limit is the scroll
	 * offset where the top bar switches over.
	 */
	private int screenWidth, screenHeight, limitHeight, scroll_limit;
	/**
	 * Small URL of the first banner picture; used for share and join, and sharing does nothing
	 * while it is null.
	 */
	private String thumbUrl = null;
	
	/**
	 * Filled in init(); its widthPixels sizes the header cover in initViews and onTouch, so init
	 * must run first.
	 */
	private DisplayMetrics metric;
	private Context detailContext;
	/**
	 * The same object as detailContext, cast to EGActivity for showActivity, login and result
	 * handling.
	 */
	private EGActivity detailActivity;
	private ImageLoader mImageLoader;
	private DetailPresenterImpl detailPresenter;
	/**
	 * Data from the last showViews call; null until then, and the click handlers that check it do
	 * nothing while it is null.
	 */
	private DetailData campaignDetailData = null;
	
	/**
	 * Window size from the default display plus the status bar height, measured lazily in
	 * showImgView to bound image dragging.
	 */
	private int window_width, window_height, state_height;
	private ViewTreeObserver viewTreeObserver;
	/**
	 * Last watermarked bitmap loaded in the image pager; saving reads the per-page tag on the save
	 * button instead.
	 */
	private Bitmap saveBitmap;
	private ViewGroup group;
	/**
	 * One indicator dot per banner picture, built in showLogo and recoloured by
	 * GuidePageChangeListener.
	 */
	private ImageView[] imageViews = null;
	/**
	 * Time in ms of the last accepted share click, used by isManyClick to drop repeats.
	 */
	private long lastClickTime = 0;
	private String saveStr = null;
	private OrganizerData organizerData;
	/**
	 * Stays 0 unless checkDeviceHasNavigationBar is true; the payment popup subtracts twice this
	 * value from the screen height.
	 */
	private int bottomBarHeight=0;
	private View view;
	/**
	 * Top and bottom margins in px around each description image; both are added into limitHeight.
	 */
	private int topMargin = 20;
	private int bottomMargin = 20;
	private PinneScrollView mScrollView;
    /**
     * True while the description is collapsed to limitHeight (the button then offers to show all);
     * the toggle flips it.
     */
    private boolean isShowAll = true;
    /**
     * Running sum of description text heights (added after each layout) and image heights (added
     * as images are inserted); checkIsShowView compares it with limitHeight.
     */
    private int maxShowHeight;
    
    //滑动
    private float mFirstPosition=0;
    /**
     * True from the first downward pull until ACTION_UP, so later moves keep stretching even after
     * mScrollView leaves position 0.
     */
    private Boolean mScaling = false;
    
    /**
     * Pay type copied from the data in showViews: 0 free, 1, 2 and 3 pick the label under the
     * price, and 3 also shows the women's price as free in the payment popup.
     */
    private int payType;

	/**
	 * The context must be an EGActivity, since it is cast here. Every size fixed at construction
	 * comes from it.
	 */
	public DetailView(Context context, DetailPresenterImpl detailPresenter) {
		
		this.detailContext = context;
		this.detailActivity = (EGActivity) context;
		this.detailPresenter = detailPresenter;
		mImageLoader = VolleySingleton.getInstance(detailContext).getImageLoader();
		screenWidth = ScreenHelper.getScreenWidth(detailContext);
		screenHeight = ScreenHelper.getScreenHeight(detailContext);
		// Collapsed description height: two thirds of the screen plus both image margins; a 1920
		// px tall screen gives 1280 + 20 + 20 = 1320.
		limitHeight = screenHeight * 2/3 + topMargin + bottomMargin;
		EGLoger.i("10010", "limitHeight==" + limitHeight);
		int bannerHeight = detailActivity.getResources().getDimensionPixelOffset(R.dimen.party_banner_height);
		int titleBarHeight = detailActivity.getResources().getDimensionPixelOffset(R.dimen.navi_height);
		// The bar swaps once the page has scrolled half the banner height less the title bar
		// height; a 600 px banner under a 150 px bar gives 300 - 150 = 150.
		scroll_limit = bannerHeight/2 - titleBarHeight;
	}

	@Override
	public void onCreate() {

		// Order matters: init fills metric and the window size that initViews and later layout
		// math use, and initEvents needs the views initViews found.
		init();
		initViews();
		initEvents();
	}

	/**
	 * Reads the default display's size and full metrics, and sets bottomBarHeight only on devices
	 * without hardware menu and back keys.
	 */
	private void init() {

		WindowManager manager = detailActivity.getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		// 导航栏高度
		if(checkDeviceHasNavigationBar(detailActivity)){
			// The value comes from the system "status_bar_height" dimension through
			// getStatusBarHeight.
			bottomBarHeight = getStatusBarHeight();
		}
		
		metric = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metric);
	}

	/**
	 * Finds every view in the activity's own content, so the activity must already have set a
	 * layout holding these ids; the inflated activity_detail tree is not where they are found.
	 */
	private void initViews() {
		
		view = detailActivity.getLayoutInflater().inflate(R.layout.activity_detail, null);
		user_img = (ImageView) detailActivity.findViewById(R.id.user_img);
		detail_num = (TextView) detailActivity.findViewById(R.id.detail_num);
		organizer_name = (TextView) detailActivity.findViewById(R.id.organizer_name);
		
		mScrollView = (PinneScrollView) detailActivity.findViewById(R.id.scrollView);
		mScrollView.setOnScrollListener(this);
		mScrollView.setOnTouchListener(this);
		top_toolbar = (View) detailActivity.findViewById(R.id.detail_top_layout);
		detail_top_scroll_layout = (View) detailActivity.findViewById(R.id.detail_top_scroll_layout);
		
		group = (ViewGroup) detailActivity.findViewById(R.id.viewGroup);
		
		detail_split = (View) detailActivity.findViewById(R.id.detail_split);
		join_together = (View) detailActivity.findViewById(R.id.join_together);
		party_show = (View) detailActivity.findViewById(R.id.party_show);
		
		avatars_layout = (View) detailActivity.findViewById(R.id.avatars_layout);
		view_layout = (View)detailActivity.findViewById(R.id.view_layout);
		// Toggles between the collapsed block (fixed limitHeight, "view all" text with down arrow)
		// and the full WRAP_CONTENT height (close text with up arrow); view_text and view_img are
		// assigned below but only read on click.
		view_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowAll = !isShowAll;
                if (isShowAll) {
                    view_text.setText(R.string.txt_view_all);
                    view_img.setImageResource(R.drawable.ic_arrow_down_black);
                    LinearLayout.LayoutParams mListContainerParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, limitHeight);
                    activityDetails.setLayoutParams(mListContainerParams);
                } else {
                    view_text.setText(R.string.txt_view_close);
                    view_img.setImageResource(R.drawable.ic_arrow_up_black);
                    LinearLayout.LayoutParams mListContainerParams =new LinearLayout.LayoutParams(
                    		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    activityDetails.setLayoutParams(mListContainerParams);
                }
            }
        });
		view_text = (TextView)detailActivity.findViewById(R.id.view_text);
		view_img = (ImageView)detailActivity.findViewById(R.id.view_img);
		backLayout = (LinearLayout) detailActivity.findViewById(R.id.detail_back_layout);
		back_scroll_layout = (LinearLayout) detailActivity.findViewById(R.id.detail_back_scroll_layout);
		activityTitle = (TextView) detailActivity.findViewById(R.id.activity_title);

		shareLayout = (LinearLayout) detailActivity.findViewById(R.id.share_layout);
		share_scroll_layout = (LinearLayout) detailActivity.findViewById(R.id.share_scroll_layout);
		activityDate = (TextView) detailActivity.findViewById(R.id.activity_date);
		time_split = detailActivity.findViewById(R.id.time_split);
		endLayout = (LinearLayout) detailActivity.findViewById(R.id.end_time_layout);
		txtEnd = (CountdownTextView) detailActivity.findViewById(R.id.end_time_txt);
		peopleNum = (TextView) detailActivity.findViewById(R.id.people_num);
		manageLayout = (LinearLayout) detailActivity.findViewById(R.id.detail_manage_layout);
		editLayout = (LinearLayout) detailActivity.findViewById(R.id.detail_edit_layout);
		delBtn = (RelativeLayout) detailActivity.findViewById(R.id.detail_del_btn);
		editBtn = (RelativeLayout) detailActivity.findViewById(R.id.detail_edit_btn);

		address = (TextView) detailActivity.findViewById(R.id.shop_distance);
		mapLayout = (LinearLayout) detailActivity.findViewById(R.id.shop_map);

		txtOrganizer = (Button) detailActivity.findViewById(R.id.organizer);
		friendNoticeTxt = (TextView) detailActivity.findViewById(R.id.friend_notice);
		friendNum = (TextView) detailActivity.findViewById(R.id.friend_num);
		shopName = (TextView) detailActivity.findViewById(R.id.shop_name);

		activityDetails = (LinearLayout) detailActivity.findViewById(R.id.desc_layout);
		// Starts the description container empty; showViews then appends text and image children
		// to it.
		activityDetails.removeAllViews();
		avaterLayout = (LinearLayout) detailActivity.findViewById(R.id.avatar_layout);
		knowLayout = (LinearLayout) detailActivity.findViewById(R.id.konw_layout);

		shopLayout = (LinearLayout) detailActivity.findViewById(R.id.shop_info);

		priceTxt = (TextView) detailActivity.findViewById(R.id.detail_price);
		cardTxt = (TextView) detailActivity.findViewById(R.id.detail_card);

		detailJoinLayout = (LinearLayout) detailActivity.findViewById(R.id.detail_join_layout);

		joinBtn = (RelativeLayout) detailActivity.findViewById(R.id.detail_join_btn);
		joinText = (TextView) detailActivity.findViewById(R.id.detail_join_txt);
		
		detailEndLayout = (LinearLayout) detailActivity.findViewById(R.id.detail_end_layout);
		detailEndTitle = (TextView) detailActivity.findViewById(R.id.detail_end_cost_title);
		detailEndTxt = (TextView) detailActivity.findViewById(R.id.detail_end_cost_txt);
		joinPhone = (RelativeLayout)detailActivity.findViewById(R.id.detail_end_btn);

		finishLayout = (LinearLayout)detailActivity.findViewById(R.id.detail_finish_layout);

		topViewPager = (AutoScrollViewPager) detailActivity.findViewById(R.id.party_top_viewpager);
		mAdvPartyDetailAdapter = new AdvPartyDetailAdapter(detailActivity, mImgDataList);
		topViewPager.setAdapter(mAdvPartyDetailAdapter);
		// Moves the focus dot as the banner changes page; it indexes imageViews, which showLogo
		// builds.
		topViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		// The header cover is sized to the screen width at a 16:9 ratio; a 1080 px wide screen
		// gives 1080 * 9 / 16 = 607 px in integer math.
		top_cover = detailActivity.findViewById(R.id.top_cover);
		ViewGroup.LayoutParams lp = top_cover.getLayoutParams(); 
		lp.width = metric.widthPixels;
		lp.height = metric.widthPixels*9/16;
		top_cover.setLayoutParams(lp);
	}

	/**
	 * Attaches the click handlers that don't depend on loaded data, or that read
	 * campaignDetailData and organizerData only when clicked.
	 */
	private void initEvents() {
		    
		        backLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click log entry is recorded only when the application has a
						// userClick recorder; the back action runs either way.
						if (EGApplication.getInstance().userClick != null) {
							EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Activi_Detail_Out,
									"activityid=" + activityId);
						}
						detailActivity.onBackPressed();
					}
				});

				// The second back button sits in the bar shown after scrolling past scroll_limit
				// and behaves like the first.
				back_scroll_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (EGApplication.getInstance().userClick != null) {
							EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Activi_Detail_Out,
									"activityid=" + activityId);
						}
						detailActivity.onBackPressed();
					}
				});

				// Both share buttons raise the static DetailActivity.isShareClick flag and then go
				// through shareBtnClick, which drops repeat taps within 2.2 s.
				share_scroll_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DetailActivity.isShareClick = true;
						shareBtnClick();
					}
				});

				shareLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DetailActivity.isShareClick = true;
						shareBtnClick();
					}
				});
				
				// Opens the participant list with type "register" and paramId 4 for this activity,
				// once showViews has set activityId.
				avatars_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(activityId != null)
						{	
							Bundle bundle = new Bundle();
							bundle.putString("type","register");
							bundle.putString("activityId",activityId);
							bundle.putInt("paramId", 4);
							
							detailActivity.showActivity(detailActivity, FansAndAttentionActivity.class, bundle);
						}
					}
				});
				
				// 查看地图
				mapLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A latitude or longitude of exactly 0 is treated as having no location,
						// so the map is not opened.
						if (campaignDetailData == null
								|| campaignDetailData.getLat() == 0
								|| campaignDetailData.getLng() == 0) {
							return;
						}
						
						Bundle bundle = new Bundle();
						double lat = Double.valueOf(campaignDetailData.getLat());
						double lng = Double.valueOf(campaignDetailData.getLng());
						String pos = campaignDetailData.getAddress();
						
						bundle.putDouble("lat", lat);
						bundle.putDouble("lng", lng);
						bundle.putString("pos", pos);
						detailActivity.showActivity(detailActivity, MapActivity.class, bundle);
					}
				});
				
				// 店铺详情
				shopLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (campaignDetailData == null
								|| campaignDetailData.getShop_id() == 0) {
							return;
						}
						Bundle bundle = new Bundle();
						bundle.putString("shopId",String.valueOf(campaignDetailData.getShop_id()));
						detailActivity.showActivity(detailActivity, ShopDetailActivity.class, bundle);
					}
				});
				
				// 活动管理
				manageLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(detailActivity,ManageActivity.class);
						intent.putExtra("activityId", String.valueOf(campaignDetailData.getActivity_id()));
						intent.putExtra("activityStatus", String.valueOf(campaignDetailData.getActivity_status()));
						detailActivity.showActivity(detailActivity, intent);
					}
				});
				
				
				// Shows the organizer's past activities; reads organizerData as set by showViews.
				party_show.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(detailActivity, PartyShowActivity.class);
						intent.putExtra("userId", String.valueOf(organizerData.getUser_id()));
						detailActivity.showActivity(detailActivity, intent);
					}
				});
			}
	
	/**
	 * Inflates the full-screen black image popup and assigns viewPager from it; the PopupWindow
	 * itself is built only on the first call and reused, while the pager field is replaced by the
	 * new layout's pager each time.
	 */
	public PopupWindow makePopupwindow(EGActivity mActviity){
		View view = mActviity.getLayoutInflater().inflate(R.layout.activity_matrix, null);
		
		viewPager = (ViewPager) view.findViewById(R.id.vp_matrix);

		if (imgPup == null) {
			imgPup = new PopupWindow(view, ScreenHelper.getScreenWidth(mActviity),
					ScreenHelper.getScreenHeight(mActviity), true);
		}

		imgPup.setFocusable(true);
		imgPup.setOutsideTouchable(true);

		ColorDrawable dw = new ColorDrawable(Color.BLACK);
		imgPup.setBackgroundDrawable(dw);
		
		return imgPup;
	}

	/*********************************************************************************************
	 * 
	 * displayViews
	 * 
	 ********************************************************************************************/
	public void showViews(final DetailData detailData) {

		// Stored first because the click handlers wired earlier and later all read
		// campaignDetailData.
		campaignDetailData = detailData;
		// Runs before thumbUrl is needed by the share and join paths, since showLogo is what sets
		// it.
		showLogo(detailData);
		
		activityId = String.valueOf(detailData.getActivity_id());
		activityTitle.setText(detailData.getActivity_title());
		activityDate.setText(detailData.getActivity_date());
		payType = detailData.getPay_type();

		// All organizer views are filled only when organizer data is present; otherwise they keep
		// their layout defaults.
		organizerData = detailData.getOrganizer();
		if (organizerData != null) {
			
			String textFormat = detailActivity.getResources().getString(R.string.txt_party_organizer);
			String textValue = organizerData.getUser_nick();
			String str = String.format(textFormat, textValue);
			// The nickname's first occurrence in the formatted line is coloured black; with format
			// "Host: %s" and nick "Amy", the span covers indexes 6 to 9.
			int fstart = str.indexOf(textValue);
			int fend = fstart + textValue.length();
			SpannableStringBuilder style = new SpannableStringBuilder(str);  
			style.setSpan(new ForegroundColorSpan(Color.BLACK),fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
			
			txtOrganizer.setText(style);
			
			txtOrganizer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(detailActivity, PersonalDataActivity.class);
					intent.putExtra("userId", String.valueOf(organizerData.getUser_id()));
					detailActivity.showActivity(detailActivity, intent);
				}
			});
			

			String suffix = detailActivity.getResources().getString(R.string.txt_party_detail_success);
			// The nickname is followed by four spaces and the suffix in grey #999999, rendered
			// through Html.fromHtml.
			organizer_name.setText(Html.fromHtml(textValue + "    "+"<font color='#999999'>" + suffix + "</font>"));
			String userImageUrl = organizerData.getUser_avatar();
			// The default head image is shown while the avatar loads and if it fails.
			ImageListener listener = ImageLoader.getImageListener(user_img,
					R.drawable.default_head, R.drawable.default_head);
			mImageLoader.get(userImageUrl, listener);
			
			user_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(detailActivity, PersonalDataActivity.class);
					intent.putExtra("userId", String.valueOf(organizerData.getUser_id()));
					detailActivity.showActivity(detailActivity, intent);
				}
			});
			
			// The past-activity link appears only for organizers with at least one conducted
			// activity, and the line shows that count with the total join count.
			int succeddNum = organizerData.getConduct_activity_num();
			if (succeddNum > 0) {
				party_show.setVisibility(View.VISIBLE);
				String joinNum = organizerData.getTotal_join_num();
				String numText=String.format(detailActivity.getString(R.string.txt_party_detail_num), succeddNum,joinNum);
				detail_num.setText(numText);
			} else {
				party_show.setVisibility(View.GONE);
			}

		}
		
		/********************************************************************************************
		 * end_time_txt
		 ********************************************************************************************/
		if (detailData.getJoin_expire_time() > 0) {
			endLayout.setVisibility(View.VISIBLE);
			time_split.setVisibility(View.GONE);

			if (!txtEnd.isRun()) {
				txtEnd.setCountdown(detailData, endLayout);
			}

		} else {
			endLayout.setVisibility(View.GONE);
			time_split.setVisibility(View.VISIBLE);
		}

		/********************************************************************************************
		 * 4. 地址
		 ********************************************************************************************/
		shopName.setText(detailData.getShop_name());
		address.setText(detailData.getDistance());

		/*-------------------------------------------------------------------------------------------
		 * 好友报名
		   -----------------------------
		 * (默认：0)
		 * friend_signup_num==0 不显示
		 * else ：显示 (x参加)
		 *------------------------------------------------------------------------------------------*/
		if (detailData.getFriend_signup_num() == 0) {
			friendNum.setVisibility(View.GONE);
			friendNoticeTxt.setVisibility(View.GONE);
		} else {
			friendNum.setVisibility(View.VISIBLE);
			friendNoticeTxt.setVisibility(View.VISIBLE);
			friendNum.setText(String.valueOf(detailData.getFriend_signup_num()));
		}
		
		showKonw(detailData);

		/********************************************************************************************
		 * 7.+ 活动内容
		 ********************************************************************************************/
		List<PartyDescription> descList = detailData.getDescList();
		// Each description entry adds a selectable grey text, then an image if it has a URL;
		// entries without an image skip straight to the next one.
		if(null != descList && descList.size() > 0)
		{
			for (PartyDescription p : descList)
			{
				String content = p.getContent();
				
				final TextView text = new TextView(detailContext);
				text.setText(content);
				text.setTextColor(detailContext.getResources().getColor(R.color.txt_gray));
				text.setTextIsSelectable(true);
				activityDetails.addView(text);
				final ViewTreeObserver vto = text.getViewTreeObserver(); 
				// Text height is known only after layout, so each text adds its height once in its
				// first global layout, removes its listener and re-checks whether the collapse
				// button is needed.
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
 			        @Override 
 			        public void onGlobalLayout() { 
 			        	maxShowHeight += text.getHeight();
 			        	EGLoger.i("10010",
 			            		"文字高度=="+text.getHeight()+"   已有高度222=="+maxShowHeight);
 			            text.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
 			            checkIsShowView();
 			        } 
 			    }); 
				
				String imgUrl = p.getContent_img();
				if(TextUtils.isEmpty(imgUrl))
				{
					continue;
				}
				ImageView image = new ImageView(detailContext);
				int remote_imgWidth = p.getImg_width();
				int remote_imgHeight = p.getImg_height();
				EGLoger.i("10010", "remote_imgWidth="+remote_imgWidth+", remote_imgHeight="+remote_imgHeight);
				// Images span the screen width less 10 dp on each side, with height scaled by the
				// remote aspect; a 1080 px screen at density 3 with an 800x600 image gives 1020 x
				// 765.
				int imgWidth = screenWidth - ScreenHelper.dpToPx(detailContext, 10)*2;
				int imgHeight = imgWidth*remote_imgHeight/remote_imgWidth;
				// Image height is added immediately, unlike text height, which arrives later from
				// layout.
				maxShowHeight+= imgHeight;
				EGLoger.i("10010", "图片宽="+imgWidth+", 图片高="+imgHeight);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
				params.topMargin = topMargin;
				params.bottomMargin = bottomMargin;
				params.gravity = Gravity.CENTER;
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setLayoutParams(params);
				activityDetails.addView(image);
				
				ImageListener listener = ImageLoader.getImageListener(image,
						R.color.show_default_color, R.color.show_default_color);
				// Requests the bitmap at the display size and shows the default colour until it
				// arrives and on error.
				mImageLoader.get(imgUrl, listener, imgWidth, imgHeight);
			}
		}

		/********************************************************************************************
		 * 8. 一起参加
		 ********************************************************************************************/
		if (detailData.getJoin_num() == 0) {
			
			join_together.setVisibility(View.GONE);
			avatars_layout.setVisibility(View.GONE);
			detail_split.setVisibility(View.GONE);
		} else {
			join_together.setVisibility(View.VISIBLE);
			avatars_layout.setVisibility(View.VISIBLE);
			detail_split.setVisibility(View.VISIBLE);
			showAvater(detailData);
		}
		
		/**-------------------------------------------------------------------------------------------
		 * 状态判断
		 ---------------------------------------------------------------------------------------------*/
		final int status = detailData.getActivity_status();
		final int isOrganizer = detailData.getIs_organizer();
		
		// 审核状态
		final int auditStatus = detailData.getAudit_status();

		String activityNum = detailData.getActivity_num();
		
		// Any value other than the fixed literal is shown as "joined/limit" with its last
		// character cut off; that literal shows only the join count.
		if(!activityNum.equals("不限")){			
			peopleNum.setText( detailData.getJoin_num()+"/"+detailData.getActivity_num().substring(0, detailData.getActivity_num().length()-1));
		}else{			
			peopleNum.setText(String.valueOf(detailData.getJoin_num()));
		}
	
		/*-------------------------------------------------------------------------------------------
		 * 截止时间显示
		 ---------------------------------------------------------------------------------------------*/
		if (auditStatus != 0 && auditStatus != 1 && auditStatus != 2
				&& status != 2 && status != 3 && status != 4 && status != 5) {
			endLayout.setVisibility(View.VISIBLE);
			time_split.setVisibility(View.GONE);
			
		} else {
			endLayout.setVisibility(View.GONE);
			time_split.setVisibility(View.VISIBLE);
		}

		/*-------------------------------------------------------------------------------------------
		 * NO. 费用
		 ---------------------------------------------------------------------------------------------*/
		String costText = detailData.getPay_cost();
		/*-------------------------------------------------------------------------------------------
		 * RMB
		 * 
		 *************************************************************************************************/
		if (costText.indexOf("￥") != -1 || costText.indexOf("¥") != -1) {
			SpannableString msp = new SpannableString(costText);
			
			msp.setSpan(
					new AbsoluteSizeSpan((int) detailActivity.getResources().getDimension(
							R.dimen.txt_size_tiny)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceTxt.setText(msp);
		} else {
			priceTxt.setText(costText);
		}
		// Visible by default; only pay type 0 hides it, and types outside 0-3 keep whatever text
		// it had.
		cardTxt.setVisibility(View.VISIBLE);
		switch (payType) {
			case 0:
				cardTxt.setVisibility(View.GONE); // 免费
				break;
	
			case 1:
				cardTxt.setText(R.string.txt_pay); // 统一价格
				break;
			case 2:
				cardTxt.setText(R.string.txt_pay_per); // 分价格
				break;
			case 3:
				cardTxt.setText(R.string.txt_pay_per_man); // AA价格
				break;
		}
		int costWidth = window_width/2;
		
		// Size 0 with mode 0 is an UNSPECIFIED measure spec, so both texts report their natural
		// width here, before layout.
		int w = View.MeasureSpec.makeMeasureSpec(0, 0);
		int h = View.MeasureSpec.makeMeasureSpec(0, 0);
		cardTxt.measure(w, h);
		priceTxt.measure(w, h);
		int cardWidth  = cardTxt.getMeasuredWidth();
		int priceWidth = priceTxt.getMeasuredWidth();
		// Room left for the label in half the window after the price and 10 px; with a 1080 px
		// window and a 300 px price, that is 540 - 10 - 300 = 230.
		int right = costWidth - 10 - priceWidth;
		
		// If the label is wider than that room, it gets a left margin of costWidth - right -
		// cardWidth and a top margin of 40; a 250 px label gives 540 - 230 - 250 = 60.
		if(cardWidth > right)
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(costWidth-right-cardWidth, 40, 0, 0);
			cardTxt.setLayoutParams(params);
		}

		// The organizer sees manage, edit or nothing according to audit status; everyone else sees
		// finish, contact or join according to activity status.
		if (isOrganizer == 1) // 组织者
		{
			// Audit status 4 hands off to judgeStatus, which switches on the activity status.
			if (auditStatus == 4)
			{
				judgeStatus(status,detailData);
			} else if (auditStatus == 0)
			{
				detailJoinLayout.setVisibility(View.GONE);
		        detailEndLayout.setVisibility(View.GONE);
		        finishLayout.setVisibility(View.GONE);
		        manageLayout.setVisibility(View.GONE);
		        editLayout.setVisibility(View.VISIBLE);
		        shareLayout.setVisibility(View.GONE);
				share_scroll_layout.setVisibility(View.GONE);
				
				// Delete asks for confirmation before the presenter posts the removal.
				delBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleteDialog(detailData.getActivity_id());
					}
				});

				editBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the edit screen for this activity id with request code 0.
						Intent intent = new Intent(detailActivity, LauchCampaignNextActivity.class);
						intent.putExtra("activity_id", detailData.getActivity_id());
						detailActivity.showActivity(detailActivity, intent,0);
						
					}
				});
			}  else if (auditStatus == 1)
			{
				detailJoinLayout.setVisibility(View.GONE);
				detailEndLayout.setVisibility(View.GONE);
				finishLayout.setVisibility(View.GONE);
				manageLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.GONE);
				shareLayout.setVisibility(View.GONE);
				share_scroll_layout.setVisibility(View.GONE);
				

			} else if (auditStatus == 2)
			{
				detailJoinLayout.setVisibility(View.GONE);
				detailEndLayout.setVisibility(View.GONE);
				finishLayout.setVisibility(View.GONE);
				manageLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);
				shareLayout.setVisibility(View.GONE);
				share_scroll_layout.setVisibility(View.GONE);
				
				delBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleteDialog(detailData.getActivity_id());
					}
				});

				editBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(detailActivity, LauchCampaignNextActivity.class);
						intent.putExtra("activity_id", detailData.getActivity_id());
						detailActivity.showActivity(detailActivity, intent,0);
					}
				});
			}	
		}  else { // 普通用户
			// Status 5 shows only the finished bar and returns, so nothing after this block runs
			// for it.
			if(status == 5)// 活动完成
			{
				manageLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.GONE);
				detailJoinLayout.setVisibility(View.GONE);		
				if(status == 5){
			        manageLayout.setVisibility(View.GONE);
			        editLayout.setVisibility(View.GONE);
			        detailJoinLayout.setVisibility(View.GONE);
			        detailEndLayout.setVisibility(View.GONE);
			        finishLayout.setVisibility(View.VISIBLE);			
			        return;
				}
			}
			else if (status == 2)// 报名截止
			{
				if(status == 5){
			        manageLayout.setVisibility(View.GONE);
			        editLayout.setVisibility(View.GONE);
			        detailJoinLayout.setVisibility(View.GONE);
			        detailEndLayout.setVisibility(View.GONE);
			        finishLayout.setVisibility(View.VISIBLE);
					return;
				}
				manageLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.GONE);
		
				/*-------------------------------------------------------------------------------------------
				 * 显示报名信息
				 ---------------------------------------------------------------------------------------------*/
				detailJoinLayout.setVisibility(View.GONE);
				finishLayout.setVisibility(View.GONE);
				detailEndLayout.setVisibility(View.VISIBLE);
				detailEndTitle.setText("报名已截止");
				detailEndTxt.setText("也许还能参加，联系组织者碰碰运气");
				joinBtn.setBackgroundResource(R.color.txt_yellow);
				joinBtn.setClickable(true);
				joinText.setVisibility(View.GONE);
				joinPhone.setVisibility(View.VISIBLE);
				joinPhone.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Calls when the organizer has a nonempty mobile number, otherwise shows
						// the no-phone notice; with no organizer data the tap does nothing.
						if (organizerData!=null) {
							if (!organizerData.getMobile().isEmpty()) {
								showCallDialog(organizerData.getMobile());
							}else{
								showNoticeDialog();
							}
						}
						
					}
				}); 
				
			}else if (status == 4) {
				// 名额已满
				manageLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.GONE);
				
				/*-------------------------------------------------------------------------------------------
				 * 显示报名信息
				 ---------------------------------------------------------------------------------------------*/
				detailJoinLayout.setVisibility(View.GONE);
				detailEndLayout.setVisibility(View.VISIBLE);
				detailEndTitle.setText("派对火爆，名额已满");
				detailEndTxt.setText("联系组织者，碰碰运气");
				finishLayout.setVisibility(View.GONE);
				joinBtn.setBackgroundResource(R.color.txt_yellow);
				joinBtn.setClickable(true);
				joinText.setVisibility(View.GONE);
				joinPhone.setVisibility(View.VISIBLE);
				joinPhone.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (null != organizerData) {
							if (!organizerData.getMobile().isEmpty()) {
								showCallDialog(organizerData.getMobile());
							}else{
								showNoticeDialog();
							}
						}
						
					}
				}); 
				
			} else
			{
				manageLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.GONE);
				detailJoinLayout.setVisibility(View.VISIBLE);
				finishLayout.setVisibility(View.GONE);
				detailEndLayout.setVisibility(View.GONE);
				joinPhone.setVisibility(View.GONE);
				joinText.setVisibility(View.VISIBLE);
				joinBtn.setBackgroundResource(R.color.txt_yellow);
			    joinBtn.setClickable(true);
			    joinText.setText("立即报名");
			    
				joinBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// No login info sends the user to log in; a light login goes to complete
						// registration with the saved mobile; only a full login reaches the join
						// checks.
						MineInfo mineInfo = LoginStatus.getLoginInfo(detailActivity);
						if (mineInfo == null) { 
							detailActivity.toLogin(); 
						} else { 
							if(mineInfo.isLightLogin()){ 
								Bundle bd = new Bundle(); 
								bd.putString("mobile", mineInfo.getMobile());
								detailActivity.toCompleteLightRegist(bd); 
							}else  { 	
								// Joining is allowed only when is_allow_join is 1; otherwise a
								// toast is shown.
								if(detailData.getIs_allow_join() == 1){ 
								// Free activities open the join screen directly with pay_mode 3;
								// paid ones first open the payment-way popup at the bottom of the
								// screen.
								if(payType==0){// 免费活动直接报名
									if (EGApplication.getInstance().userClick != null) {
										EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Activi_Sign_UP,
												"activityid=" + activityId);
									}
									
									Intent intent = new Intent(detailActivity, JoinActivity.class);
									intent.putExtra("activityId",String.valueOf(campaignDetailData.getActivity_id()));
									intent.putExtra("activityTitle", campaignDetailData.getActivity_title());
									intent.putExtra("thumbUrl", thumbUrl);
									intent.putExtra("activityTime", campaignDetailData.getActivity_date());
									intent.putExtra("shopName", campaignDetailData.getShop_name());
		
									intent.putExtra("pay_mode", 3);
						
									intent.putExtra("available_join_num", campaignDetailData.getAvailable_join_num());
									// Request code 1 distinguishes the join screen from the edit
									// screen (code 0) in the activity's result handling.
									detailActivity.showActivity(detailActivity, intent,1);
								}else{
									wayPup = makeWayPopupwindow(detailActivity,campaignDetailData);
									wayPup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
								}
							}else{
								ToastUtil.showToast(detailContext, "您已经报名3次了,下次再来吧", Toast.LENGTH_SHORT);
							}
							}
						}
					}
				});
			} 
		}

	}
	
	/**
	 * Rebuilds the participant avatar row from scratch and draws only as many avatars as fit
	 * across the screen.
	 */
	private void showAvater(DetailData detailData) {

		List<ParticData> particList = detailData.getParticipator_list();
		avaterLayout.removeAllViews();
		if (particList != null) {

			int width = (int) detailActivity.getResources().getDimension(R.dimen.detail_img_width);
			int rightPadding = (int) detailActivity.getResources().getDimension( R.dimen.detail_img_padding_right);

			// 按屏幕宽度限制头像数量
			int limitCount = ScreenHelper.getScreenWidth(detailActivity)/ (width + rightPadding);

			int i = 0;
			for (final ParticData pd : particList) {
				
				if (i < limitCount) {
					
					final RoundImageView iv = new RoundImageView(detailActivity);
					int height = (int) detailActivity.getResources().getDimension(R.dimen.detail_img_height);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
					int padding = (int) detailActivity.getResources().getDimension(R.dimen.detail_img_padding);
					params.setMargins(padding, padding, rightPadding, padding);
					iv.setLayoutParams(params);
					
					String url = pd.getUser_avatar();
					// Asks for a 42 dp square bitmap; a null bitmap in the response shows the
					// default avatar, and errors leave the view as it is.
					mImageLoader.get(url, new ImageListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							
						}
						@Override
						public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
							Bitmap bitmap = imageContainer.getBitmap();
							if(bitmap != null) {
								iv.setImageBitmap(bitmap);
							} else {
								iv.setImageResource(R.drawable.detail_default_user_avtar);
							}
						}
					}, dip2px(detailContext,42), dip2px(detailContext,42));
					
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(detailActivity, PersonalDataActivity.class);
							intent.putExtra("userId", String.valueOf(pd.getUsers_id()));
							detailActivity.showActivity(detailActivity, intent);
						}
					});
					
					avaterLayout.addView(iv);

				}
				i++;
			}
		}
	}

	/**
	 * Fills the banner from activity_pics and builds one indicator dot per picture; with no
	 * pictures it stops auto-scrolling and clears the dots.
	 */
	private void showLogo(DetailData detailData) {

		/*-------------------------------------------------------------------------------------------
		 * NO. 图片 activity_pics
		 * 
		 ---------------------------------------------------------------------------------------------*/
		List<ImgData> imgList = detailData.getActivity_pics();
		EGLoger.i("1008", "imgList==" + imgList);
		if (imgList != null && imgList.size() > 0) {
			
			// thumbUrl is taken from index 0 of the list after this append.
			mImgDataList.addAll(imgList);
			thumbUrl = mImgDataList.get(0).getSmall_image_url();
			int picSize = mImgDataList.size();
			EGLoger.i("1008", "picSize=" + picSize);
			imageViews = new ImageView[picSize];
			group.removeAllViews();
			for (int i = 0; i < picSize; i++) {
				imageViews[i] = new ImageView(detailActivity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
				params.setMargins(8, 0, 8, 4);
				imageViews[i].setLayoutParams(params);
				// A single picture needs no indicator, so its dot is hidden; otherwise the first
				// dot is focused and the rest blurred to match page 0.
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
			EGLoger.i("1008", "---------刷adapter--------");
			// The adapter shares mImgDataList, so the notify call makes the banner pick up the
			// appended pictures before it is reset to page 0.
			mAdvPartyDetailAdapter.notifyDataSetChanged();
			topViewPager.setCurrentItem(0);
			
		} else {
			topViewPager.stopAutoScroll();
			group.removeAllViews();
		}
	}
	
	/**
	 * Rebuilds the notice list as one grey 14 sp line per entry, each prefixed with "· "; a null
	 * list leaves it empty.
	 */
	private void showKonw(DetailData detailData) {
		// 2. 须知
		List<String> noticeList = detailData.getJoin_notice();
		knowLayout.removeAllViews();
		if(noticeList !=null){
			for (String str : noticeList) {
				TextView tv = new TextView(detailActivity);
				int greyColor = detailActivity.getResources().getColor(R.color.txt_gray);
				int leftPadding = (int) detailActivity.getResources().getDimension( R.dimen.detail_img_padding_right);
				int rightPadding = (int) detailActivity.getResources().getDimension( R.dimen.detail_img_padding_right);
				int topPadding = (int) detailActivity.getResources().getDimension( R.dimen.detail_img_padding_top);
			
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(leftPadding, topPadding, rightPadding, 0);
				tv.setLayoutParams(params);
				tv.setText("· " + str);
				tv.setTextSize(14f);
				tv.setTextColor(greyColor);
				knowLayout.addView(tv);
			}
		}
	}
	/**
	 * Gives the image popup one page per URL, each with a draggable image and a save button;
	 * makePopupwindow must have run, since viewPager and imgPup come from it.
	 */
	public void showImgView(List<String> imgStrs) {
		

		
		martixAdapter = new MyPagerAdapter<String>(imgStrs) {
			
			@Override
			public View newView(int position) {
				
				View view = View.inflate(detailContext,R.layout.item_img, null);
				final DragImageView iv = (DragImageView) view.findViewById(R.id.iv);
				final TextView saveTxt = (TextView) view.findViewById(R.id.saveIamge);
				final String imgUrl = getItem(position);
				// The save button shows only for a nonempty URL, and the image load is skipped
				// only for a null URL.
				if (imgUrl != null && !imgUrl.isEmpty()) {
					saveTxt.setVisibility(View.VISIBLE);
				} else {
					saveTxt.setVisibility(View.GONE);
				}
				if (imgUrl != null) {
					mImageLoader.get(imgUrl, new ImageListener() {
						
						@Override
						public void onResponse(ImageContainer container,
								boolean pararm) {
							Bitmap newBitmap = container.getBitmap();
							if (newBitmap != null) {
								newBitmap = ImageUtil.addWaterMark(detailActivity, newBitmap);
								// The watermarked bitmap is also tagged on this page's save button,
								// which writes out this page's own image when tapped.
								saveBitmap = newBitmap;
								saveStr = imgUrl;
								saveTxt.setTag(newBitmap);
								iv.setImageBitmap(newBitmap);
								iv.setPup(imgPup);
								iv.setActivity(detailActivity);
								iv.setClickable(true);
							} else {
								// When no bitmap arrives, the default list image is decoded from
								// raw resources and shown, still draggable and tied to the popup.
								InputStream is = detailActivity.getResources().openRawResource(R.drawable.activity_list_default);
								Bitmap mBitmap = BitmapFactory.decodeStream(is);
								try {
									is.close();
								} catch (IOException e) {
								}
								iv.setImageBitmap(mBitmap);
								iv.setPup(imgPup);
								iv.setActivity(detailActivity);
								iv.setClickable(true);
							}
						}
						
						@Override
						public void onErrorResponse(VolleyError arg0) {
							
						}
					});

				}
				// On each layout, the image gets its drag bounds: window height less the status
				// bar, and window width.
				viewTreeObserver = iv.getViewTreeObserver();
				viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// The status bar height is taken once, from the top of the decor view's
						// visible frame, and cached in state_height for every later page.
						if (state_height == 0) {
							// 获取状况栏高度
							Rect frame = new Rect();
							detailActivity.getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							state_height = frame.top;
						}
						iv.setScreen_H(window_height - state_height);
						iv.setScreen_W(window_width);

					}
				});
				saveTxt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 保存图片
						Bitmap pageBitmap = (Bitmap) saveTxt.getTag();
						if (pageBitmap != null) {
							// The file name is the part of the URL after the last "/", up to the
							// last "." if one follows it, so ".../album/photo.jpg" saves as "photo".
							String newStr = StringUtils.baseName(imgUrl);
							PhotoUtils photoUtils = new PhotoUtils();
							// Writes into the "partyalbum" folder under that base name; a toast
							// appears only when the save reports success.
							boolean isSaveSuc = photoUtils.saveShowImageBitmap(detailContext,
									pageBitmap, "partyalbum", newStr);
							if (isSaveSuc) {
								ToastUtil.showToast(detailActivity, "图片保存成功", Toast.LENGTH_SHORT);
							}
						}
					}
				});
				
				return view;
			}
		};

		viewPager.setAdapter(martixAdapter);
	}
	/**
	 * Records a want-to-go click when a recorder exists and shows the success toast.
	 */
	public void colloctSuccess()
	{
		if (EGApplication.getInstance().userClick != null) {
			EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Activi_WantToGo, "activityid=" + activityId);
		}
		ToastUtil.showToast(detailContext, "想去成功", Toast.LENGTH_SHORT);
	}

	/**
	 * Same as colloctSuccess, but records the cancel event with its own toast.
	 */
	public void collectCancleSuccess()
	{
		if (EGApplication.getInstance().userClick != null) {
			EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Activi_Cancel,
					"activityid=" + activityId);
		}
		ToastUtil.showToast(detailContext, "取消想去成功", Toast.LENGTH_SHORT);
	}
	
	/**
	 * After confirmation, posts the activity id to the join-delete URL through the presenter;
	 * cancelling does nothing.
	 */
	private void showDeleteDialog(final int activityId) {

		DialogHelper.createCancleReport(detailActivity, R.string.dialog_remove_register, -1, -1,
				new DialogHelper.OnResponseListener() {
					@Override
					public void onSure() {
						String url = URLs.MYACTIVITY_JOIN_DELETE;
						Map<String, String> params = new HashMap<String, String>();
						params.put("activity_id", String.valueOf(activityId));
						detailPresenter.postDeleteData(url, params);
						
					}

					@Override
					public void onCancel() {

					}
				});
	}
	
	/**
	 * Organizer view for approved activities; the share bar is always shown, status 3 shows edit
	 * and delete, statuses 1, 2, 4 and 5 show manage, and any other status leaves the bars as they
	 * were.
	 */
	private void judgeStatus(int status,final DetailData detailData){

		shareLayout.setVisibility(View.VISIBLE);
		/**
		 * 活动状态
		 */
		if (status == 1) {
			detailJoinLayout.setVisibility(View.GONE);
			finishLayout.setVisibility(View.GONE);
			detailEndLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.GONE);
			manageLayout.setVisibility(View.VISIBLE);

		} else if (status == 2) {

			detailJoinLayout.setVisibility(View.GONE);
			finishLayout.setVisibility(View.GONE);
			detailEndLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.GONE);
			manageLayout.setVisibility(View.VISIBLE);

		} else if (status == 3) {

			detailJoinLayout.setVisibility(View.GONE);
			finishLayout.setVisibility(View.GONE);
			detailEndLayout.setVisibility(View.GONE);
			manageLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);

			delBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteDialog(detailData.getActivity_id());
				}
			});

			editBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(detailActivity, LauchCampaignNextActivity.class);
					intent.putExtra("activity_id", detailData.getActivity_id());
					detailActivity.showActivity(detailActivity, intent,0);
				}
			});

		} else if (status == 4) {
			
			detailJoinLayout.setVisibility(View.GONE);
			detailEndLayout.setVisibility(View.GONE);
			finishLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.GONE);
			manageLayout.setVisibility(View.VISIBLE);
	
		} else if (status == 5) {
			
			detailJoinLayout.setVisibility(View.GONE);
			detailEndLayout.setVisibility(View.GONE);
			finishLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.GONE);
			manageLayout.setVisibility(View.VISIBLE);
		 }
	}
	
	/**
	 * Builds a new payment-way popup on each call, sized to the screen less twice bottomBarHeight,
	 * listing pay-ahead and pay-on-site prices with a button for each.
	 */
	public PopupWindow makeWayPopupwindow(EGActivity mActviity,final DetailData detailData){
		
		View view = mActviity.getLayoutInflater().inflate(R.layout.activity_detail_way_dialog, null);

		wayPup = new PopupWindow(view, ScreenHelper.getScreenWidth(mActviity),
				ScreenHelper.getScreenHeight(mActviity)-bottomBarHeight*2, true);// 获取屏幕的宽度
		wayPup.setAnimationStyle(R.style.PopAnim); // 设置动画
		wayPup.setFocusable(true);
		wayPup.setOutsideTouchable(true);
		
		//使用卡券
		TextView use_card = (TextView) view.findViewById(R.id.use_card);

		ColorDrawable dw = new ColorDrawable(0);
		wayPup.setBackgroundDrawable(dw);
		View blankView = view.findViewById(R.id.blank_view);
		TextView wayPreManPrice = (TextView) view.findViewById(R.id.way_pre_man_price);
		TextView wayPreWomanPrice = (TextView) view.findViewById(R.id.way_pre_woman_price);
		RelativeLayout wayPreBtn = (RelativeLayout) view.findViewById(R.id.way_pre_btn);
		TextView wayToManPrice = (TextView) view.findViewById(R.id.way_to_man_price);
		TextView wayToWomanPrice = (TextView) view.findViewById(R.id.way_to_woman_price);
		RelativeLayout wayToBtn = (RelativeLayout) view.findViewById(R.id.way_to_btn);
		
		// Prices pass through doubleFormat and moneyFormat and get a yuan sign and per-person
		// suffix.
		String preMan = StringUtils.moneyFormat(StringUtils.doubleFormat(detailData.getPrepay_m_price()));
		String toMan = StringUtils.moneyFormat(StringUtils.doubleFormat(detailData.getTopay_m_price()));
		wayPreManPrice.setText("￥"+preMan + "/男士");
		wayToManPrice.setText("￥"+toMan + "/男士");
		
		// Pay type 3 shows women as free on both options instead of the women's prices.
		if (payType == 3) {
			wayPreWomanPrice.setText("女士免费");
			wayToWomanPrice.setText("女士免费");
		} else {
			String preWoman = StringUtils.moneyFormat(StringUtils.doubleFormat(detailData.getPrepay_f_price()));
			String toWoman = StringUtils.moneyFormat(StringUtils.doubleFormat(detailData.getTopay_f_price()));
			wayPreWomanPrice.setText("￥"+preWoman + "/女士");
			wayToWomanPrice.setText("￥"+toWoman + "/女士");
		}
		
		//是否支持卡券
		int is_support_coupon = detailData.getIs_support_coupon();
		// The coupon hint shows only when is_support_coupon is 1.
		if (is_support_coupon == 1) {
			use_card.setVisibility(View.VISIBLE);
		} else {
			use_card.setVisibility(View.GONE);
		}
		
		// Tapping the blank area above the sheet closes the popup.
		blankView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismissWayPupWindow();
				
			}
		});
		
		
		// Pay-ahead: closes the popup, logs a sign-up, and opens the join screen with pay_mode 1,
		// all four prices as strings and the coupon flag.
		wayPreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dismissWayPupWindow();
				if (EGApplication.getInstance().userClick != null) {
					EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Activi_Sign_UP,
							"activityid=" + activityId);
				}

				Intent intent = new Intent(detailActivity, JoinActivity.class);
				intent.putExtra("activityId",String.valueOf(detailData.getActivity_id()));
				intent.putExtra("activityTitle", detailData.getActivity_title());
				intent.putExtra("thumbUrl", thumbUrl);

				intent.putExtra("is_support_coupon", detailData.getIs_support_coupon());
				intent.putExtra("activityTime", detailData.getActivity_date());
				intent.putExtra("shopName", detailData.getShop_name());
				intent.putExtra("pay_mode", 1);
				intent.putExtra("prepay_m_price", String.valueOf(detailData.getPrepay_m_price()));
				intent.putExtra("prepay_f_price", String.valueOf(detailData.getPrepay_f_price()));
				intent.putExtra("topay_m_price", String.valueOf(detailData.getTopay_m_price()));
				intent.putExtra("topay_f_price", String.valueOf(detailData.getTopay_f_price()));
				intent.putExtra("available_join_num", campaignDetailData.getAvailable_join_num());
				detailActivity.showActivity(detailActivity, intent,1);

			}
		});
		
		// Pay-on-site: same as pay-ahead but with pay_mode 2 and without the coupon flag.
		wayToBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dismissWayPupWindow();
				if (EGApplication.getInstance().userClick != null) {
					EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Activi_Sign_UP,
							"activityid=" + activityId);
				}

				Intent intent = new Intent(detailActivity, JoinActivity.class);
				intent.putExtra("activityId",String.valueOf(detailData.getActivity_id()));
				intent.putExtra("activityTitle", detailData.getActivity_title());
				intent.putExtra("thumbUrl", thumbUrl);
				intent.putExtra("activityTime", detailData.getActivity_date());
				intent.putExtra("shopName", detailData.getShop_name());
				intent.putExtra("pay_mode", 2);
				intent.putExtra("prepay_m_price", String.valueOf(detailData.getPrepay_m_price()));
				intent.putExtra("prepay_f_price", String.valueOf(detailData.getPrepay_f_price()));
				intent.putExtra("topay_m_price", String.valueOf(detailData.getTopay_m_price()));
				intent.putExtra("topay_f_price", String.valueOf(detailData.getTopay_f_price()));
				intent.putExtra("available_join_num", campaignDetailData.getAvailable_join_num());
				detailActivity.showActivity(detailActivity, intent,1);

			}
		});
		
		return wayPup;
	}
	
	/**
	 * Returns RESULT_OK to the starting activity and closes this screen after the deletion toast.
	 */
	public void deleteSuccess(){
		ToastUtil.showToast(detailContext, "删除成功", Toast.LENGTH_SHORT);
		detailActivity.setResult(Activity.RESULT_OK);
		detailActivity.finish();
	}
	
	public void editSuccess(){	
		detailActivity.setResult(Activity.RESULT_OK);
		detailActivity.finish();
	}
	
	/**
	 * Debounces share taps: only a tap at least 2200 ms after the last accepted one passes. With
	 * the last tap at 1000 ms, a tap at 2500 is dropped and leaves lastClickTime alone, and a tap
	 * at 3300 passes.
	 */
	private  boolean isManyClick() {
        long timeNow = System.currentTimeMillis();
        if (timeNow - lastClickTime < 2200) {
                return true;
        } else {
                lastClickTime = timeNow;
                return false;
        }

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

	/**
	 * Shows any presenter message as a short toast.
	 */
	@Override
	public void showMessage(String message) {
		ToastUtil.showToast(detailContext, message, Toast.LENGTH_SHORT);
	}

	@Override
	public void addItemList(List<?> itemList) {
	
	}
	
	private final class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Each pass marks the selected dot focused and blurs dot i when it isn't the selected
			// one, so exactly one dot ends up focused.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageResource(R.drawable.banner_dian_focus);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.banner_dian_blur);
				}
			}
		}
	}
	
	/**
	 * Confirming places the call straight away with ACTION_CALL on a tel: URI, which Android
	 * allows only with the CALL_PHONE permission.
	 */
	private void showCallDialog(final String phoneNum) {

		DialogHelper.createStandard(detailContext, phoneNum, R.string.txt_call,
				R.string.txt_cancel, new DialogHelper.OnResponseListener() {
					@Override
					public void onSure() {
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phoneNum));
						detailActivity.startActivity(intent);
					}

					@Override
					public void onCancel() {

					}
				});
	}
	
	/**
	 * Tells the user the organizer has no phone number; the sure button only closes the dialog.
	 */
	private void showNoticeDialog() {

		DialogHelper.createHint(detailContext, "抱歉，该组织者暂无联系电话", "", R.string.txt_sure,
				new DialogHelper.OnResponseSureListener() {
					
					@Override
					public void onSure() {
					
					}
				
				});
	}
	
	/**
	 * Reports true only when the device has neither a permanent menu key nor a hardware back key.
	 */
	@SuppressLint("NewApi")
	private boolean checkDeviceHasNavigationBar(Activity activity) {
		
		boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if(!hasMenuKey && !hasBackKey) {
           return true;
        }

        return false;
    }
	
	public static int getStatusBarHeight() {
		// Looks up the "status_bar_height" dimension in the system "android" package and returns
		// it in pixels.
		return Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
	}
	
	/**
	 * Rounds to the nearest pixel; 42 dp at density 3 gives 126 + 0.5 = 126.5, which truncates to
	 * 126.
	 */
	public static int dip2px(Context context, float dpValue) {
       final float scale = context.getResources().getDisplayMetrics().density;
       return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Closes the payment popup only if one exists and is showing, so it can be called at any time.
	 */
	public void dismissWayPupWindow(){
	
		if (wayPup != null && wayPup.isShowing()) {
			wayPup.dismiss();
		}
		
	}
	
	/**
	 * Called after each description text is laid out; once the running height passes limitHeight,
	 * it shows the toggle and collapses the block to limitHeight, and it never collapses shorter
	 * content.
	 */
	private void checkIsShowView()
	{
		if(maxShowHeight > limitHeight)
		{
			view_layout.setVisibility(View.VISIBLE);
			
			isShowAll = true;
            view_text.setText(R.string.txt_view_all);
            view_img.setImageResource(R.drawable.ic_arrow_down_black);
            LinearLayout.LayoutParams mListContainerParams = new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.MATCH_PARENT, limitHeight);
            activityDetails.setLayoutParams(mListContainerParams);
		}
		else
		{
			view_layout.setVisibility(View.GONE);
			isShowAll = true;
		}
	}
	
	@Override
	public void onScroll(int scrollY) {
		// Past scroll_limit the transparent bar is hidden and the solid scrolled bar shown; above
		// it the two swap back.
		if(scrollY >= scroll_limit){
			top_toolbar.setBackgroundColor(detailActivity.getResources().getColor(R.color.bg_app));
			top_toolbar.setVisibility(View.GONE);
			detail_top_scroll_layout.setVisibility(View.VISIBLE);
		}else{
			top_toolbar.setBackgroundColor(detailActivity.getResources().getColor(R.color.transparent));
			top_toolbar.setVisibility(View.VISIBLE);
			detail_top_scroll_layout.setVisibility(View.GONE);
		}
	}

	private void shareBtnClick() {
		// Sharing needs loaded data, an id, a title and a thumbnail; any missing piece makes the
		// tap do nothing.
		if (isManyClick() == false) {
			if (campaignDetailData != null && activityId != null
					&& campaignDetailData.getActivity_title() != null && thumbUrl != null) {

				// description
				StringBuilder description = new StringBuilder();
				// The share text is the bracketed title followed by the date and shop name, with a
				// fixed closing phrase.
				description.append(" 【一起吧.").append(campaignDetailData.getActivity_title())
						.append("】 ").append(campaignDetailData.getActivity_date())
						.append(campaignDetailData.getShop_name()).append(" 与你有约");
				String clickUrl = ShareHelper.getFormatShareUrl("activity",
						activityId);
				ShareTempletInfo shareTempletInfo = new ShareTempletInfo();
				shareTempletInfo.setClick_url(clickUrl);
				shareTempletInfo.setShare_content(description.toString());
				shareTempletInfo.setTitle("一起参加【" + campaignDetailData.getActivity_title() + "】");
				shareTempletInfo.setShare_img_url(thumbUrl);

				int is_organizer = campaignDetailData.getIs_organizer();

				// Only the click log differs by is_organizer: 1 records an organizer share with
				// the template's type, 0 a plain share, and other values log nothing; the share
				// sheet opens in every case.
				switch (is_organizer) {
				
				case 0:
					if (EGApplication.getInstance().userClick != null) {
						EGApplication.getInstance().userClick.addClick(
								UserClickDefine.User_Click_Activi_Share, "activityid=" + activityId);
						// 分享
					}
					break;
				
				case 1:
					if (EGApplication.getInstance().userClick != null) {
						EGApplication.getInstance().userClick.addClick(
								UserClickDefine.User_Click_Activi_OrgShare,
								"activityid=" + activityId + "&shareType="
										+ shareTempletInfo.getType());
						// 分享
					}
					break;

				}
				
				ShareHelper.showShare(detailActivity, false, null,
						shareTempletInfo);
			}
		}
	}
	
	
    //图片滑动
	private View top_cover;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 // Stretches the 16:9 header while the user pulls down from the top of the scroll view,
		 // and animates it back on release.
		 ViewGroup.LayoutParams lp = top_cover.getLayoutParams();
		 switch (event.getAction()) { 
    		case MotionEvent.ACTION_MOVE: 
    		//获得下拉距离 
		    if (!mScaling) { 
		    	if (mScrollView.getScrollY() == 0) { 
		    		mFirstPosition = event.getY(); 
		    	} else { 
		    		break; 
		    	} 
		    } 
		    // Only 60% of the finger travel is used; pulling 200 px adds 120 px to the width term,
		    // so a 1080 px screen gives (1080 + 120) * 9 / 16 = 675 px.
		    int moveLenght = (int) ((event.getY() - mFirstPosition) * 0.6); 
		    if (moveLenght < 0) { 
		    	break;
		    } 
		    mScaling = true; 
		    lp.height = (metric.widthPixels + moveLenght)*9/16;  
		    top_cover.setLayoutParams(lp);
		    
		    // Consuming the move keeps the scroll view from scrolling while the header stretches.
		    return true;
		 
    		case MotionEvent.ACTION_UP: 
    			// Release ends the stretch and starts the spring-back; the event is still passed
    			// on.
    			mScaling = false;
    			replyImage();
		    	break;
		    	
    		default: 
	    		break; 
	    	} 
	
		return false;
	}
	
	/**
	 * Animates the header from its current size back to the screen width at 16:9 over 200 ms.
	 */
	@SuppressLint("NewApi")
	public void replyImage() {
		
		final ViewGroup.LayoutParams lp = top_cover.getLayoutParams();
		final float w = top_cover.getLayoutParams().width;
		final float h = top_cover.getLayoutParams().height; 
		final float newW = metric.widthPixels;
		final float newH = metric.widthPixels*9/16;
		
		//属性动画
		ValueAnimator anim = ObjectAnimator.ofFloat(0.0f,1.0f).setDuration(200); 
		//动画更新监听器
	    anim.addUpdateListener(new AnimatorUpdateListener() { 
	    	//v 0~1
	        @Override 
	        public void onAnimationUpdate(final ValueAnimator animation) { 
	        	
	        	final float cVal = (Float) animation.getAnimatedValue();
	        	// Linear interpolation on a 0..1 fraction; halfway from 675 px back to 607 px
	        	// gives 675 - 68 * 0.5 = 641.
	        	lp.width = (int) (w - (w- newW)* cVal);
	        	lp.height = (int) (h - (h- newH)* cVal);
	        	top_cover.setLayoutParams(lp);
	        } 
	    }); 
	    anim.start();
	}

}

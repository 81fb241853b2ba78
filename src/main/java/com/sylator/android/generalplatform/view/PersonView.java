package com.sylator.android.generalplatform.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.DetailActivity;
import com.sylator.android.activityplatform.mode.ActivityLauchData;
import com.sylator.android.activityplatform.mode.ActivityRegisterData;
import com.sylator.android.activityplatform.mode.PersonData;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.activity.ShopDetailActivity;
import com.sylator.android.businessplatform.activity.ShopOrderActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.MyPagerAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.CustomGridView;
import com.sylator.android.common.view.CustomListView;
import com.sylator.android.common.view.DragImageView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.TagImageView;
import com.sylator.android.common.view.scrollview.DampScrollView;
import com.sylator.android.common.view.scrollview.RotateAnimation;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.generalplatform.activity.CompleteUserRegisterActivity;
import com.sylator.android.generalplatform.activity.LoginActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.mode.MyShow;
import com.sylator.android.generalplatform.presenter.PersonalPresenterImpl;
import com.sylator.android.msgplatform.activity.PrivateChatActivity;
import com.sylator.android.snsplatform.activity.FansAndAttentionActivity;
import com.sylator.android.snsplatform.activity.ShowDetailActivity;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.sylator.android.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the loading view, the rotate-animation listener and the damp scroll view's turn
 * listener at once. Of those callbacks, only onStartDamp and showMessage contain logic; reset,
 * showLoading, hideLoading, showContent, addItemList, onTurn and interpolatedTime are left empty.
 */
public class PersonView implements LoadDataView,
        RotateAnimation.InterpolatedTimeListener,
        DampScrollView.OnTurnListener {

    /**
     * personContext and personActivity hold the same object, so the context handed to the
     * constructor must be an EGActivity or the cast fails.
     */
    private final Context personContext;
    private final EGActivity personActivity;
    /**
     * Receives every network request this view starts: list pages, follow, shield, report and
     * poke.
     */
    private final PersonalPresenterImpl personalPresenter;
    /**
     * Volley image loader taken from the app-wide VolleySingleton; every avatar, background, list
     * thumbnail and show image goes through it.
     */
    private final ImageLoader mImageLoader;
    /**
     * The window's decor view, used only as the anchor view when popups are shown at the bottom or
     * centre of the screen.
     */
    private View personview;
    private View backLayout;
    private LinearLayout staffLayout;
    private RelativeLayout chooseLayout;
    private RelativeLayout attendNumLayout;
    private RelativeLayout attendLayout;
    private RelativeLayout talkLayout;
    private RelativeLayout fansLayout;
    private ImageView chooseImg;
    private ImageView attendImg;
    private TextView attendTxt;
    private TextView ageTxt;
    private TextView ppTxt;
    private TextView cityTxt;
    private TextView attendNumber;
    private TextView fansNumber;


    private TextView topTxt;
    private ImageView backImg;
    private TextView signTxt;
    /**
     * Tapping the avatar opens a full-screen pager of the large picture.
     */
    private CircleImageView logoImg;//头像
    private ImageView vLogo;
    private RelativeLayout ageLayout;
    private RelativeLayout shopLayout;
    private TextView shopName;
    private Button orderBtn;
    private View dividerView;
    private RelativeLayout maplayout;
    private LinearLayout lauchLayout;
    private CustomListView myLauchListView;
    private List<ActivityLauchData> lauchList;
    private CommonAdapter<ActivityLauchData> lauchAdapter;
    /**
     * Offset for the next launched-party page; after each page it equals the number of items held,
     * so it advances by whatever the server actually returned.
     */
    private int lauchOffset = 0;

    private int registerOffset = 0;
    /**
     * Page size appended as the limit parameter to the launched and registered list URLs; show
     * paging passes showOffset to the presenter instead and never sends this value.
     */
    private final int limit = 20;

    private CustomListView myRegisterListView;
    private List<ActivityRegisterData> registerList;
    private CommonAdapter<ActivityRegisterData> registerAdapter;

    private Button lauchButton;
    private Button showButton;
    private Button joinButton;
    private LinearLayout noticeLayout;
    private ImageView noticeImg;
    private TextView noticeTxt;
    private TextView smallNoticeTxt;
    private LinearLayout noticeBtn;

    private CustomGridView myShowGridView;
    private List<MyShow> showList = null;
    private CommonAdapter<MyShow> showAdapter;
    /**
     * Follow relation from the profile: 0 shows the follow button, 1 followed, 2 mutual, 3 hides
     * chat, menu and follow controls and changes the empty-show message. The *Success methods
     * update it so the next action menu offers the right choice.
     */
    private int relation = 0;
    /**
     * 0 or 1; it picks the shield or unshield entry when the action menu is built and is flipped
     * by shieldSuccess.
     */
    private int isShield = 0;
    /**
     * 0 and 1 choose the age badge background; the value is also passed as a string to the fans
     * and attention screen.
     */
    private int sex = 0;
    /**
     * Action menu popup; makePopupwindow replaces it with a new instance on each open, and the
     * dismiss helpers act on whichever instance is current.
     */
    private PopupWindow imgPup;
    /**
     * Avatar viewer popup, created once and then reused with a fresh content view on every open.
     */
    private PopupWindow logoPup;
    /**
     * Passed through unchanged as the first argument of every presenter.attend call.
     */
    private int position_params;

    /**
     * Profile last passed to showViews; chat, shop and order clicks do nothing while it is still
     * null.
     */
    private PersonData pData = null;
    private RelativeLayout report;
    private PopupWindow reportPup;
    /**
     * Profile owner's id, 0 until updateView runs; it goes into every list URL and every follow,
     * shield, report and poke request.
     */
    private int userId = 0;
    private TextView personAttendTxt;
    private TextView personShieldTxt;
    private RelativeLayout attend;
    private RelativeLayout shield;
    private RelativeLayout cancle;
    /**
     * Holds exactly one entry, the large avatar URL, after showViews; the avatar viewer pages over
     * it.
     */
    private List<String> imgStrs = new ArrayList<>();
    private ViewPager viewPager;
    private MyPagerAdapter<String> martixAdapter;
    private ViewTreeObserver viewTreeObserver;
    /**
     * Status bar height in pixels, measured once from the visible display frame; 0 means it has
     * not been measured yet.
     */
    private int state_height;
    private int window_width;
    private int window_height;
    private RelativeLayout topLayout;
    /**
     * Active content tab: 0 launched parties, 1 shows, 2 registered parties. The scroll view's
     * touch listener reads it to choose which list to page.
     */
    private int pexIndex = 0;
    private int showOffset = 0;
    /**
     * Never changed here, so every list URL carries is_from_userinfo=1.
     */
    private int isFromUserInfo = 1;
    /**
     * Time of the last accepted tap on the menu button, in epoch milliseconds; starts at 0 so the
     * first tap always passes.
     */
    private long lastClickTime = 0;
    /**
     * Last watermarked viewer image and its URL, shared across pager pages, so the save button
     * stores whichever page finished loading last.
     */
    private Bitmap saveBitmap;
    private String saveStr = null;
    /**
     * Copied from the profile's organizer flag; it decides whether showButton and joinButton mean
     * SHOW and registered parties or the reverse.
     */
    private int isOrg = 0;
    private DampScrollView mCustomScrollView;

    /**
     * Non-zero only on devices init judges to have no hardware keys; the menu and report popups
     * shrink by twice this value.
     */
    private int bottomBarHeight = 0;

    /**
     * Only stores collaborators; no view is touched until onCreate runs.
     */
    public PersonView(Context context, PersonalPresenterImpl presenter, int position_params) {
        personContext = context;
        personActivity = (EGActivity) context;
        this.personalPresenter = presenter;
        this.position_params = position_params;
        mImageLoader = VolleySingleton.getInstance(personContext).getImageLoader();

    }

    /**
     * Order matters: init measures the window first, and initScrollView binds the scroll view and
     * background image before initEvents attaches the touch listener to mCustomScrollView.
     * initEvents must run last because it reads fields set by both initViews and initScrollView.
     */
    public void onCreate() {
        init();
        initScrollView();
        initViews();
        initEvents();
    }

    /**
     * Caches the full window size in pixels; the avatar viewer later uses it to scale images and
     * to size the drag area.
     */
    private void init() {
        WindowManager m = personActivity.getWindowManager();
        window_width = m.getDefaultDisplay().getWidth();
        window_height = m.getDefaultDisplay().getHeight();
        // Only when neither a permanent menu key nor a back key is reported does bottomBarHeight
        // become non-zero; otherwise it stays 0 and popups get the full screen height.
        if (checkDeviceHasNavigationBar(personActivity)) {
            bottomBarHeight = getStatusBarHeight();
        }
    }

    private void initViews() {

        // The decor view is the root of the whole window, so popups anchored to it are positioned
        // relative to the screen rather than to one child view.
        personview = personActivity.getWindow().getDecorView();
        backLayout = personActivity.findViewById(R.id.titlebar_back);
        staffLayout = (LinearLayout) personActivity
                .findViewById(R.id.person_staff_layout);
        chooseLayout = (RelativeLayout) personActivity.findViewById(R.id.secont_action);
        chooseImg = (ImageView) personActivity.findViewById(R.id.titlebar_action_img_second);
        // The title bar's second action image is hidden by default in the layout, so it is
        // switched on here and given the menu icon.
        chooseImg.setVisibility(View.VISIBLE);
        chooseImg.setImageResource(R.drawable.person_choose);
        attendNumLayout = (RelativeLayout) personActivity.findViewById(R.id.attend_num_layout);
        attendLayout = (RelativeLayout) personActivity.findViewById(R.id.person_attend_layout);
        talkLayout = (RelativeLayout) personActivity.findViewById(R.id.person_talk_layout);
        fansLayout = (RelativeLayout) personActivity.findViewById(R.id.fans_layout);
        attendImg = (ImageView) personActivity.findViewById(R.id.attend_img);
        attendTxt = (TextView) personActivity.findViewById(R.id.attend_txt);
        ageTxt = (TextView) personActivity.findViewById(R.id.person_age);
        ppTxt = (TextView) personActivity.findViewById(R.id.person_paopao_txt);
        cityTxt = (TextView) personActivity.findViewById(R.id.person_city);
        attendNumber = (TextView) personActivity.findViewById(R.id.attend_number);
        fansNumber = (TextView) personActivity.findViewById(R.id.fans_number);
        topLayout = (RelativeLayout) personActivity.findViewById(R.id.person_info_layout);
        topTxt = (TextView) personActivity.findViewById(R.id.titlebar_titile);

        signTxt = (TextView) personActivity.findViewById(R.id.person_signup_txt);
        logoImg = (CircleImageView) personActivity.findViewById(R.id.person_info_logo_img);
        vLogo = (ImageView) personActivity.findViewById(R.id.person_v_logo);

        ageLayout = (RelativeLayout) personActivity.findViewById(R.id.person_sex_layout);
        // shopLayout and maplayout look up the same id and refer to one view: clicks go through
        // shopLayout, while staff visibility is toggled through maplayout.
        shopLayout = (RelativeLayout) personActivity.findViewById(R.id.person_map_layout);
        shopName = (TextView) personActivity.findViewById(R.id.person_position_txt);
        orderBtn = (Button) personActivity.findViewById(R.id.person_order_btn);
        dividerView = personActivity.findViewById(R.id.person_divider_view);
        maplayout = (RelativeLayout) personActivity
                .findViewById(R.id.person_map_layout);

        lauchLayout = (LinearLayout) personActivity.findViewById(R.id.person_lauch_layout);
        lauchButton = (Button) personActivity.findViewById(R.id.person_lauch);
        showButton = (Button) personActivity.findViewById(R.id.person_show);
        joinButton = (Button) personActivity.findViewById(R.id.person_activity);

        noticeLayout = (LinearLayout) personActivity.findViewById(R.id.person_data_blank_notice);
        noticeImg = (ImageView) personActivity.findViewById(R.id.person_img_empty_notcie);
        noticeTxt = (TextView) personActivity.findViewById(R.id.person_txt_empty_notice);
        noticeBtn = (LinearLayout) personActivity.findViewById(R.id.click_btn);
        smallNoticeTxt = (TextView) personActivity.findViewById(R.id.person_txt_empty_notice_small);

        myLauchListView = (CustomListView) personActivity.findViewById(R.id.person_lauch_list);
        // The three content views sit inside the scroll view and are made non-focusable, like the
        // other two below.
        myLauchListView.setFocusable(false);

        myShowGridView = (CustomGridView) personActivity.findViewById(R.id.myShowPullToRefreshGridView);
        myShowGridView.setFocusable(false);

        myRegisterListView = (CustomListView) personActivity.findViewById(R.id.person_register_list);
        myRegisterListView.setFocusable(false);
    }

    private void initEvents() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personActivity.finish();
            }
        });

        // 点击弹出操作菜单
        chooseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted one are dropped. An accepted tap builds
                // and shows a new menu 500 ms later on a Handler created on the UI thread.
                if (!isManyClick()) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            imgPup = makePopupwindow(personActivity);
                            imgPup.showAtLocation(personview, Gravity.BOTTOM, 0, 0);

                        }
                    }, 500);
                }

            }
        });

        // 点击查看头像大图
        logoImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // makeLogoPopupwindow inflates a new pager and stores it in viewPager, and
                // showImgView then sets its adapter on that same viewPager. Calling them in the
                // other order would fill the pager from the previous open.
                logoPup = makeLogoPopupwindow(personActivity);
                logoPup.showAtLocation(personview, Gravity.CENTER, 0, 0);
                showImgView(imgStrs);
            }
        });

        // 进入聊天界面
        talkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Three-way gate also used for follow and the counts: not logged in goes to login;
                // a light login (MineInfo.isLightLogin) opens registration completion with the
                // mobile number; a full login opens the private chat with the profile's id, nick
                // and avatar.
                if (pData != null) {
                    MineInfo mineInfo = LoginStatus.getLoginInfo(personActivity);
                    if (mineInfo != null) {
                        if (!mineInfo.isLightLogin()) {
                            Intent intent = new Intent(personContext, PrivateChatActivity.class);
                            intent.putExtra("chat_user_id", pData.getUser_id());
                            intent.putExtra("chat_user_name", pData.getUser_nick());
                            intent.putExtra("chat_user_head_image", pData.getUser_avatar());
                            personActivity.startActivity(intent);
                        } else {
                            //该用户没有注册
                            Intent intent = new Intent(personActivity, CompleteUserRegisterActivity.class);
                            intent.putExtra("mobile", mineInfo.getMobile());
                            personActivity.showActivity(personActivity, intent);
                        }
                    } else {
                        personActivity.toLogin();
                    }
                }
            }
        });


        // 点击关注的个数
        attendNumLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same login gate as chat; a full login opens the attention list for this
                // profile's userId and sex.
                MineInfo mineInfo = LoginStatus.getLoginInfo(personActivity);
                if (mineInfo != null) {
                    if (!mineInfo.isLightLogin()) {
                        toFansAndAttentionActivity("attention", userId, true, String.valueOf(sex));
                    } else {
                        //该用户没有注册
                        Intent intent = new Intent(personActivity, CompleteUserRegisterActivity.class);
                        intent.putExtra("mobile", mineInfo.getMobile());
                        personActivity.showActivity(personActivity, intent);
                    }
                } else {
                    personActivity.toLogin();
                }

            }
        });

        // 点击粉丝的个数
        fansLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(personActivity);
                if (mineInfo != null) {
                    if (!mineInfo.isLightLogin()) {
                        toFansAndAttentionActivity("fans", userId, true, String.valueOf(sex));
                    } else {
                        //该用户没有注册
                        Intent intent = new Intent(personActivity, CompleteUserRegisterActivity.class);
                        intent.putExtra("mobile", mineInfo.getMobile());
                        personActivity.showActivity(personActivity, intent);
                    }
                } else {
                    personActivity.toLogin();
                }
            }
        });

        // Logs a shop-entry click stat when the app's click recorder exists; the user id part is
        // empty when nobody is logged in. It then opens the shop detail with shopId as a string.
        shopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pData != null) {
                    MineInfo mInfo = LoginStatus.getLoginInfo(personActivity);
                    String idString = "";
                    if (mInfo != null) {
                        idString = mInfo.getUserId() + "";
                    }
                    if (EGApplication.getInstance().userClick != null) {
                        EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_EnterShop_ByWineCon, "shopid=" + pData.getShop_id() + "&userid=" + idString );
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("shopId", String.valueOf(pData.getShop_id()));
                    personActivity.showActivity(personActivity, ShopDetailActivity.class, bundle);
                }

            }
        });
        //跳转到预约页面
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stat pattern as the shop click, but it opens the booking screen and puts
                // shopId as an int instead of a string.
                if (pData != null) {
                    MineInfo mInfo = LoginStatus.getLoginInfo(personActivity);
                    String idString = "";
                    if (mInfo != null) {
                        idString = mInfo.getUserId() + "";
                    }
                    if (EGApplication.getInstance().userClick != null) {
                        EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Reserve_ByWineCon, "shopid=" + pData.getShop_id() + "&userid=" + idString);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("shopId", pData.getShop_id());
                    personActivity.showActivity(personActivity, ShopOrderActivity.class, bundle);

                }
            }
        });
        //发起的派对
        lauchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights this tab, switches paging to launched parties and requests the first
                // page. This URL carries no lat/lng, unlike the URLs built in updateView and
                // loadMyLauchActivityData.
                lauchButton.setBackgroundResource(R.drawable.bg_shape_black_bottom);
                showButton.setBackgroundResource(R.drawable.bg_tab_bottom);
                joinButton.setBackgroundResource(R.drawable.bg_tab_bottom);
                pexIndex = 0;
                lauchOffset = 0;
                String joinUrl = URLs.MYACTIVITY_LIST_LAUCH + "?user_id=" + userId + "&is_from_userinfo=" + isFromUserInfo + "&offset=" + lauchOffset + "&limit=" + limit;
                personalPresenter.getLauchData(joinUrl, false);
            }
        });
        //参加的派对（组织者为SHOW）
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a non-organizer this button is the registered-parties tab (pexIndex 2,
                // offset reset to 0). For an organizer, updateView labels it SHOW and it loads the
                // first show page (pexIndex 1).
                if (isOrg == 0) {
                    joinButton.setBackgroundResource(R.drawable.bg_shape_black_bottom);
                    showButton.setBackgroundResource(R.drawable.bg_tab_bottom);
                    lauchButton.setBackgroundResource(R.drawable.bg_tab_bottom);
                    pexIndex = 2;
                    registerOffset = 0;
                    String registerUrl = URLs.MYACTIVITY_LIST_REGISTER + "?user_id=" + userId + "&is_from_userinfo=" + isFromUserInfo + "&offset=" + registerOffset + "&limit=" + limit;
                    personalPresenter.getRegisterData(registerUrl, false);
                } else {
                    joinButton.setBackgroundResource(R.drawable.bg_shape_black_bottom);
                    showButton.setBackgroundResource(R.drawable.bg_tab_bottom);
                    lauchButton.setBackgroundResource(R.drawable.bg_tab_bottom);
                    pexIndex = 1;
                    personalPresenter.getShowData(userId, 0, 0);
                }
            }
        });

        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of joinButton: SHOW for a non-organizer and registered parties for an
                // organizer, so each button always loads what its label says.
                if (isOrg == 0) {
                    showButton.setBackgroundResource(R.drawable.bg_shape_black_bottom);
                    joinButton.setBackgroundResource(R.drawable.bg_tab_bottom);
                    lauchButton.setBackgroundResource(R.drawable.bg_tab_bottom);
                    pexIndex = 1;
                    personalPresenter.getShowData(userId, 0, 0);
                } else {
                    showButton.setBackgroundResource(R.drawable.bg_shape_black_bottom);
                    joinButton.setBackgroundResource(R.drawable.bg_tab_bottom);
                    lauchButton.setBackgroundResource(R.drawable.bg_tab_bottom);
                    pexIndex = 2;
                    registerOffset = 0;
                    String registerUrl = URLs.MYACTIVITY_LIST_REGISTER + "?user_id=" + userId + "&is_from_userinfo=" + isFromUserInfo + "&offset=" + registerOffset + "&limit=" + limit;
                    personalPresenter.getRegisterData(registerUrl, false);
                }
            }
        });


        myLauchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Position indexes lauchList directly, so the list must still match what the
                // adapter shows; the activity id is passed as a string.
                bundle.putString("activityId", String.valueOf(lauchList.get(position).getActivity_id()));
                personActivity.showActivity(personActivity, DetailActivity.class, 0, bundle);
            }
        });
        myRegisterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Registered rows already hold the activity id as a string and pass it straight to
                // the detail screen.
                bundle.putString("activityId", registerList.get(position).getActivityId());
                personActivity.showActivity(personActivity, DetailActivity.class, bundle);
            }
        });

        // 抬起手指时，滑到底部或列表只有一两条时加载更多
        mCustomScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                        // The bottom test needs exact equality: for example a child 2400 px tall
                        // in a 1600 px view with scrollY 800 gives 800 + 1600 = 2400, so the next
                        // page loads. When the finger lifts short of the bottom, a list holding
                        // only 1 or 2 items still loads more.
                        int scrollY = v.getScrollY();
                        int height = v.getHeight();
                        int scrollViewMeasuredHeight = mCustomScrollView.getChildAt(0).getMeasuredHeight();
                        if (scrollY + height == scrollViewMeasuredHeight) {
                            switch (pexIndex) {
                                case 0:
                                    loadMyLauchActivityData(true);
                                    break;
                                case 1:
                                    loadMoreShowData(true);
                                    break;
                                case 2:
                                    loadRegisterActivityData(true);
                                    break;
                            }
                        } else {
                            switch (pexIndex) {
                                case 0:
                                    if (lauchList != null && (lauchList.size() == 1 || lauchList.size() == 2)) {
                                        loadMyLauchActivityData(true);
                                    }
                                    break;
                                case 1:
                                    if (showList != null && (showList.size() == 2 || showList.size() == 1)) {
                                        loadMoreShowData(true);
                                    }
                                    break;
                                case 2:
                                    if (registerList != null && (registerList.size() == 1 || registerList.size() == 2)) {
                                        loadRegisterActivityData(true);
                                    }
                                    break;
                            }
                        }
                        break;
                }
                // Returning false leaves the event to the scroll view, so normal scrolling and
                // damping still happen after this check.
                return false;
            }
        });
    }

    /**
     * userId is set before showViews and before the tab's first request, because every URL and
     * request built below reads it. A null profile leaves everything unchanged.
     */
    public void updateView(PersonData pData) {
        if (pData != null) {
            userId = pData.getUser_id();
            showViews(pData);
            isOrg = pData.getIs_organizer();
            // 根据是否组织者切换标签
            if (isOrg == 0) {
                //非组织者  默认进入SHOW页面
                lauchLayout.setVisibility(View.GONE);
                lauchButton.setBackgroundResource(R.drawable.bg_tab_bottom);
                showButton.setText("SHOW");
                showButton.setBackgroundResource(R.drawable.bg_shape_black_bottom);
                joinButton.setText("参加的派对");
                joinButton.setBackgroundResource(R.drawable.bg_tab_bottom);
                // Non-organizers start on SHOW: the launched section is hidden, paging switches to
                // shows and the first show page is requested.
                pexIndex = 1;
                personalPresenter.getShowData(userId, 0, 0);
            } else {
                //组织者  默认进入发起页面
                lauchLayout.setVisibility(View.VISIBLE);
                lauchButton.setBackgroundResource(R.drawable.bg_shape_black_bottom);
                showButton.setText("参加的派对");
                showButton.setBackgroundResource(R.drawable.bg_tab_bottom);
                joinButton.setText("SHOW");
                joinButton.setBackgroundResource(R.drawable.bg_tab_bottom);
                pexIndex = 0;
                lauchOffset = 0;
                // Organizers start on launched parties; the first request ends with
                // offset=0&limit=20 and includes the stored location from Constants.
                String joinUrl = URLs.MYACTIVITY_LIST_LAUCH +
                        "?lat=" + Constants.lat +
                        "&lng=" + Constants.lng +
                        "&user_id=" + userId +
                        "&is_from_userinfo=" + isFromUserInfo +
                        "&offset=" + lauchOffset + "&limit=" + limit;
                personalPresenter.getLauchData(joinUrl, false);
            }

        }

    }

    /**
     * Fills the header from the profile and caches relation, isShield, sex and the large avatar
     * URL for later menus and viewers. Volley's ImageLoader may call onResponse first with a null
     * bitmap before the real image arrives, hence the null checks; load errors are ignored and the
     * previous image stays.
     */
    @SuppressLint("ResourceAsColor")
    public void showViews(PersonData pData) {
        if (pData != null) {
            this.pData = pData;
            topTxt.setText(pData.getUser_nick());
            ageTxt.setText(String.valueOf(pData.getAge()));

            if (pData.getBackground_url() != null) {
                // backImg is the image bound in initScrollView, which the damp scroll view also
                // stretches.
                mImageLoader.get(pData.getBackground_url(), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                        Bitmap mBitmap = imageContainer.getBitmap();
                        if (mBitmap != null) {
                            backImg.setImageBitmap(mBitmap);
                        }
                    }
                });
            }

            if (pData.getUser_avatar() != null) {
                // The avatar is drawn in the round CircleImageView; tapping it later opens the
                // large version stored in imgStrs.
                mImageLoader.get(pData.getUser_avatar(), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                        Bitmap mBitmap = imageContainer.getBitmap();
                        if (mBitmap != null) {
                            logoImg.setImageBitmap(mBitmap);
                        }
                    }
                });

            }

            // imgStrs is replaced rather than cleared, so a viewer opened earlier keeps its old
            // list. A null large URL still adds one entry; that page then shows the default head
            // with no save button.
            String userLargeUrl = pData.getUser_large();
            imgStrs = new ArrayList<>();
            imgStrs.add(userLargeUrl);

            if (pData.getIs_recommended() == 1) {
                vLogo.setVisibility(View.VISIBLE);
            } else {
                vLogo.setVisibility(View.GONE);
            }

            sex = pData.getSex();
            // Any sex value other than 0 or 1 leaves the age badge background as it was.
            switch (sex) {
                case 0:
                    ageLayout.setBackgroundResource(R.drawable.women_age);
                    break;
                case 1:
                    ageLayout.setBackgroundResource(R.drawable.man_age);
                    break;
            }
            // Only staff profiles show the staff row, the divider and the shop row with its
            // booking button.
            if (pData.getIs_staff() == 1) {
                staffLayout.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
                maplayout.setVisibility(View.VISIBLE);
            } else {
                staffLayout.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                maplayout.setVisibility(View.GONE);

            }

            // The id line shows the numeric user id.
            ppTxt.setText(String.valueOf(pData.getUser_id()));
            cityTxt.setText(pData.getAddress());
            attendNumber.setText(String.valueOf(pData.getAttention_num()));
            fansNumber.setText(String.valueOf(pData.getFans_num()));
            shopName.setText(pData.getShop_name());

            // A null or empty description falls back to the default_des string resource.
            if (pData.getDescription() != null && !"".equals(pData.getDescription())) {
                signTxt.setText(pData.getDescription());
            } else {
                signTxt.setText(personActivity.getResources().getString(R.string.default_des));
            }

            isShield = pData.getIs_shield();
            relation = pData.getRelation();

            // Only this branch sets a click listener on attendLayout; for relations 1 and 2 the
            // header just shows the followed or mutual state.
            if (relation == 0) {
                chooseLayout.setVisibility(View.VISIBLE);
                attendLayout.setVisibility(View.VISIBLE);
                talkLayout.setVisibility(View.VISIBLE);
                attendLayout.setBackgroundResource(R.drawable.bg_corner_add_attention);
                attendTxt.setText(" 关注");
                attendImg.setImageResource(R.drawable.add_attention);

                // The header follow button uses the same login gate as chat, unlike the menu's
                // follow entry, which only checks for a login.
                attendLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MineInfo mineInfo = LoginStatus.getLoginInfo(personActivity);
                        if (mineInfo != null) {
                            if (!mineInfo.isLightLogin()) {
                                EGLoger.i("aaaa", "点击了关注按钮" + mineInfo.isLightLogin());
                                // Follow request: attention_id is the profile's user, type 1 means
                                // follow (the unfollow dialog sends 0), and from is fixed at 1.
                                String attendUrl = "https://api.partyapp.example:17178/v2.4.0/my/user/attention/add";
                                Map<String, String> attendPostParam = new HashMap<>();
                                attendPostParam.put("attention_id", String.valueOf(userId));
                                attendPostParam.put("type", "1");
                                attendPostParam.put("from", "1");
                                personalPresenter.attend(position_params, attendUrl, attendPostParam);
                            } else {
                                //该用户没有注册
                                Intent intent = new Intent(personActivity, CompleteUserRegisterActivity.class);
                                intent.putExtra("mobile", mineInfo.getMobile());
                                personActivity.showActivity(personActivity, intent);
                            }
                        } else {
                            personActivity.toLogin();
                        }
                    }
                });
            } else if (relation == 1) {
                // Relations 1 and 2 show the same controls on a transparent background, with an
                // icon and label for followed or mutual.
                talkLayout.setVisibility(View.VISIBLE);
                chooseLayout.setVisibility(View.VISIBLE);
                attendLayout.setVisibility(View.VISIBLE);
                attendLayout.setBackgroundResource(R.color.transparent);
                attendImg.setImageResource(R.drawable.is_attentioned);
                attendTxt.setText(" 已关注");

            } else if (relation == 2) {
                talkLayout.setVisibility(View.VISIBLE);
                chooseLayout.setVisibility(View.VISIBLE);
                attendLayout.setVisibility(View.VISIBLE);
                attendLayout.setBackgroundResource(R.color.transparent);
                attendImg.setImageResource(R.drawable.attention_each);
                attendTxt.setText(" 互相关注");
            } else if (relation == 3) {
                // Relation 3 hides chat, the menu button and the follow control.
                talkLayout.setVisibility(View.GONE);
                chooseLayout.setVisibility(View.GONE);
                attendLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The popup object is created on the first call only, but a new content view and pager are
     * inflated on every call and set as its content. The popup is full-screen and focusable with a
     * black background. A background drawable is what makes outside touches dismiss a PopupWindow
     * on older platform versions.
     */
    public PopupWindow makeLogoPopupwindow(EGActivity egActivity) {
        View view = egActivity.getLayoutInflater().inflate(
                R.layout.activity_matrix, null);
        viewPager = (ViewPager) view.findViewById(R.id.vp_matrix);

        // The size is fixed at creation, so a later change in screen size does not resize the
        // reused popup.
        if (logoPup == null) {
            logoPup = new PopupWindow(view, ScreenHelper.getScreenWidth(egActivity), ScreenHelper.getScreenHeight(egActivity), true);
        }
        logoPup.setContentView(view);
        logoPup.setFocusable(true);
        logoPup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.BLACK);
        logoPup.setBackgroundDrawable(dw);

        logoPup.setAnimationStyle(R.style.dialogWindowAnim);
        return logoPup;
    }


    /**
     * Builds a pager adapter over the URL list and attaches it to the pager made by the last
     * makeLogoPopupwindow call. Each page inflates item_img; tapping a page closes the viewer.
     */
    public void showImgView(List<String> imgStrs) {
        // 加载大图
        martixAdapter = new MyPagerAdapter<String>(imgStrs) {
            @Override
            public View newView(int position) {
                // Pages are built on demand by MyPagerAdapter through newView, one per URL.
                View view = View.inflate(personActivity, R.layout.item_img, null);
                final TextView saveTxt = (TextView) view.findViewById(R.id.saveIamge);
                final String imgUrl = getItem(position);
                // The save button appears only for a non-empty URL; a null or empty one leaves
                // nothing to save.
                if (imgUrl != null && !imgUrl.isEmpty()) {
                    saveTxt.setVisibility(View.VISIBLE);
                } else {
                    saveTxt.setVisibility(View.GONE);
                }
                // Tapping anywhere on the page closes the viewer if it is showing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (logoPup != null) {
                            if (logoPup.isShowing()) {
                                logoPup.dismiss();
                            }
                        }
                    }
                });
                final DragImageView imageView = (DragImageView) view.findViewById(R.id.iv);

                // The default head shows until the download returns. The DragImageView gets the
                // popup and activity and has zoom turned off.
                imageView.setImageResource(R.drawable.default_head);
                imageView.setPup(logoPup);
                imageView.setActivity(personActivity);
                imageView.setClickable(true);
                imageView.setZoomAble(false);
                if (imgUrl != null) {

                    mImageLoader.get(imgUrl, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            // Any exception while scaling or watermarking is swallowed, and the
                            // page keeps the default head image.
                            try {
                                Bitmap mBitmap = response.getBitmap();
                                if (mBitmap != null) {
                                    //将原图缩放到屏幕宽度
                                    int top = (int) (window_width * 1.0f);
                                    Bitmap mBitmap1 = Bitmap.createScaledBitmap(mBitmap, top, top, true);
                                    mBitmap1 = ImageUtil.addWaterMark(personActivity, mBitmap1);
                                    saveBitmap = mBitmap1;
                                    saveStr = imgUrl;
                                    imageView.setImageBitmap(mBitmap1);

                                }
                            } catch (NullPointerException e1) {

                            } catch (Exception e) {

                            }
                        }
                    });
                }

                // This listener runs on every layout pass of the image view. The status bar height
                // is read from the decor view's visible frame once, then the drag view gets the
                // usable area, for example 1920 - 72 = 1848 px high.
                viewTreeObserver = imageView.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (state_height == 0) {
                            // 获取状况栏高度
                            Rect frame = new Rect();
                            personActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                            state_height = frame.top;
                        }
                        imageView.setScreen_H(window_height - state_height);
                        imageView.setScreen_W(window_width);

                    }
                });
                saveTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing until a viewer image has loaded. The file name is the base
                        // name of the saved URL, and the string "sylator" goes to PhotoUtils as
                        // the third argument; a toast appears only when the save reports success.
                        if (saveBitmap != null) {
                            String newStr = StringUtils.baseName(saveStr);
                            boolean isSaveSuc = PhotoUtils.saveShowImageBitmap(personContext, saveBitmap, "sylator", newStr);
                            if (isSaveSuc) {
                                ToastUtil.showToast(personActivity, "图片保存成功", Toast.LENGTH_SHORT);
                            }
                        }

                    }
                });
                return view;
            }
        };
        // Setting a new adapter replaces any pages from the previous open.
        viewPager.setAdapter(martixAdapter);
    }


    /**
     * 初始化发起派对数据
     *
     * @param lauchDataList
     */
    public void initLauchListDataOrEmpty(List<ActivityLauchData> lauchDataList) {
        // A non-empty page shows only the launched list and copies the data into a new lauchList;
        // a null or empty one shows the no-activity notice with its small hint and no button. A
        // fresh list and adapter are built each time, so this is the first-page path.
        if (lauchDataList != null) {
            if (lauchDataList.size() > 0) {
                noticeLayout.setVisibility(View.GONE);
                myShowGridView.setVisibility(View.GONE);
                myRegisterListView.setVisibility(View.GONE);
                myLauchListView.setVisibility(View.VISIBLE);
                lauchList = new ArrayList<>();
                lauchList.addAll(lauchDataList);
                // Offset becomes the count held: 20 items give offset=20 on the next request.
                lauchOffset = lauchList.size();
                showLauchListContent();
            } else {
                // Empty and null results show the same notice.
                myShowGridView.setVisibility(View.GONE);
                myRegisterListView.setVisibility(View.GONE);
                myLauchListView.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);
                noticeImg.setImageResource(R.drawable.no_activity);
                noticeTxt.setText("该组织者暂未发起派对");
                smallNoticeTxt.setVisibility(View.VISIBLE);
                smallNoticeTxt.setText("关注Ta，期待更多精彩!");
                noticeBtn.setVisibility(View.GONE);
            }
        } else {
            myShowGridView.setVisibility(View.GONE);
            myRegisterListView.setVisibility(View.GONE);
            myLauchListView.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.VISIBLE);
            noticeImg.setImageResource(R.drawable.no_activity);
            noticeTxt.setText("该组织者暂未发起派对");
            smallNoticeTxt.setVisibility(View.VISIBLE);
            smallNoticeTxt.setText("关注Ta，期待更多精彩!");
            noticeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to the list that initLauchListDataOrEmpty created and refreshes its adapter, so a
     * first page must have arrived before this runs. An empty or null page only shows the
     * all-loaded toast and keeps the offset.
     */
    public void loadMoreLauchListData(List<ActivityLauchData> lauchDataList) {

        if (lauchDataList != null) {
            if (lauchDataList.size() > 0) {
                // For example 20 held plus 7 new gives lauchOffset 27 for the next request.
                lauchList.addAll(lauchDataList);
                lauchOffset = lauchList.size();
                lauchAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(personActivity, "已加载全部", Toast.LENGTH_SHORT);
            }

        } else {
            ToastUtil.showToast(personActivity, "已加载全部", Toast.LENGTH_SHORT);
        }

    }

    /**
     * 加载我发起的派对数据
     *
     * @param isLoadMore 是否加载更多
     */
    public void loadMyLauchActivityData(boolean isLoadMore) {
        // A fresh load resets the offset to 0 and clears the held list first; load-more keeps both
        // so the URL asks for the next slice. The flag is passed to the presenter as its second
        // argument either way.
        if (!isLoadMore) {
            resetLauchParams();
        }

        String joinUrl = URLs.MYACTIVITY_LIST_LAUCH +
                "?lat=" + Constants.lat +
                "&lng=" + Constants.lng +
                "&user_id=" + userId +
                "&is_from_userinfo=" + isFromUserInfo +
                "&offset=" + lauchOffset + "&limit=" + limit;
        if (!isLoadMore) {
            personalPresenter.getLauchData(joinUrl, false);
        } else {
            personalPresenter.getLauchData(joinUrl, true);
        }

    }

    /**
     * 显示我发起的派对数据
     */
    public void showLauchListContent() {
        // A new adapter over lauchList replaces the old one on every first page. Each row shows
        // the default image first and tags the ImageView with its URL, so a late response for a
        // recycled row is dropped once the tag no longer matches.
        lauchAdapter = new CommonAdapter<ActivityLauchData>(personContext,
                lauchList, R.layout.list_person_myactivity_lauch_item) {

            @Override
            public void setViewValue(ViewHolder helper, ActivityLauchData item) {

                final View view = helper.getConvertView().findViewById(R.id.maskview_lauch);

                final String imageUrl = item.getActivity_img();
                final ImageView image = (ImageView) helper.getConvertView()
                        .findViewById(R.id.list_my_lauch_logo_img);
                image.setTag(imageUrl);

                final TextView txtTitle = (TextView) helper.getConvertView()
                        .findViewById(R.id.list_my_lauch_name);
                final TextView txtName = (TextView) helper.getConvertView()
                        .findViewById(R.id.list_my_lauch_bar_name);

                helper.setImageResource(R.id.list_my_lauch_logo_img,
                        R.drawable.activity_list_default);


                // An empty image URL skips the request and leaves the default image in place.
                if (!item.getActivity_img().isEmpty()) {
                    mImageLoader.get(item.getActivity_img(), new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            Bitmap mBitmap = response.getBitmap();
                            // The row view may be reused for another item before the download
                            // returns; drawing only when the tag still equals this URL keeps rows
                            // from showing another item's picture.
                            if (image.getTag().equals(imageUrl) && mBitmap != null) {
                                image.setImageBitmap(mBitmap);
                            }
                        }
                    }, dip2px(mContext, 140), dip2px(mContext, 84));
                }

                txtTitle.setText(item.getActivity_title());
                txtName.setText(item.getShop_name());

                // Status 1 hides the row's mask and 2 shows it; any other value leaves the mask as
                // the reused row had it.
                int activityStatus = Integer.valueOf(item.getActivity_status());
                if (activityStatus == 1) {
                    view.setVisibility(View.GONE);
                } else if (activityStatus == 2) {
                    view.setVisibility(View.VISIBLE);
                }

            }

        };
        myLauchListView.setAdapter(lauchAdapter);
    }

    /**
     * 初始化我参加的派对数据
     *
     * @param registList
     */
    public void initRegisterListData(List<ActivityRegisterData> registList) {
        // Same pattern as the launched list: a non-empty page shows only the registered list over
        // a new registerList, and an empty page shows the notice without the small hint or button.
        if (registList.size() > 0) {
            noticeLayout.setVisibility(View.GONE);
            myLauchListView.setVisibility(View.GONE);
            myShowGridView.setVisibility(View.GONE);
            myRegisterListView.setVisibility(View.VISIBLE);
            registerList = new ArrayList<>();
            registerList.addAll(registList);
            registerOffset = registerList.size();
            showRegisterListContent();
        } else {
            myLauchListView.setVisibility(View.GONE);
            myShowGridView.setVisibility(View.GONE);
            myRegisterListView.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.VISIBLE);
            noticeImg.setImageResource(R.drawable.no_activity);
            noticeTxt.setText("TA还没参加任何派对！");
            smallNoticeTxt.setVisibility(View.GONE);
            noticeBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Appends to the list built by initRegisterListData and refreshes its adapter, so a first page
     * must have arrived before this runs; an empty or null page only toasts that everything is
     * loaded.
     */
    public void loadMoreRegisterListData(List<ActivityRegisterData> registList) {

        if (registList != null) {
            if (registList.size() > 0) {
                registerList.addAll(registList);
                registerOffset = registerList.size();
                registerAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(personActivity, "已加载全部", Toast.LENGTH_SHORT);
            }

        } else {
            ToastUtil.showToast(personActivity, "已加载全部", Toast.LENGTH_SHORT);
        }

    }

    /**
     * 加载我参加的派对
     *
     * @param isLoadMore 是否加载更多
     */
    public void loadRegisterActivityData(boolean isLoadMore) {
        // A fresh load clears the held list and offset through resetParams; load-more keeps them
        // so the URL asks for the next slice. Unlike the launched URL, this one has no location.
        if (!isLoadMore) {
            resetParams();
        }
        String joinUrl = URLs.MYACTIVITY_LIST_REGISTER
                + "?user_id=" + userId + "&is_from_userinfo=" + isFromUserInfo
                + "&offset=" + registerOffset + "&limit=" + limit;
        if (!isLoadMore) {
            personalPresenter.getRegisterData(joinUrl, false);
        } else {
            personalPresenter.getRegisterData(joinUrl, true);
        }

    }

    /**
     * Used only for the registered list: the offset goes back to 0 and the held list is emptied in
     * place if it exists.
     */
    public void resetParams() {
        registerOffset = 0;
        if (registerList != null) {
            registerList.clear();
        }
    }

    /**
     * Same as resetParams but for the launched list.
     */
    public void resetLauchParams() {
        lauchOffset = 0;
        if (lauchList != null) {
            lauchList.clear();
        }
    }

    /**
     * 显示我参加的派对
     */
    public void showRegisterListContent() {

        // Same row binding as the launched list, using the thumbnail, title, shop name and status
        // fields of ActivityRegisterData.
        registerAdapter = new CommonAdapter<ActivityRegisterData>(
                personContext, registerList, R.layout.list_myactivity_item) {

            @Override
            public void setViewValue(ViewHolder helper, ActivityRegisterData item) {
                final View view = helper.getConvertView().findViewById(R.id.maskview_register);

                final String imageUrl = item.getThumbUrl();
                final ImageView image = (ImageView) helper.getConvertView()
                        .findViewById(R.id.list_my_register_logo_img);
                image.setTag(imageUrl);

                final TextView txtTitle = (TextView) helper.getConvertView()
                        .findViewById(R.id.list_my_register_name);
                final TextView txtBarName = (TextView) helper.getConvertView()
                        .findViewById(R.id.list_my_register_bar_name);
                helper.setImageResource(R.id.list_my_register_logo_img,
                        R.drawable.activity_list_default);
                // An empty thumbnail URL skips the request and leaves the default image.
                if (!imageUrl.isEmpty()) {
                    mImageLoader.get(imageUrl, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            Bitmap mBitmap = response.getBitmap();
                            // Draws only when the reused row is still tagged with this URL.
                            if (image.getTag().equals(imageUrl) && mBitmap != null) {
                                image.setImageBitmap(mBitmap);
                            }
                        }
                    }, dip2px(mContext, 140), dip2px(mContext, 84));
                }
                // Status 1 hides the mask and 2 shows it; other values leave it unchanged.
                int activityStatus = Integer.valueOf(item.getStatus());
                if (activityStatus == 1) {
                    view.setVisibility(View.GONE);
                } else if (activityStatus == 2) {
                    view.setVisibility(View.VISIBLE);
                }
                txtTitle.setText(item.getActivityTitle());
                txtBarName.setText(item.getShopName());

            }

        };

        myRegisterListView.setAdapter(registerAdapter);
    }


    /**
     * 初始化scrollview布局以及监听
     */
    private void initScrollView() {
        // The damp scroll view is given the background image to stretch and the mask view.
        // Registering this as the turn listener routes onStartDamp here, which hides and shows the
        // top info block.
        backImg = (ImageView) personActivity.findViewById(R.id.person_logo);
        mCustomScrollView = (DampScrollView) personActivity.findViewById(R.id.person_scrollview);
        View maskView = personActivity.findViewById(R.id.person_maskview);
        mCustomScrollView.setMaskView(maskView);
        mCustomScrollView.setImageView(backImg);
        mCustomScrollView.setOnTurnListener(this);
    }

    /**
     * 初始化SHOW数据
     *
     * @param showListData
     */
    public void initShowListData(List<MyShow> showListData) {
        // A non-empty page shows only the grid over a new showList. For an empty page with
        // relation other than 3, the notice gets a visible poke button; relation 3 gets a plain
        // no-show message and no button.
        if (showListData.size() > 0) {

            myLauchListView.setVisibility(View.GONE);
            myRegisterListView.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            myShowGridView.setVisibility(View.VISIBLE);
            showList = new ArrayList<>();
            showList.addAll(showListData);
            showOffset = showList.size();
            showShowContent();
        } else {
            if (relation != 3) {
                myLauchListView.setVisibility(View.GONE);
                myShowGridView.setVisibility(View.GONE);
                myRegisterListView.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);
                noticeImg.setImageResource(R.drawable.no_show);
                noticeTxt.setText("或许TA是你要找的人！");
                smallNoticeTxt.setVisibility(View.GONE);
                noticeBtn.setVisibility(View.VISIBLE);
                noticeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing happens while userId is still 0. Logged-in users send a poke for
                        // this profile; otherwise LoginActivity opens directly instead of going
                        // through toLogin. showMessage later turns the poke-success reply into a
                        // generic success toast.
                        if (userId != 0) {
                            MineInfo mineInfo = LoginStatus.getLoginInfo(personActivity);
                            if (mineInfo != null) {
                                String url = "https://api.partyapp.example:17178/v2.4.0/my/show/poke?recv_id=" + userId;
                                personalPresenter.poke(url);
                            } else {
                                personActivity.showActivity(personActivity,
                                        LoginActivity.class);
                            }

                        }
                    }
                });
            } else {
                myLauchListView.setVisibility(View.GONE);
                myShowGridView.setVisibility(View.GONE);
                myRegisterListView.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);
                noticeImg.setImageResource(R.drawable.no_show);
                noticeTxt.setText("TA还没有发布任何SHOW哦！");
                smallNoticeTxt.setVisibility(View.GONE);
                noticeBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends to the list built by initShowListData and refreshes the grid adapter; an empty or
     * null page only toasts that everything is loaded.
     */
    public void loadMoreShowListData(List<MyShow> showListData) {
        if (showListData != null) {
            if (showListData.size() > 0) {
                // showOffset becomes the total held and is the third argument of the next
                // getShowData call.
                showList.addAll(showListData);
                showOffset = showList.size();
                showAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToast(personActivity, "已加载全部", Toast.LENGTH_SHORT);
            }

        } else {
            ToastUtil.showToast(personActivity, "已加载全部", Toast.LENGTH_SHORT);
        }

    }

    /**
     * 加载更多SHOW数据
     *
     * @param isLoadMore
     */
    public void loadMoreShowData(boolean isLoadMore) {
        // A fresh load clears shows and asks for getShowData(userId, 0, 0); load-more passes the
        // current showOffset as the third argument.
        if (!isLoadMore) {
            resetShowParams();
        }
        if (!isLoadMore) {
            personalPresenter.getShowData(userId, 0, 0);
        } else {
            personalPresenter.getShowData(userId, 0, showOffset);
        }
    }

    /**
     * Resets show paging to 0 and empties the held list in place if it exists.
     */
    public void resetShowParams() {
        showOffset = 0;
        if (showList != null) {
            showList.clear();
        }
    }

    /**
     * 显示SHOW内容
     */
    private void showShowContent() {
        // Cells are square, half of the screen width after 24 dp of spacing: a 1080 px screen at
        // density 3 gives (1080 - 72) / 2 = 504 px. The placeholder colour shows until the image
        // arrives at that size.
        showAdapter = new CommonAdapter<MyShow>(personContext, showList, R.layout.activity_person_show) {
            @Override
            public void setViewValue(ViewHolder helper, MyShow item) {
                final TagImageView showImage = (TagImageView) helper.getView(R.id.personShowImg);
                showImage.setBackgroundColor(personContext.getResources().getColor(R.color.show_default_color));
                int width = (ScreenHelper.getScreenWidth(personActivity) -
                        ScreenHelper.dpToPx(personActivity, 24)) / 2;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.height = width;
                params.width = width;
                showImage.setLayoutParams(params);
                String showIamgeUrl = item.getShow_img();
                mImageLoader.get(showIamgeUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        Bitmap mBitmap = response.getBitmap();
                        if (mBitmap != null) {
                            showImage.setBackgroundBitmap(showImage, mBitmap);
                        }
                    }
                }, width, width);

                // The grid's item click listener is reassigned on every row bind and always reads
                // showList by position to open that show's detail with comment input off and chat
                // on.
                myShowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MyShow item = showList.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putInt("show_id", item.getShow_id());
                        bundle.putInt("reply_id", 0);
                        bundle.putString("reply_name", "");
                        bundle.putBoolean("is_comment", false);
                        bundle.putBoolean("show_chat", true);
                        personActivity.showActivity(personActivity, ShowDetailActivity.class, bundle);

                    }
                });
            }
        };
        myShowGridView.setAdapter(showAdapter);
    }

    /**
     * 取消pop弹框
     */
    public void dismissPopUpWindow() {

        // Closes the action menu if it exists and is showing; safe to call before any menu was
        // built.
        if (imgPup != null) {
            if (imgPup.isShowing()) {
                imgPup.dismiss();
            }
        }
    }

    /**
     * 创建操作菜单pop（关注、屏蔽、举报）
     *
     * @param egActivity
     * @return
     */
    public PopupWindow makePopupwindow(EGActivity egActivity) {
        // Builds a new menu popup on each call, screen height minus twice bottomBarHeight (1920 -
        // 2 * 63 = 1794 with a 63 px value), with a transparent background. Entries are chosen
        // from relation and isShield at build time, so a change after a success appears on the
        // next open.
        View view = egActivity.getLayoutInflater().inflate(
                R.layout.activity_person_choose_dialog, null);
        imgPup = new PopupWindow(view, ScreenHelper.getScreenWidth(egActivity), ScreenHelper.getScreenHeight(egActivity) - bottomBarHeight * 2, true);
        imgPup.setAnimationStyle(R.style.PopAnim);
        imgPup.setFocusable(true);
        imgPup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        imgPup.setBackgroundDrawable(dw);

        View blankView = view.findViewById(R.id.blank_view);

        attend = (RelativeLayout) view.findViewById(R.id.attend);
        personAttendTxt = (TextView) view.findViewById(R.id.person_attend_txt);
        shield = (RelativeLayout) view.findViewById(R.id.shield);
        personShieldTxt = (TextView) view.findViewById(R.id.person_shield_txt);
        report = (RelativeLayout) view.findViewById(R.id.report);
        cancle = (RelativeLayout) view.findViewById(R.id.cancle);

        // The blank area above the entries closes the menu when tapped.
        blankView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismissPopUpWindow();

            }
        });

        //弹框关注状态
        if (relation == 0) {
            // The follow entry only checks for a login; unlike the header button it does not route
            // light logins to registration. The menu stays open until a success callback dismisses
            // it.
            personAttendTxt.setText("关注");
            attend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MineInfo mineInfo = LoginStatus.getLoginInfo(personActivity);
                    if (mineInfo != null) {
                        String attendUrl = "https://api.partyapp.example:17178/v2.4.0/my/user/attention/add";
                        Map<String, String> attendPostParam = new HashMap<>();

                        attendPostParam.put("attention_id", String.valueOf(userId));
                        attendPostParam.put("type", "1");
                        attendPostParam.put("from", "1");
                        personalPresenter.attend(position_params, attendUrl, attendPostParam);
                    } else {
                        dismissPopUpWindow();
                        personActivity.toLogin();
                    }


                }
            });
        } else {
            // For any relation other than 0 the entry offers unfollow through a confirmation
            // dialog.
            personAttendTxt.setText("取消关注");
            attend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MineInfo mineInfo = LoginStatus.getLoginInfo(personActivity);
                    if (mineInfo != null) {
                        showCancleAttendDialog();
                    } else {
                        dismissPopUpWindow();
                        personActivity.toLogin();
                    }

                }
            });
        }
        // Shield and unshield both confirm first; without a login the menu closes and login opens.
        if (isShield == 0) {
            personShieldTxt.setText("屏蔽");
            shield.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MineInfo mineInfo = LoginStatus.getLoginInfo(personActivity);
                    if (mineInfo != null) {
                        showShieldDialog();

                    } else {
                        personActivity.toLogin();
                        dismissPopUpWindow();
                    }

                }
            });
        } else {
            personShieldTxt.setText("取消屏蔽");
            shield.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MineInfo mineInfo = LoginStatus.getLoginInfo(personActivity);
                    if (mineInfo != null) {
                        showCancleShieldDialog();

                    } else {
                        personActivity.toLogin();
                        dismissPopUpWindow();
                    }

                }
            });
        }
        report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The report popup is shown before the menu is dismissed; reportPup is replaced on
                // each open.
                reportPup = makeReportPopupwindow(personActivity);
                reportPup.showAtLocation(personview, Gravity.BOTTOM, 0, 0);
                dismissPopUpWindow();

            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same check as dismissPopUpWindow, done inline.
                if (imgPup != null) {
                    if (imgPup.isShowing()) {
                        imgPup.dismiss();
                    }
                }
            }
        });
        return imgPup;
    }

    /**
     * 显示取消关注对话框
     */
    private void showCancleAttendDialog() {
        // The menu closes first so the dialog is not covered. Confirming sends the follow request
        // with type 0, which unfollows; cancelling does nothing.
        dismissPopUpWindow();
        DialogHelper.createStandard(
                personContext,
                R.string.dialog_cancle_attend,
                R.string.txt_sure,
                R.string.txt_cancel, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                String attendUrl = "https://api.partyapp.example:17178/v2.4.0/my/user/attention/add";
                Map<String, String> attendPostParam = new HashMap<>();
                attendPostParam.put("attention_id", String.valueOf(userId));
                attendPostParam.put("type", "0");
                attendPostParam.put("from", "1");
                personalPresenter.attend(position_params, attendUrl, attendPostParam);

            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 显示屏蔽该用户对话框
     */
    private void showShieldDialog() {
        // Confirming sends the shield request with type 1 and operation_type 1; shieldSuccess then
        // flips isShield.
        dismissPopUpWindow();
        DialogHelper.createHint(
                personContext,
                "确定屏蔽该用户?",
                "   屏蔽后将不能看到该用户的show",
                R.string.txt_sure,
                R.string.txt_cancel, new DialogHelper.OnResponseListener() {
                    @Override
                    public void onSure() {

                        String shieldUrl = "https://api.partyapp.example:17178/v2.4.0/my/user/shield/add";
                        Map<String, String> shieldPostParams = new HashMap<>();
                        shieldPostParams.put("user_id", String.valueOf(userId));
                        shieldPostParams.put("type", "1");
                        shieldPostParams.put("operation_type", "1");
                        personalPresenter.shield(shieldUrl, shieldPostParams);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * 显示取消屏蔽对话框
     */
    private void showCancleShieldDialog() {
        // Confirming sends the shield request with type 0 and operation_type 0, which removes the
        // shield.
        dismissPopUpWindow();
        DialogHelper.createStandard(
                personContext,
                R.string.dialog_cancle_shield,
                R.string.txt_sure,
                R.string.txt_cancel, new DialogHelper.OnResponseListener() {
            @Override
            public void onSure() {
                String shieldUrl = "https://api.partyapp.example:17178/v2.4.0/my/user/shield/add";
                Map<String, String> shieldPostParams = new HashMap<>();
                shieldPostParams.put("user_id", String.valueOf(userId));
                shieldPostParams.put("type", "0");
                shieldPostParams.put("operation_type", "0");
                personalPresenter.shield(shieldUrl, shieldPostParams);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 取消关注成功
     */
    public void attendCancleSuccess() {
        // Returns the header to the follow state and sets relation to 0, so the next menu offers
        // follow. The load_mine_info broadcast goes to any receiver that refreshes the user's own
        // counts.
        attendLayout.setBackgroundResource(R.drawable.bg_corner_add_attention);
        attendTxt.setText(" 关注");
        attendImg.setImageResource(R.drawable.add_attention);
        relation = 0;
        if (imgPup != null) {
            if (imgPup.isShowing()) {
                imgPup.dismiss();
            }
        }
        ToastUtil.showToast(personActivity, "取消关注成功", Toast.LENGTH_SHORT);
        Intent mintent = new Intent();
        mintent.setAction("load_mine_info");
        personActivity.sendBroadcast(mintent);
    }

    /**
     * 关注成功
     */
    public void attendSuccess() {
        // Shows followed and sets relation 1, then closes the menu, toasts and sends the same
        // load_mine_info broadcast.
        attendLayout.setBackgroundResource(R.color.transparent);
        attendImg.setImageResource(R.drawable.is_attentioned);
        attendTxt.setText(" 已关注");
        relation = 1;
        if (imgPup != null) {
            if (imgPup.isShowing()) {
                imgPup.dismiss();
            }
        }
        ToastUtil.showToast(personActivity, "关注成功", Toast.LENGTH_SHORT);
        Intent mintent = new Intent();
        mintent.setAction("load_mine_info");
        personActivity.sendBroadcast(mintent);
    }

    /**
     * 互相关注成功
     */
    public void attendEachSuccess() {
        // Like attendSuccess but for mutual following, with relation 2.
        attendLayout.setBackgroundResource(R.color.transparent);
        attendImg.setImageResource(R.drawable.attention_each);
        attendTxt.setText(" 互相关注");
        relation = 2;
        if (imgPup != null) {
            if (imgPup.isShowing()) {
                imgPup.dismiss();
            }
        }
        ToastUtil.showToast(personActivity, "关注成功", Toast.LENGTH_SHORT);
        Intent mintent = new Intent();
        mintent.setAction("load_mine_info");
        personActivity.sendBroadcast(mintent);
    }

    /**
     * 屏蔽用户成功
     */
    public void shieldSuccess() {
        // Flips isShield whichever request succeeded, so it must be called once per successful
        // shield or unshield to stay in step with the server.
        if (isShield == 0) {
            isShield = 1;
            ToastUtil.showToast(personActivity, "屏蔽成功", Toast.LENGTH_SHORT);
        } else {
            isShield = 0;
            ToastUtil.showToast(personActivity, "取消屏蔽成功", Toast.LENGTH_SHORT);
        }
        if (imgPup != null) {
            if (imgPup.isShowing()) {
                imgPup.dismiss();
            }
        }
    }

    // 跳转到粉丝/关注页面
    public void toFansAndAttentionActivity(String type, int userId, boolean isFromPerson, String sex) {
        // Bundle keys read by FansAndAttentionActivity: type ("attention" or "fans"), paramId,
        // isFromPerson and sex as a string.
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("paramId", userId);
        bundle.putBoolean("isFromPerson", true);
        bundle.putString("sex", sex);
        personActivity.showActivity(personActivity, FansAndAttentionActivity.class, bundle);
    }

    /**
     * 初始化举报界面
     *
     * @param egActivity
     * @return
     */
    public PopupWindow makeReportPopupwindow(EGActivity egActivity) {
        // Builds a new report popup with five reasons that post report_type 1 to 5 for this userId
        // with type_id 1. Requests leave the popup open; reportSuccess or showNoticeMessage closes
        // it. Without a login it closes and login opens; the blank area and cancel just close it.
        View reportView = egActivity.getLayoutInflater().inflate(
                R.layout.activity_person_report_dialog, null);
        reportPup = new PopupWindow(reportView, ScreenHelper.getScreenWidth(egActivity), ScreenHelper.getScreenHeight(egActivity) - bottomBarHeight * 2, true);
        reportPup.setFocusable(true);
        reportPup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        reportPup.setBackgroundDrawable(dw);

        View reportBlank = reportView.findViewById(R.id.report_blank_view);
        RelativeLayout sexLayout = (RelativeLayout) reportView.findViewById(R.id.report_sex);
        RelativeLayout deceptLayout = (RelativeLayout) reportView.findViewById(R.id.report_decept);
        RelativeLayout rumorsLayout = (RelativeLayout) reportView.findViewById(R.id.report_rumors);
        RelativeLayout advLayout = (RelativeLayout) reportView.findViewById(R.id.report_adv);
        RelativeLayout politicsLayout = (RelativeLayout) reportView.findViewById(R.id.report_politics);
        RelativeLayout cancleLayout = (RelativeLayout) reportView.findViewById(R.id.report_cancle);
        reportBlank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissReportPopUpWindow();

            }
        });
        //举报色情行为
        sexLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(personActivity);
                if (mineInfo != null) {
                    String reportUrl = "https://api.partyapp.example:17178/v2.4.0/my/user/report/add";
                    Map<String, String> reportPostParams = new HashMap<>();
                    reportPostParams.put("report_type", "1");
                    reportPostParams.put("item_id", String.valueOf(userId));
                    reportPostParams.put("type_id", "1");
                    personalPresenter.report(reportUrl, reportPostParams);
                } else {
                    dismissReportPopUpWindow();
                    personActivity.toLogin();
                }

            }
        });
        //举报欺诈行为
        deceptLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(personActivity);
                if (mineInfo != null) {
                    String reportUrl = "https://api.partyapp.example:17178/v2.4.0/my/user/report/add";
                    Map<String, String> reportPostParams = new HashMap<>();
                    reportPostParams.put("report_type", "2");
                    reportPostParams.put("item_id", String.valueOf(userId));
                    reportPostParams.put("type_id", "1");
                    personalPresenter.report(reportUrl, reportPostParams);
                } else {
                    dismissReportPopUpWindow();
                    personActivity.toLogin();
                }

            }
        });
        //举报造谣行为
        rumorsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(personActivity);
                if (mineInfo != null) {
                    String reportUrl = "https://api.partyapp.example:17178/v2.4.0/my/user/report/add";
                    Map<String, String> reportPostParams = new HashMap<>();
                    reportPostParams.put("report_type", "3");
                    reportPostParams.put("item_id", String.valueOf(userId));
                    reportPostParams.put("type_id", "1");
                    personalPresenter.report(reportUrl, reportPostParams);
                } else {
                    dismissReportPopUpWindow();
                    personActivity.toLogin();
                }

            }
        });

        //广告骚扰
        advLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(personActivity);
                if (mineInfo != null) {
                    String reportUrl = "https://api.partyapp.example:17178/v2.4.0/my/user/report/add";
                    Map<String, String> reportPostParams = new HashMap<>();
                    reportPostParams.put("report_type", "4");
                    reportPostParams.put("item_id", String.valueOf(userId));
                    reportPostParams.put("type_id", "1");
                    personalPresenter.report(reportUrl, reportPostParams);
                } else {
                    dismissReportPopUpWindow();
                    personActivity.toLogin();
                }

            }
        });
        //政治敏感
        politicsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(personActivity);
                if (mineInfo != null) {
                    String reportUrl = "https://api.partyapp.example:17178/v2.4.0/my/user/report/add";
                    Map<String, String> reportPostParams = new HashMap<>();
                    reportPostParams.put("report_type", "5");
                    reportPostParams.put("item_id", String.valueOf(userId));
                    reportPostParams.put("type_id", "1");
                    personalPresenter.report(reportUrl, reportPostParams);
                } else {
                    dismissReportPopUpWindow();
                    personActivity.toLogin();
                }

            }
        });
        //取消
        cancleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissReportPopUpWindow();

            }
        });


        return reportPup;
    }

    /**
     * 取消举报窗口
     */
    public void dismissReportPopUpWindow() {

        // Closes the report popup if it exists and is showing.
        if (reportPup != null) {
            if (reportPup.isShowing()) {
                reportPup.dismiss();
            }
        }
    }

    /**
     * 举报成功
     */
    public void reportSuccess() {
        // Closes the report popup and confirms with a toast.
        if (reportPup != null) {
            if (reportPup.isShowing()) {
                reportPup.dismiss();
            }
        }
        ToastUtil.showToast(personActivity, "举报成功", Toast.LENGTH_SHORT);
    }

    /**
     * 通知信息
     */
    public void showNoticeMessage(String message) {
        // Closes the report popup before showing the given text, so any message shown here also
        // ends a pending report.
        if (reportPup != null) {
            if (reportPup.isShowing()) {
                reportPup.dismiss();
            }
        }
        ToastUtil.showToast(personActivity, message, Toast.LENGTH_SHORT);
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
     * Passes the message through as a toast, except one specific poke-success reply, which is
     * replaced with a generic success text. A null message would throw here.
     */
    @Override
    public void showMessage(String message) {
        if (!message.equals("戳他成功")) {
            ToastUtil.showToast(personActivity, message, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(personActivity, "操作成功", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void addItemList(List<?> itemList) {
    }

    /**
     * 判断是否快速点击
     *
     * @return
     */
    private boolean isManyClick() {
        // Rejects taps less than 1000 ms after the last accepted one without moving lastClickTime.
        // With last 10000: a tap at 10600 is rejected; a tap at 11200 is accepted and becomes the
        // new last.
        long timeNow = System.currentTimeMillis();
        boolean isMany = false;
        if (timeNow - lastClickTime < 1000) {
            isMany = true;
        } else {
            lastClickTime = timeNow;
            isMany = false;
        }
        return isMany;

    }


    /**
     * 广播发送关注动态修改值
     *
     * @param attentionStates 关注状态
     */
    public void sendaAttentionBoradCastToShow(String attentionStates) {
        // Sends an updateHomePage broadcast whose praiseList extra carries the given attention
        // state string.
        Intent praiseIntent = new Intent("updateHomePage");
        praiseIntent.putExtra("praiseList", attentionStates);
        personActivity.sendBroadcast(praiseIntent);

    }

    /**
     * 推送消息到fans and attention页面
     */
    public void setResultToFansAndAttention(int position, int relation) {
        // EventBus
        EventBusFlag mEventBusFlag = new EventBusFlag("person_to_fans");
        // Posts a person_to_fans EventBus flag carrying the list position and new relation status
        // for subscribers.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("position", position);
        hashMap.put("status", relation);
        mEventBusFlag.addContent(hashMap);
        EventBus.getDefault().post(mEventBusFlag);
    }

    @Override
    public void onTurn() {

    }

    @Override
    public void interpolatedTime(float interpolatedTime) {

    }

    /**
     * Hides the top info block while the scroll view is damping and shows it again when damping
     * ends.
     */
    @Override
    public void onStartDamp(boolean isStartDamp) {
        if (isStartDamp) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取是否存在NavigationBar
     *
     * @param activity
     * @return
     */
    @SuppressLint("NewApi")
    private boolean checkDeviceHasNavigationBar(Activity activity) {
        // Reports a navigation bar only when the device has neither a permanent menu key nor a
        // back key.
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels from system resources,
     * independent of any activity.
     */
    public static int getStatusBarHeight() {
        return Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
    }

    /**
     * Converts dp to pixels rounded to nearest: 140 dp at density 2.0 gives 280.5, truncated to
     * 280; at density 1.5 it gives 210.5, so 210.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

/*
 * Builds and drives the "mine" profile screen inside an EGActivity: it looks up views in the
 * activity layout, wires the damping scroll header, and switches the top area between three
 * layouts (full login, light login, not logged in). onCreate must run first, because it finds the
 * fields that showViews and the click handlers use later. showViews takes a MineDetailInfo and the
 * stored login info from LoginStatus, fills the chosen header, and starts Volley image loads for
 * the avatar and background. Tapping the avatar opens a full-screen PopupWindow whose ViewPager
 * shows the large avatar, scaled and watermarked, with a save action. imgStrs, saveBitmap,
 * saveStr, viewPager and state_height carry state between showViews, the popup and its save
 * handler.
 */
package com.sylator.android.generalplatform.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.MyLauchActivity;
import com.sylator.android.activityplatform.activity.MyPartyActivity;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.activity.CardActivity;
import com.sylator.android.businessplatform.activity.MyOrderActivity;
import com.sylator.android.businessplatform.activity.StaffOrderActivity;
import com.sylator.android.common.adapter.MyPagerAdapter;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.common.view.CircleImageView;
import com.sylator.android.common.view.DragImageView;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.common.view.scrollview.DampScrollView;
import com.sylator.android.common.view.scrollview.RotateAnimation;
import com.sylator.android.generalplatform.activity.CompleteUserRegisterActivity;
import com.sylator.android.generalplatform.activity.EditInfoActivity;
import com.sylator.android.generalplatform.activity.InviteFriendActivity;
import com.sylator.android.generalplatform.activity.MyShowActivity;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.generalplatform.activity.RegisterActivity;
import com.sylator.android.generalplatform.activity.SettingsActivity;
import com.sylator.android.generalplatform.activity.ShopCollectActivity;
import com.sylator.android.generalplatform.activity.SuggestionActivity;
import com.sylator.android.generalplatform.mode.MineDetailInfo;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.presenter.UserInfoPresenter;
import com.sylator.android.snsplatform.activity.FansAndAttentionActivity;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.ImageUtil;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the LoadDataView for the profile screen and as the listener for DampScrollView and
 * RotateAnimation. Of the interface callbacks, only showMessage and onStartDamp change anything on
 * screen; the rest have empty bodies or post an empty task.
 */
public class UserInfoView implements LoadDataView, RotateAnimation.InterpolatedTimeListener, DampScrollView.OnTurnListener {
    /**
     * Holds the same object as mActivity, typed as a plain Context for inflating views, dialogs
     * and saving images.
     */
    private final Context context;
    private final EGActivity mActivity;
    /**
     * Every network image on this screen goes through this one loader from VolleySingleton: the
     * header avatars, the background and the enlarged popup image.
     */
    private final ImageLoader mImageLoader;
    /**
     * window_width and window_height are set once in init. state_height stays 0 until the popup's
     * first layout pass measures it, and then keeps that value for the life of this object.
     */
    private int window_width, window_height, state_height;
    /**
     * The detail most recently shown in a logged-in or light-login header. It stays null until
     * showViews receives a non-null detail, and the edit row reads it when clicked, not when
     * wired.
     */
    private MineDetailInfo mineDetail = null;
    private DampScrollView mCustomScrollView;
    private DragImageView headImageView;//用户头像区域
    /**
     * Background image behind the header. DampScrollView gets it in initScrollView, and showViews
     * replaces its content with the downloaded background or the default drawable.
     */
    private ImageView backImg;

    /**
     * After showViews runs, exactly one of the three header variants (login, light login, unlogin)
     * is visible. balanceLayout and advisoryLayout are shown only when the organizer and staff
     * flags equal 1.
     */
    private RelativeLayout userinfoLayout, userLoginLayout, userunLoginLayout, lightLoginLayout, balanceLayout, advisoryLayout;

    /**
     * Decor view of the activity window, used as the anchor for showAtLocation. The local variable
     * named view in makePopupwindow shadows this field inside that method.
     */
    private View view = null;
    /**
     * Replaced on every makePopupwindow call. showImgView sets its adapter on whichever pager was
     * created last, so makePopupwindow has to run before showImgView.
     */
    private ViewPager viewPager;
    /**
     * Overwritten each time the popup adapter builds a page, so it always refers to the observer
     * of the newest page's image view.
     */
    private ViewTreeObserver viewTreeObserver;

    /**
     * URLs shown in the enlarged-avatar popup. It starts as an empty list, and showViews replaces
     * it with a one-element list holding the large avatar URL, which may itself be null.
     */
    private List<String> imgStrs = new ArrayList<>();
    /**
     * saveBitmap and saveStr are written together when a popup image finishes loading. The save
     * action reads them, so they always describe the most recently loaded popup image, even after
     * that popup is dismissed.
     */
    private Bitmap saveBitmap;
    private String saveStr = null;

    /**
     * Only stores the activity and the shared image loader. No views are looked up until onCreate,
     * so showViews must not be called before onCreate.
     */
    public UserInfoView(EGActivity activity, UserInfoPresenter userInfoPresenter) {
        this.context = activity;
        this.mActivity = activity;
        mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
    }

    @Override
    public void reset() {

    }

    /**
     * Called by the owner of this view before any data is shown.
     */
    @Override
    public void onCreate() {
        // The order of these calls matters. init provides the sizes and the decor view.
        // initScrollView sets backImg. initTopView finds balanceLayout, which
        // initOtherViewAndEvents then hides when no user is stored.
        init();
        initScrollView();
        initTopView();
        initOtherViewAndEvents();
    }

    /**
     * The display size read here bounds the enlarged image and the drag view. The window's decor
     * view is the anchor for showAtLocation.
     */
    private void init() {
        WindowManager manager = mActivity.getWindowManager();
        // The raw display width also sets the side of the square bitmap shown in the popup, and
        // together with the height it gives the screen size passed to the drag view.
        window_width = manager.getDefaultDisplay().getWidth();
        window_height = manager.getDefaultDisplay().getHeight();
        view = mActivity.getWindow().getDecorView();
    }

    /**
     * Gives DampScrollView the mask view and the background image it animates, and registers this
     * object so that its damping state arrives through onStartDamp.
     */
    private void initScrollView() {
        backImg = (ImageView) mActivity.findViewById(R.id.userinfo_back_image);
        mCustomScrollView = (DampScrollView) mActivity.findViewById(R.id.userinfo_scrollview);
        View maskView = mActivity.findViewById(R.id.maskview);
        mCustomScrollView.setMaskView(maskView);
        mCustomScrollView.setImageView(backImg);
        mCustomScrollView.setOnTurnListener(this);
    }

    /**
     * Caches the header containers and the two role-dependent rows so that showViews can switch
     * their visibility without looking them up again.
     */
    private void initTopView() {
        userinfoLayout = (RelativeLayout) mActivity.findViewById(R.id.user_info_layout);
        userLoginLayout = (RelativeLayout) mActivity.findViewById(R.id.user_login_layout);
        userunLoginLayout = (RelativeLayout) mActivity.findViewById(R.id.user_unlogin_layout);
        lightLoginLayout = (RelativeLayout) mActivity.findViewById(R.id.user_lightLogin_layout);
        // The full-login header stays hidden until showViews picks a variant. The other layouts
        // keep whatever visibility the layout file gives them until then.
        userLoginLayout.setVisibility(View.GONE);

        balanceLayout = (RelativeLayout) mActivity.findViewById(R.id.activity_balance_layout);
        advisoryLayout = (RelativeLayout) mActivity.findViewById(R.id.advisory_order_layout);
    }

    /**
     * 初始化登录用户后的头部View和事件注册
     */
    private void initLoginTopViewAndEvents() {
        // showViews calls this method after every refresh, so each call replaces the earlier
        // listeners on the same views instead of adding more.
        LinearLayout headLayout = (LinearLayout) mActivity.findViewById(R.id.userinfo_logo);
        headLayout.setClickable(false);
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new popup and pager are made on every tap. The popup is shown first and filled
                // afterwards, which works because makePopupwindow has already set viewPager before
                // showImgView attaches its adapter.
                PopupWindow imgPup = makePopupwindow(mActivity);
                imgPup.showAtLocation(view, Gravity.CENTER, 0, 0);
                if (!(imgStrs == null)) {
                    showImgView(imgStrs, imgPup);
                }
            }
        });

        RelativeLayout editLayout = (RelativeLayout) mActivity.findViewById(R.id.edit_info_layout);
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle bundle = new Bundle();
                // Passes the detail object current at click time, so an edit screen opened after a
                // later refresh receives the newer data.
                bundle.putSerializable("mine_detail_info", mineDetail);
                mActivity.showActivity(mActivity, EditInfoActivity.class, bundle);
            }
        });

        RelativeLayout attentionLayout = (RelativeLayout) mActivity.findViewById(R.id.attend_layout);
        attentionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The user ID comes from the stored login info read at click time, not from
                // mineDetail, so these rows always open the signed-in user's own lists.
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                toFansAndAttentionActivity("attention", mineInfo.getUserId());
            }
        });

        RelativeLayout fansLayout = (RelativeLayout) mActivity.findViewById(R.id.fans_layout);
        fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                toFansAndAttentionActivity("fans", mineInfo.getUserId());
            }
        });

        RelativeLayout showLayout = (RelativeLayout) mActivity.findViewById(R.id.show_layout);
        showLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the user's own show list, keyed by the stored login user ID under
                // "userId".
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                Bundle bundle = new Bundle();
                bundle.putInt("userId", mineInfo.getUserId());
                mActivity.showActivity(mActivity, MyShowActivity.class, bundle);
            }
        });
    }

    /**
     * Light-login header. The avatar opens the same enlarged-image popup as the full header, while
     * the complete-profile row and the attention, fans and show rows all open
     * CompleteUserRegisterActivity with the stored mobile number instead of their content.
     */
    private void initLightLoginTopViewAndEvents() {
        CircleImageView headLayout = (CircleImageView) mActivity.findViewById(R.id.userinfo_lightLogin_logo_img);
        headLayout.setClickable(false);
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PopupWindow imgPup = makePopupwindow(mActivity);
                imgPup.showAtLocation(view, Gravity.CENTER, 0, 0);
                if (!(imgStrs == null)) {
                    showImgView(imgStrs, imgPup);
                }
            }
        });
        RelativeLayout completeLayout = (RelativeLayout) mActivity.findViewById(R.id.edit_lightLogin_info_layout);
        completeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The mobile number is read from the stored login at click time and passed under
                // "mobile".
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                Intent intent = new Intent(mActivity, CompleteUserRegisterActivity.class);
                intent.putExtra("mobile", mineInfo.getMobile());
                mActivity.showActivity(mActivity, intent);
            }
        });

        RelativeLayout attentionLayout = (RelativeLayout) mActivity.findViewById(R.id.attend_lightLogin_layout);
        attentionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                Intent intent = new Intent(mActivity, CompleteUserRegisterActivity.class);
                intent.putExtra("mobile", mineInfo.getMobile());
                mActivity.showActivity(mActivity, intent);
            }
        });

        RelativeLayout fansLayout = (RelativeLayout) mActivity.findViewById(R.id.fans_lightLogin_layout);
        fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                Intent intent = new Intent(mActivity, CompleteUserRegisterActivity.class);
                intent.putExtra("mobile", mineInfo.getMobile());
                mActivity.showActivity(mActivity, intent);
            }
        });

        RelativeLayout showLayout = (RelativeLayout) mActivity.findViewById(R.id.show_lightLogin_layout);
        showLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                Intent intent = new Intent(mActivity, CompleteUserRegisterActivity.class);
                intent.putExtra("mobile", mineInfo.getMobile());
                mActivity.showActivity(mActivity, intent);
            }
        });
    }

    /**
     * 初始化未登录用户后的头部View和事件注册
     */
    private void initUnLoginTopViewAndEvents() {
        // Resets the background to the default drawable, so an image loaded for an earlier
        // logged-in user does not stay visible after logout.
        backImg.setImageResource(R.drawable.person_background_default);

        RelativeLayout unLoginAttendLayout = (RelativeLayout) mActivity.findViewById(R.id.unlogin_attend_layout);
        unLoginAttendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each of the three guarded rows passes its own integer to toLogin, so the
                // attention, fans and show rows start login with different codes.
                mActivity.toLogin(6);
            }
        });

        RelativeLayout unLoginFansLayout = (RelativeLayout) mActivity.findViewById(R.id.unlogin_fans_layout);
        unLoginFansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mActivity.toLogin(7);
            }
        });

        RelativeLayout unLoginShowLayout = (RelativeLayout) mActivity.findViewById(R.id.unlogin_show_layout);
        unLoginShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mActivity.toLogin(5);
            }
        });

        Button btnLogin = (Button) mActivity.findViewById(R.id.user_unlogin_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The plain login button calls toLogin with no argument, unlike the rows above.
                mActivity.toLogin();
            }
        });

        Button btnRegister = (Button) mActivity.findViewById(R.id.user_unlogin_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mActivity.showActivity(mActivity, RegisterActivity.class);
            }
        });
    }

    /**
     * Chooses the header from two inputs. A null detail gives the unlogin layout. A stored login
     * marked as light login gives the light header. Any other non-null detail, including one that
     * arrives while no login is stored, fills the full-login header.
     */
    public void showViews(MineDetailInfo mineDetailInfo) {
        if (mineDetailInfo != null) {
            final MineInfo myInfo = LoginStatus.getLoginInfo(mActivity);
            // The stored avatar fields are only synced when the detail describes the signed-in
            // user, compared by user ID.
            if (myInfo != null && myInfo.getUserId() == mineDetailInfo.getUser_id()) {
                // ppAvatar follows the new avatar unless the user has set a separate one. For
                // example, if userImage and ppAvatar are both "a.jpg" and the server now sends
                // "b.jpg", both become "b.jpg". If ppAvatar is "p.jpg", it stays "p.jpg" and only
                // userImage becomes "b.jpg".
                String ppAvatar = myInfo.getPpAvatar();
                if (TextUtils.isEmpty(ppAvatar)) {
                    ppAvatar = mineDetailInfo.getUser_avatar();
                } else {
                    if (ppAvatar.equals(myInfo.getUserImage())) {
                        ppAvatar = mineDetailInfo.getUser_avatar();
                    }
                }
                myInfo.setUserImage(mineDetailInfo.getUser_avatar());
                myInfo.setPpAvatar(ppAvatar);
                // The save runs asynchronously, and all three callbacks are empty. The header is
                // filled right away and does not wait for the save or react if it fails.
                LoginStatus.saveMineInfo(mActivity, myInfo, new AsyncPresenter() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(String error) {
                    }

                    @Override
                    public void onCancelled() {
                    }
                });
            }
            // This test uses the same myInfo that was read above. When no login is stored,
            // execution falls through to the full-login branch.
            if (myInfo != null && myInfo.isLightLogin()) {
                // The detail and the visibility switch are recorded before the view lookups, so
                // they take effect even if the check below finds a missing view and skips the
                // rest.
                mineDetail = mineDetailInfo;
                lightLoginLayout.setVisibility(View.VISIBLE);
                userLoginLayout.setVisibility(View.GONE);
                userunLoginLayout.setVisibility(View.GONE);

                final CircleImageView userlightLoginLogo = (CircleImageView) mActivity.findViewById(R.id.userinfo_lightLogin_logo_img);
                TextView nicklightLoginTxt = (TextView) mActivity.findViewById(R.id.user_lightLogin_nick);
                TextView pplightLoginTxt = (TextView) mActivity.findViewById(R.id.user_lightLogin_paopao);
                TextView citylightLoginTxt = (TextView) mActivity.findViewById(R.id.user_lightLogin_city);
                TextView showNumlightLoginTxt = (TextView) mActivity.findViewById(R.id.lightLogin_show_number);
                TextView attendNumlightLoginTxt = (TextView) mActivity.findViewById(R.id.lightLogin_attend_number);
                TextView fansNumlightLoginTxt = (TextView) mActivity.findViewById(R.id.lightLogin_fans_number);
                // Filling the header, loading the images and wiring the listeners all happen only
                // when every light-login view exists in the current layout.
                if (userlightLoginLogo != null && nicklightLoginTxt != null && pplightLoginTxt != null && citylightLoginTxt != null && showNumlightLoginTxt != null && attendNumlightLoginTxt != null && fansNumlightLoginTxt != null) {
                    final String userLargeUrl = mineDetailInfo.getUser_large();
                    // A fresh list replaces the old one, so the popup never shows a previous
                    // user's large avatar.
                    imgStrs = new ArrayList<>();
                    imgStrs.add(userLargeUrl);
                    nicklightLoginTxt.setText(mineDetailInfo.getUser_nick());
                    // The numeric user ID is shown as the user's visible number.
                    pplightLoginTxt.setText(String.valueOf(mineDetailInfo.getUser_id()));
                    citylightLoginTxt.setText(mineDetailInfo.getAddress());
                    showNumlightLoginTxt.setText(String.valueOf(mineDetailInfo.getShow_num()));
                    attendNumlightLoginTxt.setText(String.valueOf(mineDetailInfo.getAttention_num()));
                    fansNumlightLoginTxt.setText(String.valueOf(mineDetailInfo.getFans_num()));
                    // Only the value 1 shows the settlement row. Any other value hides it, and
                    // hiding it leaves any earlier listener attached.
                    int isOrg = mineDetailInfo.getIs_organizer();
                    if (isOrg == 1) {
                        balanceLayout.setVisibility(View.VISIBLE);
                        balanceLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Opens the in-app page viewer with a fixed settlement page
                                // address and the title "结算中心" (settlement center).
                                Intent intent = new Intent(mActivity, PrivateStrProcActivity.class);
                                intent.putExtra("preanaly", "https://api.example:17178/v2.4.0/my/settlement/activity/index.shtml");
                                intent.putExtra("browsertitle", "结算中心");
                                mActivity.showActivity(mActivity, intent);
                            }
                        });
                    } else {
                        balanceLayout.setVisibility(View.GONE);
                    }
                    // The staff flag works like the organizer flag: only 1 shows the
                    // consulting-order row.
                    int isStaff = mineDetailInfo.getIs_staff();
                    if (isStaff == 1) {
                        advisoryLayout.setVisibility(View.VISIBLE);
                        advisoryLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                mActivity.showActivity(mActivity, StaffOrderActivity.class);
                            }
                        });
                    } else {
                        advisoryLayout.setVisibility(View.GONE);
                    }
                    // With a null avatar URL no request is made, and the logo keeps whatever it
                    // showed before.
                    if (mineDetailInfo.getUser_avatar() != null) {
                        // For a cache miss, Volley's ImageLoader calls onResponse once right away
                        // with a null bitmap and again when the download completes. So the default
                        // head appears first and is then replaced. Download errors are ignored and
                        // leave that placeholder.
                        mImageLoader.get(mineDetailInfo.getUser_avatar(), new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                                // Any exception while setting the bitmap is swallowed, leaving the
                                // logo as it was.
                                try {
                                    Bitmap bitmap = imageContainer.getBitmap();
                                    if (bitmap != null) {
                                        userlightLoginLogo.setImageBitmap(bitmap);
                                    } else {
                                        userlightLoginLogo.setImageResource(R.drawable.default_head);
                                    }
                                } catch (NullPointerException e) {
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    // The background works the same way: the default drawable is shown while
                    // loading or on a null bitmap, and the downloaded image replaces it
                    // afterwards.
                    if (mineDetailInfo.getBackground_url() != null) {
                        mImageLoader.get(mineDetailInfo.getBackground_url(), new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                                try {
                                    Bitmap bitmap = imageContainer.getBitmap();
                                    if (bitmap != null) {
                                        backImg.setImageBitmap(bitmap);
                                    } else {
                                        backImg.setImageResource(R.drawable.person_background_default);
                                    }
                                } catch (NullPointerException e) {
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    // Listeners are wired after the data is filled. Because they read imgStrs and
                    // the stored login when clicked, they always act on the latest data.
                    initLightLoginTopViewAndEvents();
                }
            } else {
                mineDetail = mineDetailInfo;
                // The full-login path mirrors the light-login path field for field. It differs in
                // the view IDs, the extra headImageView clickability step after a successful
                // avatar load, and the listeners wired at the end.
                userLoginLayout.setVisibility(View.VISIBLE);
                lightLoginLayout.setVisibility(View.GONE);
                userunLoginLayout.setVisibility(View.GONE);
                final CircleImageView userLogo = (CircleImageView) mActivity.findViewById(R.id.userinfo_logo_img);
                TextView nickTxt = (TextView) mActivity.findViewById(R.id.user_nick);
                TextView ppTxt = (TextView) mActivity.findViewById(R.id.user_paopao_txt);
                TextView cityTxt = (TextView) mActivity.findViewById(R.id.user_city);
                TextView showNumTxt = (TextView) mActivity.findViewById(R.id.show_number);
                TextView attendNumTxt = (TextView) mActivity.findViewById(R.id.attend_number);
                TextView fansNumTxt = (TextView) mActivity.findViewById(R.id.fans_number);
                if (userLogo != null && nickTxt != null && ppTxt != null && cityTxt != null && showNumTxt != null && attendNumTxt != null && fansNumTxt != null) {
                    // As in the light branch, the popup list is rebuilt to hold only this user's
                    // large avatar URL.
                    final String userLargeUrl = mineDetailInfo.getUser_large();
                    imgStrs = new ArrayList<>();
                    imgStrs.add(userLargeUrl);
                    nickTxt.setText(mineDetailInfo.getUser_nick());
                    ppTxt.setText(String.valueOf(mineDetailInfo.getUser_id()));
                    cityTxt.setText(mineDetailInfo.getAddress());
                    showNumTxt.setText(String.valueOf(mineDetailInfo.getShow_num()));
                    attendNumTxt.setText(String.valueOf(mineDetailInfo.getAttention_num()));
                    fansNumTxt.setText(String.valueOf(mineDetailInfo.getFans_num()));
                    int isOrg = mineDetailInfo.getIs_organizer();
                    if (isOrg == 1) {
                        balanceLayout.setVisibility(View.VISIBLE);
                        balanceLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(mActivity, PrivateStrProcActivity.class);
                                intent.putExtra("preanaly", "https://api.example:17178/v2.4.0/my/settlement/activity/index.shtml");
                                intent.putExtra("browsertitle", "结算中心");
                                mActivity.showActivity(mActivity, intent);
                            }
                        });
                    } else {
                        balanceLayout.setVisibility(View.GONE);
                    }
                    int isStaff = mineDetailInfo.getIs_staff();
                    if (isStaff == 1) {
                        advisoryLayout.setVisibility(View.VISIBLE);
                        advisoryLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                mActivity.showActivity(mActivity, StaffOrderActivity.class);
                            }
                        });
                    } else {
                        advisoryLayout.setVisibility(View.GONE);
                    }
                    // Same loading scheme as the light branch, with placeholders shown first and
                    // replaced when the image arrives.
                    if (mineDetailInfo.getUser_avatar() != null) {
                        mImageLoader.get(mineDetailInfo.getUser_avatar(), new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                                try {
                                    Bitmap bitmap = imageContainer.getBitmap();
                                    if (bitmap != null) {
                                        userLogo.setImageBitmap(bitmap);
                                        headImageView.setClickable(true);
                                    } else {
                                        userLogo.setImageResource(R.drawable.default_head);
                                    }
                                } catch (NullPointerException e) {
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    if (mineDetailInfo.getBackground_url() != null) {
                        mImageLoader.get(mineDetailInfo.getBackground_url(), new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                                try {
                                    Bitmap bitmap = imageContainer.getBitmap();
                                    if (bitmap != null) {
                                        backImg.setImageBitmap(bitmap);
                                    } else {
                                        backImg.setImageResource(R.drawable.person_background_default);
                                    }
                                } catch (NullPointerException e) {
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    // Wires the full-login header, whose rows open the real attention, fans, show
                    // and edit screens.
                    initLoginTopViewAndEvents();
                }
            }
        } else {
            // With no detail, everything tied to a user is hidden, including the organizer and
            // staff rows, before the login and register actions are wired.
            userLoginLayout.setVisibility(View.GONE);
            lightLoginLayout.setVisibility(View.GONE);
            userunLoginLayout.setVisibility(View.VISIBLE);
            balanceLayout.setVisibility(View.GONE);
            advisoryLayout.setVisibility(View.GONE);
            initUnLoginTopViewAndEvents();
        }
    }

    /**
     * Wires the menu rows below the header. Most rows read the stored login at click time: with no
     * login they call toLogin with their target, with a light login they open
     * CompleteUserRegisterActivity, and otherwise they open the target. The cash and order rows
     * skip the light-login check, and the scan, settings and feedback rows need no login at all.
     */
    private void initOtherViewAndEvents() {
        // 扫描二维码
        RelativeLayout btnDimension = (RelativeLayout) mActivity.findViewById(R.id.dimension_action_layout);
        btnDimension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The click is recorded only when the application has a click tracker. Navigation
                // happens either way.
                if (EGApplication.getInstance().userClick != null) {
                    EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_TD_Code);
                }
                Bundle bundle = new Bundle();
                // The scanner screen receives type 1 in its bundle.
                bundle.putInt("type", 1);
                mActivity.showActivity(mActivity, CaptureActivity.class, bundle);
            }
        });
        RelativeLayout btnSet = (RelativeLayout) mActivity.findViewById(R.id.setting_layout);
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mActivity.showActivity(mActivity, SettingsActivity.class);
            }
        });
        // 邀请朋友
        RelativeLayout btnInvite = (RelativeLayout) mActivity.findViewById(R.id.invite_layout);
        final TextView popTxt = (TextView) mActivity.findViewById(R.id.pop_str);
        // The static prompt text is read only here, during onCreate, so a later change to it shows
        // up only when onCreate runs again.
        if (EGApplication.prompStr != null) {
            popTxt.setVisibility(View.VISIBLE);
            popTxt.setText(EGApplication.prompStr);
        } else {
            popTxt.setVisibility(View.GONE);
        }
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                if (mineInfo == null) {
                    // The target class is passed to toLogin, unlike the header rows, which pass
                    // integer codes.
                    mActivity.toLogin(InviteFriendActivity.class);
                } else {
                    if (mineInfo.isLightLogin()) {
                        Intent intent = new Intent(mActivity, CompleteUserRegisterActivity.class);
                        intent.putExtra("mobile", mineInfo.getMobile());
                        mActivity.showActivity(mActivity, intent);
                    } else {
                        mActivity.showActivity(mActivity, InviteFriendActivity.class);
                    }
                }
            }
        });

        // 我的报名
        RelativeLayout btnMyActivity = (RelativeLayout) mActivity.findViewById(R.id.myregister_activity_layout);
        btnMyActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                if (mineInfo == null) {
                    mActivity.toLogin(MyPartyActivity.class);
                } else {
                    if (mineInfo.isLightLogin()) {
                        Intent intent = new Intent(mActivity, CompleteUserRegisterActivity.class);
                        intent.putExtra("mobile", mineInfo.getMobile());
                        mActivity.showActivity(mActivity, intent);
                    } else {
                        mActivity.showActivity(mActivity, MyPartyActivity.class);
                    }
                }
            }
        });

        // 我的发起
        mActivity.findViewById(R.id.mylauch_activity_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                if (mineInfo == null) {
                    mActivity.toLogin(MyLauchActivity.class);
                } else {
                    if (mineInfo.isLightLogin()) {
                        Intent intent = new Intent(mActivity, CompleteUserRegisterActivity.class);
                        intent.putExtra("mobile", mineInfo.getMobile());
                        mActivity.showActivity(mActivity, intent);
                    } else {
                        mActivity.showActivity(mActivity, MyLauchActivity.class);
                    }

                }
            }
        });

        // 未登录时隐藏结算中心入口
        MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
        // When a user is stored, the row keeps its layout visibility until showViews sets it from
        // the organizer flag.
        if (mineInfo == null) {
            balanceLayout.setVisibility(View.GONE);
        }

        mActivity.findViewById(R.id.cash_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cash and orders are open to light-login users as well. Only a missing login
                // redirects.
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                if (mineInfo == null) {
                    mActivity.toLogin(CardActivity.class);
                } else {
                    mActivity.showActivity(mActivity, CardActivity.class);
                }
            }
        });
        // 我的订单
        RelativeLayout orderLayout = (RelativeLayout) mActivity.findViewById(R.id.setting_order_layout);
        orderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                if (mineInfo == null) {
                    mActivity.toLogin(MyOrderActivity.class);
                } else {
                    mActivity.showActivity(mActivity, MyOrderActivity.class);
                }
            }
        });

        // 收藏的夜店 保存的优惠
        mActivity.findViewById(R.id.save_shop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Saved shops and offers require full registration, like the activity rows above.
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                if (mineInfo == null) {
                    mActivity.toLogin(ShopCollectActivity.class);
                } else {
                    if (mineInfo.isLightLogin()) {
                        Intent intent = new Intent(mActivity, CompleteUserRegisterActivity.class);
                        intent.putExtra("mobile", mineInfo.getMobile());
                        mActivity.showActivity(mActivity, intent);
                    } else {
                        mActivity.showActivity(mActivity, ShopCollectActivity.class);
                    }

                }
            }
        });

        RelativeLayout feedbackLayout = (RelativeLayout) mActivity.findViewById(R.id.feedback_layout);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Feedback opens directly with no login check.
                mActivity.showActivity(mActivity, SuggestionActivity.class);
            }
        });

        // 申请进驻
        mActivity.findViewById(R.id.shop_apply_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
                if (mineInfo == null) {
                    // With no login this row passes the integer 8 to toLogin instead of a target
                    // class.
                    mActivity.toLogin(8);
                } else {
                    if (mineInfo.isLightLogin()) {
                        Intent intent = new Intent(mActivity, CompleteUserRegisterActivity.class);
                        intent.putExtra("mobile", mineInfo.getMobile());
                        mActivity.showActivity(mActivity, intent);
                    } else {
                        // A fully registered user gets the in-app page viewer with a fixed
                        // shop-application page and the title "夜店申请" (nightclub application).
                        Intent intent = new Intent(mActivity, PrivateStrProcActivity.class);
                        intent.putExtra("preanaly", "https://api.example:17178/v2.4.0/apply/shop/index.shtml");
                        intent.putExtra("browsertitle", "夜店申请");
                        mActivity.showActivity(mActivity, intent);
                    }
                }
            }
        });
    }

    @Override
    public void showMessage(String message) {
        // Short toast for plain messages. The overload below shows a dialog that also takes a
        // message code.
        ToastUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);
    }

    public void showMessage(int msgCode, String message) {
        DialogHelper.show(context, msgCode, message);
    }

    @Override
    public void addItemList(List itemList) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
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
    public void interpolatedTime(float interpolatedTime) {
    }

    @Override
    public void onTurn() {
    }

    /**
     * DampScrollView reports through this callback. A true flag hides the user info block while
     * damping, and false brings it back.
     */
    @Override
    public void onStartDamp(boolean visible) {
        if (visible) {
            userinfoLayout.setVisibility(View.GONE);
        } else {
            userinfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 弹出放大图片的pup
     *
     * @param egActivity 上下文环境
     * @return PopupWindow
     */
    public PopupWindow makePopupwindow(final EGActivity egActivity) {
        // Inflated with no parent, so the popup's own width and height decide the size rather than
        // the root layout's parameters.
        View view = egActivity.getLayoutInflater().inflate(R.layout.activity_matrix, null);
        // Stores the new pager in the field so that the next showImgView call fills this popup.
        viewPager = (ViewPager) view.findViewById(R.id.vp_matrix);
        // The popup is sized to the full screen as reported by ScreenHelper. It does not use
        // window_width and window_height from init.
        int pupWidth = ScreenHelper.getScreenWidth(egActivity);
        int pupHeight = ScreenHelper.getScreenHeight(egActivity);
        // The last constructor argument already makes the popup focusable. The setFocusable call
        // below repeats that setting explicitly.
        PopupWindow imgPup = new PopupWindow(view, pupWidth, pupHeight, true);
        // 设置Popupwindow弹出窗体是否是聚焦的，如过不是，则点击返回键或者menu键是不起作用的
        imgPup.setFocusable(true);
        imgPup.setOutsideTouchable(true);
        // Opaque black. PopupWindow needs a background drawable for
        // outside touches and the back key to dismiss it on older Android releases, so this is
        // needed even though it is only a colour.
        ColorDrawable dw = new ColorDrawable(Color.BLACK);
        // 设置Popupwindow弹出窗体的背景
        imgPup.setBackgroundDrawable(dw);
        // Uses the dialog window animation style for showing and dismissing.
        imgPup.setAnimationStyle(R.style.dialogWindowAnim);
        return imgPup;
    }

    /**
     * pagerAdapter实现
     *
     * @param imgStrs
     */
    public void showImgView(List<String> imgStrs, final PopupWindow imgPup) {
        MyPagerAdapter<String> martixAdapter = new MyPagerAdapter<String>(
                imgStrs) {
            @Override
            public View newView(int position) {
                View view = View.inflate(context, R.layout.item_img, null);
                final DragImageView imageView = (DragImageView) view
                        .findViewById(R.id.iv);
                TextView saveTxt = (TextView) view
                        .findViewById(R.id.saveIamge);
                String imgUrl = getItem(0);
                // The save label appears only when there is a non-empty URL. A null or empty entry
                // hides it.
                if (imgUrl != null && !imgUrl.isEmpty()) {
                    saveTxt.setVisibility(View.VISIBLE);
                } else {
                    saveTxt.setVisibility(View.GONE);
                }
                // Tapping anywhere on the page dismisses the popup, and the isShowing check avoids
                // dismissing one that is already closed.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (imgPup != null && imgPup.isShowing()) {
                            imgPup.dismiss();
                        }
                    }
                });
                // The drag view gets the popup and the activity, is clickable, and has zooming
                // turned off.
                imageView.setPup(imgPup);
                imageView.setActivity(mActivity);
                imageView.setClickable(true);
                imageView.setZoomAble(false);
                // A null URL skips the request, and the page keeps whatever its layout shows.
                if (imgUrl != null) {
                    mImageLoader.get(imgUrl, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                            try {
                                Bitmap bitmap = imageContainer.getBitmap();
                                if (bitmap != null) {
                                    // The bitmap is forced to a square as wide as the display. For
                                    // example, with window_width 1080, a 600x800 avatar becomes
                                    // 1080x1080 whatever its aspect ratio, and false turns off
                                    // filtering.
                                    int bitmapSize = (int) (window_width * 1.00f);
                                    Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, false);
                                    // The watermark is applied before the bitmap is stored, so the
                                    // saved file carries it too.
                                    mBitmap = ImageUtil.addWaterMark(mActivity, mBitmap);
                                    // Both shared fields are overwritten by whichever popup image
                                    // loaded last, and only on a non-null bitmap, so the null
                                    // first callback does not clear them.
                                    saveBitmap = mBitmap;
                                    saveStr = imgUrl;
                                    imageView.setImageBitmap(mBitmap);
                                } else {
                                    // The default head covers the immediate null-bitmap callback
                                    // and any response without an image.
                                    imageView.setImageResource(R.drawable.default_head);
                                }
                            } catch (NullPointerException e) {
                            } catch (Exception e) {
                            }
                        }
                    });
                }
                viewTreeObserver = imageView.getViewTreeObserver();
                // The listener is added once per page and never removed, so it runs on every
                // layout pass of that page.
                viewTreeObserver
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // state_height works as a "not yet measured" flag. The listener
                                // stays registered and runs on every layout pass, but it measures
                                // only while the value is 0. The visible frame's top is taken
                                // as the status bar height. For example, a window height of 1920
                                // with a top of 72 gives a screen height of 1848.
                                if (state_height == 0) {
                                    Rect frame = new Rect();
                                    mActivity
                                            .getWindow()
                                            .getDecorView()
                                            .getWindowVisibleDisplayFrame(
                                                    frame);
                                    // 状态栏高度
                                    state_height = frame.top;
                                }
                                // Runs on every pass after the one-time status bar measurement,
                                // handing the drag view the usable screen height and the display
                                // width.
                                imageView
                                        .setScreen_H(window_height
                                                - state_height);
                                imageView.setScreen_W(window_width);
                            }
                        });

                saveTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Nothing is saved until an image has loaded, and the bitmap saved is the
                        // last one loaded, which may come from an earlier popup.
                        if (saveBitmap != null) {
                            // The file name is the URL text after the last '/', up to the last '.'
                            // if one follows it, else to the end.
                            // For example, ".../avatar/abc123.jpg" saves as "abc123".
                            String newStr = StringUtils.baseName(saveStr);
                            // Saves under a fixed folder string, using the base name from the URL.
                            // A failed save shows no message.
                            boolean isSaveSuc = PhotoUtils.saveShowImageBitmap(context, saveBitmap,
                                    "sampleapp", newStr);
                            // The toast says "图片保存成功" (image saved successfully) and appears only
                            // when the save reports success.
                            if (isSaveSuc)
                                ToastUtil.showToast(mActivity, "图片保存成功", Toast.LENGTH_SHORT);
                        }

                    }
                });

                return view;
            }
        };
        // Any earlier adapter on this pager is replaced, and the pager belongs to the popup made
        // most recently.
        viewPager.setAdapter(martixAdapter);
    }

    /**
     * Opens the fans or attention list. "type" chooses the list and "paramId" holds the user whose
     * list is shown.
     */
    public void toFansAndAttentionActivity(String type, int userId) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("paramId", userId);
        mActivity.showActivity(mActivity, FansAndAttentionActivity.class, bundle);
    }

}

/*
 * The app's main tabbed screen. It keeps three fragments (home, show, user info) in one content
 * container and switches between them with two radio buttons and a separate show button, which
 * swaps the bottom bar's show layout for an animated camera icon. Real setup is deferred to
 * initActivity. That method builds the fragments, wires the listeners, registers broadcast
 * receivers, checks the version and forwards launch extras (push type, deep link, system URL, chat
 * target) to other activities. Most broadcasts only set isTo* flags, which onResume then acts on.
 * Activity results are routed by request code into the login, photo and profile flows.
 */
package com.sylator.android;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.activityplatform.fragment.HomeFragment;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.generalplatform.activity.MyShowActivity;
import com.sylator.android.generalplatform.activity.PrivateStrProcActivity;
import com.sylator.android.generalplatform.fragment.UserInfoFragment;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.presenter.VersionPresenter;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.msgplatform.activity.PrivateChatActivity;
import com.sylator.android.msgplatform.presenter.MsgNewInfoCheck;
import com.sylator.android.msgplatform.service.EGOfflineService;
import com.sylator.android.snsplatform.activity.FansAndAttentionActivity;
import com.sylator.android.snsplatform.activity.PhotoClipActivity;
import com.sylator.android.snsplatform.activity.RecommendActivity;
import com.sylator.android.snsplatform.activity.ShowEntryActivity;
import com.sylator.android.snsplatform.broadcast.ShowReleaseRecevier;
import com.sylator.android.snsplatform.fragment.ShowFragment;
import com.sylator.android.snsplatform.mode.RecommData;
import com.sylator.android.snsplatform.presenter.CameraPresenter;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivarex.util.AnimationController;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends EGActivity {
    private static final String TAG = "HomeActivity";
    private FragmentManager fragmentManager;
    private RadioButton homeRadioBtn;
    private RadioButton mineRadioBtn;
    private View show_layout;
    private View photo_img;
    private Animation mShowAction;
    private ShowReleaseRecevier mShowReleaseRecevier;
    private View showBtn;
    private View msgNum;
    private TextView showNum;
    private CameraPresenter cameraPresenter = null;
    private ReceiveBroadCast broadcast = null;
    /**
     * The four isTo* flags are set by ReceiveBroadCast and consumed in onResume, so
     * broadcast-driven navigation runs only when this activity is back in the foreground.
     */
    private boolean isToHomePage = false;
    private boolean isToAttentionPage = false;
    private boolean isToShowPage = false;
    private boolean isToShowAttentionPage = false;
    /**
     * changeTab, showTab and getCurrentFragment index this list directly, so it must hold all
     * three tabs before any tab switch happens.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Index of the visible tab. It is written only by showTab, and changeTab reads it to pause the
     * outgoing fragment.
     */
    private int currentTab;
    private int toTabIndex = 0;

    /**
     * True while a photo or login flow started from the camera icon is pending, so further clicks
     * on photo_img are ignored. Result codes 4 and 9 clear it.
     */
    private boolean isShow = false;
    /**
     * Filled by parseJson and passed, together with content, to RecommendActivity.
     */
    private ArrayList<RecommData> list = null;
    private String content = null;
    private EGHttp mEGHttp;
    /**
     * User id of the last recommendation request made from the show button.
     */
    private int user_id = 0;
    private String timestamp = "0";// 请求时间戳
    private int offset = 0;// 请求偏移位置
    private int limit = 20;// 数据条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on create and set again in onDestroy, so the application object can tell whether
        // this screen is alive.
        EGApplication.getInstance().appIsStop = false;
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        // initActivity is queued on the main thread's message loop, so it runs after onCreate
        // returns instead of inside it.
        new Handler().postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        initActivity();
                    }
                },50);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String from = intent.getStringExtra("from");
            // An intent carrying from="off" that reaches the running instance closes it instead of
            // refreshing it.
            if ("off".equals(from)) {
                finish();
            }
        }
        Log.d("HomeActivity", "onNewIntent");
    }

    private void initActivity() {
        //统一持有 EGHTTP
        mEGHttp = new EGHttpImpl(this, "HomeActivity");
        cameraPresenter = new CameraPresenter(this);
        // Must be assigned before the restoredTab calls below, because they look fragments up
        // through it.
        fragmentManager = getFragmentManager();
        // The list order fixes the tab indexes: 0 home, 1 show, 2 user info. Fragments restored
        // from saved state are reused. Otherwise only tab 0 is added here; the others are added by
        // changeTab on first use. currentTab starts at 0 to match.
        fragments.add(restoredTab(0, new HomeFragment()));
        fragments.add(restoredTab(1, new ShowFragment()));
        fragments.add(restoredTab(2, new UserInfoFragment()));
        // The tag "tab0" matches restoredTab's lookup, so after recreation the restored fragment
        // is reused rather than added a second time.
        if (!fragments.get(0).isAdded()) {
            fragmentManager.beginTransaction()
                .add(R.id.content, fragments.get(0), "tab0").commit();
        }
        showTab(0);

        homeRadioBtn = (RadioButton) findViewById(R.id.rb_home);
        mineRadioBtn = (RadioButton) findViewById(R.id.rb_mine);
        // The two radio buttons uncheck each other by hand. Each listener acts only when its
        // button becomes checked: it restores show_layout in place of the camera icon, switches
        // the tab and asks for a badge refresh.
        homeRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean checkedState) {
                if (checkedState) {
                    mineRadioBtn.setChecked(false);
                    resetBottomButton();
                    changeTab(0);
                    updateTabNum();
                }
            }
        });
        mineRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean checkedState) {
                if (checkedState) {
                    homeRadioBtn.setChecked(false);
                    resetBottomButton();
                    changeTab(2);
                    updateTabNum();
                }
            }
        });

        show_layout = findViewById(R.id.show_layout);
        photo_img = findViewById(R.id.photo_img);
        // The camera icon is visible only on the show tab; tapping it starts the photo or login
        // flow unless one is already pending.
        photo_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isShow) {
                    _showPhotoDialog();
                }
            }
        });
        showBtn = findViewById(R.id.rb_show);
        // Unchecking both radios fires their listeners with false, which they ignore, so the only
        // tab switch here is changeTab(1).
        showBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                homeRadioBtn.setChecked(false);
                mineRadioBtn.setChecked(false);
                MineInfo mine = LoginStatus.getLoginInfo(mActivity);
                if (mine != null) {
                    // The recommendation fetch runs once per process, for a fully logged-in user
                    // only. EGApplication.userId then blocks repeats until onBackPressed resets it
                    // to 0.
                    if (!mine.isLightLogin() && EGApplication.userId == 0) {
                        user_id = mine.getUserId();
                        // With user_id 42 this gives RECOMMEND_LIST +
                        // "?user_id=42&timestamp=0&offset=0&limit=20". timestamp, offset and limit
                        // are never reassigned.
                        String url = URLs.RECOMMEND_LIST + "?user_id=" + user_id
                                + "&timestamp=" + timestamp + "&offset=" + offset
                                + "&limit=" + limit;
                        getRecommendData(url, false);
                        EGApplication.userId = user_id;
                    }
                } else {
                    // An empty MineInfo is substituted only so the click record below can read a
                    // user id.
                    mine = new MineInfo();
                }
                show_layout.setVisibility(View.GONE);
                photo_img.startAnimation(mShowAction);
                photo_img.setVisibility(View.VISIBLE);

                changeTab(1);
                showNum.setVisibility(View.INVISIBLE);
                EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_ShowButton_First, "userid=" + mine.getUserId());
            }
        });
        // The animation must be loaded before any path below starts mShowAction on photo_img.
        showAnimation();
        // This must run before _registerBroadcast, because the receiver writes to msgNum and
        // showNum as soon as update_tab_new arrives.
        _tabNumInit();
        BroadcastHelper.sendBroadcast(this, "app_start");
        _registerBroadcast();
        checkVersion();

        // 推送打开，计入统计
        Bundle bundle = getIntent().getExtras();
        // A launch from a push notification carries msg_type. Only positive values are recorded as
        // a notification entry click.
        if (bundle != null) {
            int type = bundle.getInt("msg_type");
            if (type > 0) {
                EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Notification_Enter, "msgtype="+type);
            }
        }

        toTabIndex = getIntent().getIntExtra("toTabIndex", 0);
        // The deep-link intent is held on the application object. It is forwarded once to
        // PrivateStrProcActivity and then cleared, so a later initActivity does not open it again.
        if (EGApplication.mMainIntent != null) {
            Intent intent = new Intent();
            String str = EGApplication.mMainIntent.getDataString();
            EGLoger.i("xxx222", "two is : " + str);
            intent.putExtra("preanaly", str);
            intent.putExtra("browsertitle", "一起吧");
            intent.setClass(mActivity,
                    PrivateStrProcActivity.class);
            startActivity(intent);
            EGApplication.mMainIntent = null;
        }

        // A non-empty system_url_key extra opens that URL in PrivateStrProcActivity, titled with
        // the app name.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(
                "system_url_key"))) {
            Bundle bundle1 = new Bundle();
            bundle1.putString("preanaly",
                    getIntent().getStringExtra("system_url_key"));
            bundle1.putString("browsertitle",
                    mActivity.getString(R.string.app_name));
            showActivity(mActivity, PrivateStrProcActivity.class, bundle1);

        }
        MineInfo mine = LoginStatus.getLoginInfo(this);
        if (mine != null) {
            // The chat screen opens only when a chat target is given and the logged-in user
            // matches login_user_id. The -2 default keeps a missing extra from matching a user id
            // of 0.
            if (getIntent().getIntExtra("chat_user_id", 0) != 0
                    && mine.getUserId() == getIntent().getIntExtra("login_user_id", -2)) {
                getIntent().setClass(this, PrivateChatActivity.class);
                Intent intent = new Intent(this, PrivateChatActivity.class);
                intent.putExtra("chat_user_id", getIntent().getIntExtra("chat_user_id", 0));
                intent.putExtra("login_user_id", getIntent().getIntExtra("login_user_id", 0));
                intent.putExtra("chat_user_name", getIntent().getStringExtra("chat_user_name"));
                intent.putExtra("chat_user_head_image", getIntent().getStringExtra("chat_user_head_image"));
                startActivity(intent);
            }
            // This extra value opens the show tab the same way the show button does, but without
            // the recommendation request or the click record.
            if (getIntent().getIntExtra("chuo_ta", 0) == 103005) {
                    homeRadioBtn.setChecked(false);
                    mineRadioBtn.setChecked(false);
                    show_layout.setVisibility(View.GONE);
                    photo_img.startAnimation(mShowAction);
                    photo_img.setVisibility(View.VISIBLE);
                    changeTab(1);
                    showNum.setVisibility(View.INVISIBLE);
            }
        }
        // Asks listeners to resend badge counts; the answer arrives as update_tab_new.
        BroadcastHelper.sendBroadcast(this, "update_tab");
    }

    /**
     * 获取推荐数据
     *
     * @param url
     * @param isLoadMore
     */
    private void getRecommendData(String url, boolean isLoadMore) {
        // The body is parsed as a ResultMessage. Only status 0 with a non-empty parsed list opens
        // RecommendActivity; other statuses and errors are dropped without feedback.
        mEGHttp.get(url, false, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {
            }

            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    switch (rm.getS()) {
                        case 0:
                            EGLoger.i("aaa", url);
                            EGLoger.i("aaa", result);
                            parseJson(result);
                            if (list != null && list.size() > 0) {
                                Intent intent = new Intent(mActivity,
                                        RecommendActivity.class);
                                intent.putExtra("list", list);
                                intent.putExtra("content", content);
                                showActivity(mActivity, intent);
                            }
                            break;

                        default:
                            break;
                    }
                }

            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * 解析推荐服务器返回数据
     *
     * @param json
     */
    private void parseJson(String json) {
        // The list is reset to empty first, so a JSON failure leaves it empty and the caller skips
        // RecommendActivity.
        list = new ArrayList<RecommData>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Expects a body shaped like {"d":{"lists":[...],"content":"..."}}; a missing "d" or
            // "lists" ends up in the catch.
            JSONObject d_obj = jsonObject.getJSONObject("d");
            JSONArray listsArray = d_obj.getJSONArray("lists");
            Type listType = new TypeToken<List<RecommData>>() {
            }.getType();
            Gson gson = new Gson();
            list = gson.fromJson(listsArray.toString(), listType);
            for (int i = 0; i < list.size(); i++) {
                // Every recommendation starts out selected.
                list.get(i).setSelected(true);
            }
            // optString gives an empty string when "content" is absent.
            content = d_obj.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        EGLoger.i(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);
        switch (requestCode) {
            case 0:
                // Camera and gallery results are handed to cameraPresenter, which passes them on
                // to PhotoClipActivity.
                cameraPresenter.dealPicture(requestCode, resultCode, data, PhotoClipActivity.class);
                break;
            // Request code 2 is also the user-info tab index, so a successful login opens tab 2.
            // Any other result falls back to the home tab.
            case 2: // 登录
                if (resultCode == RESULT_OK) {
                    changeTab(requestCode);
                } else {
                    toHomePage();
                }
                break;
            // Code 4 comes from toLogin or toCompleteLightRegist in _showPhotoDialog. On success
            // the dialog is tried again now that the user is logged in; otherwise the show tab
            // stays open.
            case 4: // 拍照
                if (resultCode == RESULT_OK) {
                    _showPhotoDialog();
                } else {
                    changeTab(1);
                }
                isShow = false;
                break;
            // Codes 5 to 7 follow a login made for a profile action. On success each opens the
            // current user's own page (shows, attention or fans) using the user id from the login
            // info.
            case 5: // 我的秀
                if (resultCode == RESULT_OK) {
                    MineInfo mine = LoginStatus.getLoginInfo(this);
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId", mine.getUserId());
                    showActivity(this, MyShowActivity.class, bundle);
                }
                break;
            case 6: // 关注
                if (resultCode == RESULT_OK) {
                    MineInfo mine = LoginStatus.getLoginInfo(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "attention");
                    bundle.putInt("paramId", mine.getUserId());
                    showActivity(this, FansAndAttentionActivity.class, bundle);
                }
                break;
            case 7: // 粉丝
                if (resultCode == RESULT_OK) {
                    MineInfo mine = LoginStatus.getLoginInfo(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "fans");
                    bundle.putInt("paramId", mine.getUserId());
                    showActivity(this, FansAndAttentionActivity.class, bundle);
                }
                break;
            // On success the shop application page opens in the in-app browser.
            case 8: // 申请入驻
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(
                            mActivity,
                            PrivateStrProcActivity.class);
                    intent.putExtra("preanaly",
                            "https://m.api.app.example:17178/v2.4.0/apply/shop/index.shtml");
                    intent.putExtra("browsertitle", "夜店申请");
                    showActivity(this, intent);
                }
                break;

            // Code 9 is the request code ShowEntryActivity is launched with, so its return frees
            // photo_img clicks again.
            case 9: //状态重置
                isShow = false;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EGApplication application = (EGApplication) getApplicationContext();
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        application.api = api;
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
                "YOUR_WEIBO_APP_KEY");
        application.mWeiboShareAPI = mWeiboShareAPI;

        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        application.mTencent = mTencent;

        // Each flag is cleared before its action runs, so a single broadcast triggers its
        // navigation exactly once.
        if (isToHomePage) {
            isToHomePage = false;
            toHomePage();
        }
        if (isToAttentionPage) {
            isToAttentionPage = false;
            toAttentionPage();
        }

        if (isToShowPage) {
            isToShowPage = false;
            toShowPage();
        }

        if (isToShowAttentionPage) {
            isToShowAttentionPage = false;
            toShowAttentionpage();
        }
        BroadcastHelper.sendBroadcast(this, "update_tab");
    }

    /**
     * Does the same as toShowPage, then broadcasts toAttentionPage to receivers registered for
     * that action.
     */
    private void toShowAttentionpage() {
        homeRadioBtn.setChecked(false);
        mineRadioBtn.setChecked(false);
        show_layout.setVisibility(View.GONE);
        photo_img.startAnimation(mShowAction);
        photo_img.setVisibility(View.VISIBLE);
        changeTab(1);
        BroadcastHelper.sendBroadcast(mActivity, "toAttentionPage");
    }

    private void toShowPage() {
        homeRadioBtn.setChecked(false);
        mineRadioBtn.setChecked(false);
        show_layout.setVisibility(View.GONE);
        photo_img.startAnimation(mShowAction);
        photo_img.setVisibility(View.VISIBLE);
        changeTab(1);
    }

    private void toAttentionPage() {
        BroadcastHelper.sendBroadcast(mActivity, "toAttentionPage");
    }

    private void toHomePage() {
        // Checking the radio button fires its listener, and that listener performs the actual tab
        // switch.
        homeRadioBtn.setChecked(true);
    }

    private void isNotifyCheck() {
        MsgNewInfoCheck.checkNotifyCheck(this);
    }

    /**
     * 切换当前主界面tab
     *
     * @param tabIndex
     */
    private void changeTab(int tabIndex) {
        // Blocks the calling thread for 100 ms before switching; an interruption is swallowed.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        // onPause is called on the outgoing fragment by hand, because hiding a fragment does not
        // pause it.
        getCurrentFragment().onPause(); // 调用切换时前一个fragment的onPause()

        Fragment targetFragment = fragments.get(tabIndex);
        // Tabs 1 and 2 are added on first use, with the same "tab"+index tag that restoredTab
        // searches for.
        if (!targetFragment.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.content, targetFragment, "tab" + tabIndex)
                    .commit();
        }
        showTab(tabIndex);
    }

    /**
     * 切换不同的fragment
     *
     * @param idx
     */
    private void showTab(int idx) {
        // Each fragment gets its own transaction. For example, idx 1 shows tab 1 and hides tabs 0
        // and 2 in three separate commits.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentTab = idx; // 更新目标tab为当前tab

    }

    /**
     * Finds the fragment restored under tag "tab"+idx; when nothing is found it returns the fresh
     * instance the caller built.
     */
    private Fragment restoredTab(int idx, Fragment fresh) {
        Fragment restored = fragmentManager.findFragmentByTag("tab" + idx);
        return restored != null ? restored : fresh;
    }

    private void _showPhotoDialog() {
        // Set first, so photo_img clicks are ignored until result 4 or 9 clears it.
        isShow = true;
        if (!LoginStatus.isLogin(this)) {
            EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_ShowButton_Second, "userid="+0);
            // A light-login user finishes registration with the stored mobile number, and anyone
            // else goes to login. Both use request code 4, so onActivityResult retries this
            // method.
            if (LoginStatus.isLightLogin(this)) {
                Bundle bundle = new Bundle();
                bundle.putString("mobile", LoginStatus.getUserMobile(this));
                toCompleteLightRegist(4, bundle);
            } else {
                toLogin(4);
            }
        } else {
            MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
            if(null != mineInfo) {
                EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_ShowButton_Second, "userid="+mineInfo.getUserId());
            }

            // Opened with request code 9, so returning from ShowEntryActivity clears isShow.
            showActivity(this, ShowEntryActivity.class, 9);
        }
    }

    private void showAnimation() {
        mShowAction = AnimationUtils.loadAnimation(mActivity,
                R.anim.show_zoom_enter);
    }

    private void _tabNumInit() {
        msgNum = findViewById(R.id.rb_msg_number);
        showNum = (TextView) findViewById(R.id.rb_show_number);
        updateTabNum();
    }

    @Override
    protected void onDestroy() {
        try {
            // Marks the app as stopped and starts the offline service before teardown. A failure
            // here is only logged and does not block super.onDestroy.
            EGApplication.getInstance().appIsStop = true;
            Intent i = new Intent(EGApplication.getInstance(),
                    EGOfflineService.class);
            startService(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        Log.d("home", "onDestroy");
        // Tells other components the app is closing, then unregisters both receivers.
        BroadcastHelper.sendBroadcast(this, "app_close");
        _unregisterBroadcast();
        EGApplication.getInstance().appIsStop = true;
    }

    /**
     * Sends a broadcast carrying only the action, through Context.sendBroadcast rather than
     * BroadcastHelper.
     */
    public void sendBroadcast(String action) {
        Intent broadIntent = new Intent();
        broadIntent.setAction(action);
        this.sendBroadcast(broadIntent);
    }

    @Override
    public void onEventMainThread(EventBusFlag eventBusFlag) {
        // Only "from_uri" events are handled. The event content must be a Uri, and it is opened
        // only when a session cookie exists.
        if (eventBusFlag.getMessage().equals("from_uri")) {
            String ck = EGApplication.getSessionCookie();
            if (ck.length() > 0) {
                Uri uri = (Uri) eventBusFlag.getContent();
                Intent intent = new Intent();
                intent.setData(uri);
                intent.setClass(mActivity,
                        PrivateStrProcActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Most actions only set a flag for onResume. toMsgDetail and update_tab_new act immediately,
     * and update_tab is ignored here.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("update_tab")) {

                return;
            }
            if (action.equals("toHomePage")) {
                isToHomePage = true;
                return;
            }

            if (action.equals("toMsgDetail")) {
                isNotifyCheck();
                return;
            }
            if (action.equals("toAttentionFragment")) {
                isToAttentionPage = true;
                return;
            }

            // A non-zero tab_num shows the message dot, and zero hides it. A positive
            // tab_num_sns_show shows the show dot only while the camera icon is hidden, that is,
            // while the show tab is not open; zero leaves the dot as it is.
            if (action.equals("update_tab_new")) {

                int v = intent.getIntExtra("tab_num", 0);
                if (v != 0) {
                    msgNum.setVisibility(View.VISIBLE);
                } else {
                    msgNum.setVisibility(View.INVISIBLE);
                }

                int showNums = intent.getIntExtra("tab_num_sns_show", 0);
                if (showNums > 0) {
                    if (photo_img.getVisibility() == View.VISIBLE) {
                        showNum.setVisibility(View.INVISIBLE);
                    } else {
                        showNum.setVisibility(View.VISIBLE);
                    }
                }

                return;
            }

            if (action.equals("touch_ta_to_home")) {
                isToShowPage = true;
                return;
            }

            if (action.equals("release_order_show")) {
                isToShowAttentionPage = true;
                return;
            }
        }
    }

    private void _registerBroadcast() {
        // The null check keeps the main receiver from being registered twice. The share receiver
        // below has no such guard and is replaced on every call.
        if (null == broadcast) {
            broadcast = new ReceiveBroadCast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("update_tab");
            intentFilter.addAction("toHomePage");
            intentFilter.addAction("toMsgDetail");
            intentFilter.addAction("toAttentionFragment");
            intentFilter.addAction("update_tab_new");
            intentFilter.addAction("touch_ta_to_home");
            intentFilter.addAction("release_order_show");
            BroadcastHelper.registerReceiver(this, broadcast, intentFilter);
        }

        // 分享广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("release_success_share");
        this.mShowReleaseRecevier = new ShowReleaseRecevier();
        BroadcastHelper.registerReceiver(this, mShowReleaseRecevier, intentFilter);
    }

    private void _unregisterBroadcast() {
        if (null != broadcast) {
            // The field is nulled so a later _registerBroadcast creates and registers a new
            // receiver.
            unregisterReceiver(broadcast);
            broadcast = null;
        }
        if (mShowReleaseRecevier != null) {
            unregisterReceiver(mShowReleaseRecevier);
        }
    }

    private void updateTabNum() {
        // Does not change the badges itself; it asks for counts, which come back as
        // update_tab_new.
        BroadcastHelper.sendBroadcast(this, "update_tab");
    }

    private void resetBottomButton() {
        // Undoes the show button's swap: the show layout comes back and the camera icon is hidden.
        show_layout.setVisibility(View.VISIBLE);
        photo_img.setVisibility(View.GONE);
    }

    public Fragment getCurrentFragment() {
        // Only valid once initActivity has filled fragments.
        return fragments.get(currentTab);
    }

    private void checkVersion() {
        VersionPresenter.checkVersion(this);
    }

    private long exitTime = 0;

    /**
     * 双击退出程序
     */
    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits. For example, a press at 10000 ms shows the toast
        // and records 10000; a press at 11500 ms (gap 1500) exits; a press at 12500 ms (gap 2500)
        // shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showToast(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
            exitTime = System.currentTimeMillis();
        } else {
            // Before finishing, click records are uploaded and userId is reset, so the show
            // button's recommendation fetch can run again on the next launch.
            EGApplication.getInstance().userClick.uploadClickInfo(true);
            EGApplication.userId = 0;
            finish();
        }
    }

    // bottom bar slide in/out control
    AnimationController mAnimationController;
    View buttomView;
    /**
     * Slide state of the bottom bar: 0 before any slide, 1 after slideIn, -1 after slideOut.
     */
    int lastSlid = 0;

    /**
     * The controller and the view are looked up lazily. The animation starts only when the state
     * changes, so repeated calls do nothing.
     */
    public void showButtom() {
        if (mAnimationController == null) {
            mAnimationController = new AnimationController();
        }
        if (buttomView == null) {
            buttomView = (View) findViewById(R.id.main_buttom_title_view);
        }
        if (lastSlid != 1) {
            lastSlid = 1;
            mAnimationController.slideIn(buttomView, 300, 0);
        }
    }

    /**
     * Mirror of showButtom: it slides the bar out only if it is not already out.
     */
    public void goneButtom() {
        if (mAnimationController == null) {
            mAnimationController = new AnimationController();
        }
        if (buttomView == null) {
            buttomView = (View) findViewById(R.id.main_buttom_title_view);
        }
        if (lastSlid != -1) {
            lastSlid = -1;
            mAnimationController.slideOut(buttomView, 300, 0);
        }

    }

    @Override
    public int getUserId() {
        // Returns 0 when no login info is stored.
        int userId = 0;
        MineInfo info = LoginStatus.getLoginInfo(mActivity);
        if (null != info) {
            userId = info.getUserId();
        }
        return userId;
    }
}

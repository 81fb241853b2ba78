/*
 * Drives the login screen. onCreate wires the activity's widgets so that the account and password
 * go to LoginPresenter.userLogin, and the QQ, Wechat and Weibo buttons start third-party sign-in
 * with this object as callback or observer. Third-party results come back through onComplete,
 * onCancel, onError or update, and each is turned into a message for mHandler. The MSG_LOGIN
 * branch of mHandler calls openLogin, which posts the platform's openid and token to the server
 * with an MD5 signature. onCreate must run before the set*Visible methods, because it assigns the
 * buttons they use.
 */
package com.sylator.android.generalplatform.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.ForgetPwdActivity;
import com.sylator.android.generalplatform.activity.RegisterActivity;
import com.sylator.android.generalplatform.presenter.LoginPresenter;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.utils.UserClickHelper;
import com.brivarex.WBLoginLogoutActivity;
import com.brivarex.bean.Platform;
import com.brivarex.bean.PlatformActionListener;
import com.brivarex.bean.qq.QQShareInfo;
import com.brivarex.bean.wx.WxShareInfo;
import com.brivarex.view.WeiboLoginButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 说明：登录 功能界面
 */
public class LoginView implements LoadDataView, PlatformActionListener, Observer {
    private static String TAG = LoginView.class.getSimpleName();

    /**
     * Message codes for mHandler. onCancel, onError and onComplete send 3, 4 and 5 with no
     * payload, while login sends MSG_LOGIN with the Platform in obj.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    /**
     * context and mActivity refer to the same EGActivity; context is used only by the two
     * showMessage toasts.
     */
    private Context context;
    private EGActivity mActivity;
    private LoginPresenter loginPresenter;
    private RelativeLayout diverView;
    private Button btnQQ;
    private Button btnWx;
    private WeiboLoginButton btnSina;//三方登录微博

    /**
     * QQ and WeChat SDK helpers built once in the constructor; their login calls receive this
     * LoginView as the callback target.
     */
    QQShareInfo qqShareInfo;
    WxShareInfo wxShareInfo;

    //显示密码开关
    private ToggleButton pwdSwitch;
    /**
     * Used only by openLogin for the third-party login POST.
     */
    private EGHttp mEGHttp;

    /**
     * The SDK handles are created here, before onCreate wires the buttons, so they already exist
     * when a QQ or WeChat button is clicked.
     */
    public LoginView(EGActivity ctx, LoginPresenter loginPresenters) {
        this.context = ctx;
        this.mActivity = ctx;
        this.loginPresenter = loginPresenters;
        mEGHttp = new EGHttpImpl(ctx, "LoginView");

        //-----QQ-------
        qqShareInfo = new QQShareInfo(QQShareInfo.ShareTo.QQ_FRIEND, "", "");
        qqShareInfo.createTencent(ctx);
        //-----weixin----
        wxShareInfo = new WxShareInfo("", "");
        wxShareInfo.createWxAPI(ctx);
    }

    /**
     * Every widget is looked up in the activity's current layout, so the activity must have set
     * its content view first; otherwise findViewById returns null and the listener calls throw.
     */
    @Override
    public void onCreate() {
        // 返回  终止登录
        // region 获取界面 上的 "X" 返回按钮控件
        ImageView close = (ImageView) mActivity.findViewById(R.id.login_titlebar_cancle);
        // endregion
        // region "X" 按钮的 监听器
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginCancelBack(); //  实际上该方法 直接 finish() 了此界面。
            }
        });
        // endregion
        // 去登录  进行登录处理
        // region 获取界面  "电话号码" 输入框 控件
        final ClearEditText nameInput = (ClearEditText) mActivity.findViewById(R.id.login_mobile);
        // endregion
        // region 获取界面  "密码" 输入框 控件
        final ClearEditText pwdInput = (ClearEditText) mActivity.findViewById(R.id.login_pwd);
        // endregion
        // 填入上次登录的账号
        String userAccount = LoginStatus.getUserLoginAccount(mActivity);
        // Prefills the last used account and puts the cursor at its end so typing appends; an
        // empty stored account leaves the field blank.
        if (!userAccount.isEmpty()) {
            nameInput.setText(userAccount);
            nameInput.setSelection(userAccount.length());
        }
        // region 密码框内的 显示字符开关
        pwdSwitch = (ToggleButton) mActivity.findViewById(R.id.login_pwd_switch);
        pwdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it again; both keep
                // TYPE_CLASS_TEXT, because a variation flag needs its class to form a complete
                // input type.
                if (isChecked) {
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // endregion
        // region 获取界面  提交按钮 按钮控件
        Button login = (Button) mActivity.findViewById(R.id.login_commit);
        // endregion
        // region  登录按钮 的 监听器
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view does no checking of its own; the field texts go to the presenter
                // untrimmed and may be empty.
                loginPresenter.userLogin(nameInput.getEditableText().toString(), pwdInput.getEditableText().toString());
            }
        });
        // endregion
        // region 重置密码 界面的操作
        // 获取界面  "重置密码" 按钮控件
        TextView findPwd = (TextView) mActivity.findViewById(R.id.login_to_findpwd);
        // 监听器
        findPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads the forget-password click event before opening ForgetPwdActivity.
                UserClickHelper.UserClickUpload(UserClickDefine.User_Click_Forget_PassWord);
                mActivity.showActivity(mActivity, ForgetPwdActivity.class);
            }
        });
        // endregion
        // region  注册 界面的 显示处理和 操作
        // 获取界面 "马上注册" 按钮控件
        Button register = (Button) mActivity.findViewById(R.id.login_to_register);
        // 监听器
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showActivity(mActivity, RegisterActivity.class);
            }
        });
        // endregion

        //---------------用户快捷登录-----------------------
        // 第三方登录
        diverView = (RelativeLayout) mActivity.findViewById(R.id.divier_line_view);

        btnQQ = (Button) mActivity.findViewById(R.id.login_sns_qq);
        btnQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // QQ login runs entirely through the SDK wrapper, which is handed this object to
                // report back to.
                qqShareInfo.onClickLogin(LoginView.this);
            }
        });
        btnWx = (Button) mActivity.findViewById(R.id.login_sns_weixin);
        btnWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Notifies the presenter and sets the global WX_STATE flag to 1 before WeChat
                // login starts, with this object as the callback.
                loginPresenter.loginWechat();
                Constants.WX_STATE = 1;
                wxShareInfo.onClickWxLogin(mActivity, LoginView.this);
            }
        });
        btnSina = (WeiboLoginButton) mActivity.findViewById(R.id.login_sns_sina);
        btnSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mActivity, WBLoginLogoutActivity.class);

                // A fresh Platform is stored in the Weibo activity's static field, and this view
                // registers as its Observer before that activity starts, so update() receives the
                // outcome.
                WBLoginLogoutActivity.wbPlatform = new Platform();
                WBLoginLogoutActivity.wbPlatform.addObserver(LoginView.this);

                mActivity.startActivity(intent);
            }
        });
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

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 说明：显示消息，nCode 不参与显示
     */
    public void showMessage(int nCode, String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Broadcasts "user_login" and then "load_mine_info". It then compares the global user id with
     * useid: if EGApplication.userId is 5 and useid is 7, the global id is reset to 0; if both are
     * 7, it is kept.
     */
    public void loginSuccessBack(int useid) {

        Intent intent = new Intent();
        intent.setAction("user_login");
        mActivity.sendBroadcast(intent);
        // 加载我的信息
        Intent mintent = new Intent();
        mintent.setAction("load_mine_info");
        mActivity.sendBroadcast(mintent);

        int egUserId = EGApplication.userId;
        if (egUserId != useid) {
            EGApplication.userId = 0;
        }
        // A target activity stored in EGApplication takes priority: it is opened, this screen is
        // finished, and the stored target is cleared so it is used once. Without one, the screen
        // finishes with RESULT_OK for its caller.
        Class<?> toActivity = ((EGApplication) mActivity.getApplication()).getToActivity();
        if (toActivity != null){
            mActivity.showAndFinishActivity(mActivity, toActivity);
            ((EGApplication) mActivity.getApplication()).setToActivity(null);;
        }else{
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }

    }

    /**
     * 调用此方法，直接 finish() 了此界面。
     */
    public void loginCancelBack() {
        // RESULT_CANCELED lets the starting activity tell a dismissed login from the RESULT_OK of
        // a successful one.
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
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
    public void onCancel(Platform platform, int action) {
        // Only a cancelled user-info action produces a toast; cancellations of other actions are
        // ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            mHandler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        EGLoger.d("-----------------", "----------onComplete--------------");
        // For the user-info action, this queues the success toast and then MSG_LOGIN on the same
        // handler. The toast is handled before openLogin runs, and any other action is ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            mHandler.sendEmptyMessage(MSG_AUTH_COMPLETE);
            login(platform, res);
        }

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            mHandler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        // The stack trace is printed for every action, including those that produce no toast.
        t.printStackTrace();

    }

    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * constructs this LoginView. All third-party outcomes pass through it, so the toasts and
     * openLogin run on that thread whatever thread the callbacks arrive on.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_USERID_FOUND: {
                    Toast.makeText(mActivity, R.string.userid_found, Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_LOGIN: {
                    EGLoger.d("login", "第三方登录已成功");
                    Platform platform = (Platform) msg.obj;
                    String platName = platform.getName();
                    EGLoger.i("login", "platName==" + platName);

                    // Maps the platform name to the open_type string sent to the server: QQ gives
                    // "1", Wechat "4" and SinaWeibo "2". Any other name sends no request.
                    if ("QQ".equals(platName)) {

                        openLogin("1", platform);

                    } else if ("Wechat".equals(platName)) {

                        openLogin("4", platform);

                    } else if ("SinaWeibo".equals(platName)) {
                        openLogin("2", platform);
                    }

                }
                break;
                case MSG_AUTH_CANCEL: {
                    // 取消授权
                    Toast.makeText(mActivity, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_AUTH_ERROR: {
                    // 授权失败
                    Toast.makeText(mActivity, R.string.auth_error, Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_AUTH_COMPLETE: {
                    // 授权成功
                    Toast.makeText(mActivity, R.string.auth_complete, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

    };


    private void login(Platform platform, HashMap<String, Object> userInfo) {
        // openLogin reads what it needs from the Platform's own fields, so only the Platform is
        // put in msg.obj.
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = platform;
        mHandler.sendMessage(msg);
    }


    /**
     * Builds and posts the third-party identity to URLs.OPENLOGIN. The presenter's timestamp is
     * used both as a parameter and inside the signed string, so the values sent and the values
     * signed match.
     */
    private void openLogin(String opentype, Platform platform) {

        EGLoger.i("login", "-------   opentype=" + opentype + "  " + platform.getName());

        String url = URLs.OPENLOGIN;


        EGLoger.i("login", "----login---   url=" + url);

        Map<String, String> params = new HashMap<String, String>();

        String openid = platform.openid;
        String access_token = platform.access_token;
        String nickname = platform.nickname;
        String headimgurl = platform.headimgurl;
        String sex = platform.sex;

        String timestamp = loginPresenter.getTimeStamp();
        // 签名串末尾拼接签名密钥
        String sign = "access_token=" + access_token + "&code=" + "" + "&open_id=" + openid + "&open_type=" + opentype + "&timestamp=" + timestamp + "YOUR_SIGN_KEY";

        EGLoger.d(TAG, "--head_img_url-----" + headimgurl);

        // user_nick, head_img_url and sex are sent but are not part of the signature. A null
        // Platform field is stored as a null value, which HashMap accepts.
        params.put("open_type", opentype);
        params.put("open_id", openid);
        params.put("code", "");
        params.put("access_token", access_token);
        params.put("user_nick", nickname);
        params.put("head_img_url", headimgurl);
        params.put("sex", sex);
        params.put("timestamp", timestamp);// 时间戳
        params.put("sign", EGEncrypt.MD5(sign));


        mEGHttp.post(url, params, new OnRequestListener() {
            @Override
            public void onError(String msg) {
                // A failed request only shows its error text, and the login screen stays open.
                showMessage(msg);
            }

            @Override
            public void onUpdateSuccess(String result) {
            }

            @Override
            public void onSuccess(String result) {

                Log.i("login", "resultStr -----" + result);

                // On success the raw response is handed to the presenter, and the screen then
                // finishes with RESULT_OK without going through loginSuccessBack.
                loginPresenter.updateMineInfo(result);

                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish(); //关闭登录界面
            }
        });
    }

    /**
     * 设置QQ按钮是否显示
     *
     * @param enable
     */
    public void setQQVisible(boolean enable) {
        // INVISIBLE hides the button but keeps its layout space, so neighbouring buttons do not
        // shift; btnQQ is null until onCreate has run.
        if (enable) {
            btnQQ.setVisibility(View.VISIBLE);
        } else {
            btnQQ.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置微信按钮是否显示
     *
     * @param enable
     */
    public void setWxVisible(boolean enable) {
        // Same rule as setQQVisible: the hidden button keeps its space, and btnWx is assigned in
        // onCreate.
        if (enable) {
            btnWx.setVisibility(View.VISIBLE);
        } else {
            btnWx.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置新浪微博按钮是否显示
     *
     * @param enable
     */
    public void setSinaVisible(boolean enable) {
        // Same rule for the Weibo button: it keeps its space when hidden, and btnSina is assigned
        // in onCreate.
        if (enable) {
            btnSina.setVisibility(View.VISIBLE);
        } else {
            btnSina.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        Log.i("share", "go login");
        // Runs when the Weibo Platform notifies its observers, and the data argument is ignored.
        // The static reference is cleared, then the result goes to onComplete with action 0 and an
        // empty map. Login therefore proceeds only if 0 equals Platform.ACTION_USER_INFOR.
        if (observable instanceof Platform) {
            WBLoginLogoutActivity.wbPlatform = null;
            Platform platform = (Platform) observable;
            this.onComplete(platform, 0, new HashMap<String, Object>());
        }
    }
}

/*
 * Runs a Weibo sign-in without user input: onCreate adds a hidden WeiboLoginButton and clicks it
 * in code, and AuthListener receives the OAuth result. On success AuthListener stores the token
 * through AccessTokenKeeper and asks UsersAPI for the user's profile. mRequestListener then copies
 * that profile into the static wbPlatform and calls update so its observers are notified. Every
 * outcome (success, failure, cancel or exception) ends in finish(), which first dismisses the
 * progress dialog. onActivityResult forwards SSO results to the button so that the auth callbacks
 * can fire.
 */
package com.brivarex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.CustomProgressDialog;
import com.brivarex.bean.Platform;
import com.brivarex.bean.weibo.AccessTokenKeeper;
import com.brivarex.view.WeiboLoginButton;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 微博登录页面：自动触发授权，授权成功后获取用户信息并写入 {@link #wbPlatform}。
 */

public class WBLoginLogoutActivity extends Activity {


    private TextView mTokenView;//用于显示Token、Expires_time信息

    /**
     * Kept so onActivityResult can pass the SSO result back to the button that started
     * authorization.
     */
    private WeiboLoginButton mCurrentClickedButton;
    private UsersAPI mUsersAPI;
    /**
     * Set in AuthListener.onComplete before the profile request, because mRequestListener later
     * reads the token and uid from it.
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * Shared across the process: it is created only the first time a profile arrives, and later
     * logins overwrite its fields in place.
     */
    public static Platform wbPlatform;

    public static final String TAG = "share";

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_logout);

        mTokenView = (TextView) findViewById(R.id.result);

        //隐藏结果重新赋值
        mTokenView.setVisibility(View.GONE);
        mTokenView.setText("");

        // Must be assigned before startProgressDialog, which builds the dialog from context and
        // checks its type.
        context = this;

        startProgressDialog();

        // The last argument is a comma-separated list of Weibo permissions requested during
        // authorization.
        WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.app.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        WeiboLoginButton mLoginButton = new WeiboLoginButton(this);
        mLoginButton.setText("微博登陆");
        //设置安全登陆的一些参数信息
        mLoginButton.setWeiboAuthInfo(authInfo, mLoginListener);
        LinearLayout rootvIew = (LinearLayout) findViewById(R.id.root_view_r);
        rootvIew.addView(mLoginButton);
        mCurrentClickedButton = mLoginButton;

        // 隐藏按钮，直接通过编程方式点击Login按钮
        mLoginButton.setVisibility(View.INVISIBLE);
        // Calling onClick directly starts authorization at once; INVISIBLE hides the button but
        // keeps it attached to rootvIew.
        mLoginButton.onClick(mLoginButton);
    }

    /**
     * 微博认证授权回调类。授权成功后保存 Token，并请求用户信息。
     */
    private class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Log.i(TAG, "AuthListener :onComplete");
            // 从 Bundle 中解析 Token
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A null token, or one whose session is not valid, counts as a failed authorization
            // and ends the activity.
            if (accessToken != null && accessToken.isSessionValid()) {
                // 显示 Token
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                // getExpiresTime is in milliseconds since the epoch, which is the unit the Date
                // constructor expects.
                String date = format.format(new Date(accessToken.getExpiresTime()));
                mTokenView.setText(String.format("login", accessToken.getToken(), date));

                mTokenView.setText("成功");

                // 保存 Token
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
                Log.i(TAG, "onComplete");

                mAccessToken = accessToken;
                mUsersAPI = new UsersAPI(mAccessToken);

                if (mAccessToken != null && mAccessToken.isSessionValid()) {
                    // The uid string is parsed as a decimal long because UsersAPI.show takes a
                    // numeric id.
                    long uid = Long.parseLong(mAccessToken.getUid());
                    // The activity stays open until mRequestListener answers, and it finishes
                    // there.
                    mUsersAPI.show(uid, mRequestListener);
                } else {
                    Toast.makeText(WBLoginLogoutActivity.this, "Access Token 不存在，请先登录", Toast.LENGTH_LONG).show();

                    try {
                        // The overridden finish() also dismisses the progress dialog; any
                        // exception it throws is ignored.
                        finish();
                    } catch (Exception e) {

                    }
                }
            } else {
                Toast.makeText(WBLoginLogoutActivity.this, "授权失败", Toast.LENGTH_LONG).show();

                try {
                    finish();
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.i(TAG, "AuthListener :onWeiboException");
            Toast.makeText(WBLoginLogoutActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

            try {
                finish();
            } catch (Exception ex) {

            }
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "AuthListener :onCancel");
            Toast.makeText(WBLoginLogoutActivity.this, "login",
                    Toast.LENGTH_SHORT).show();

            try {
                finish();
            } catch (Exception ex) {

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the request and result codes to the button that started authorization, so the SSO
        // reply reaches mLoginListener.
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mCurrentClickedButton != null) {
            if (mCurrentClickedButton instanceof WeiboLoginButton) {
                mCurrentClickedButton.onActivityResult(requestCode, resultCode, data);
            } else if (mCurrentClickedButton instanceof WeiboLoginButton) {
                mCurrentClickedButton.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 登陆按钮的监听器，接收授权结果。
     */
    private AuthListener mLoginListener = new AuthListener();


    /**
     * 微博 OpenAPI 回调接口。
     */
    private RequestListener mRequestListener = new RequestListener() {
        @Override
        public void onComplete(String response) {

            Log.i(TAG, "微博 onComplete ：" + response);
            // An empty response skips the profile update, but the activity still finishes below.
            if (!TextUtils.isEmpty(response)) {
                LogUtil.i(TAG, response);
                User user = User.parse(response);
                // When User.parse yields null, the raw response text is shown as a toast instead.
                if (user != null) {

                    if (wbPlatform == null) {
                        wbPlatform = new Platform();
                    }
                    wbPlatform.platName = "SinaWeibo";
                    wbPlatform.nickname = user.screen_name;
                    wbPlatform.headimgurl = user.avatar_hd;
                    // Only the exact value "m" maps to 男. For example, "f", "n" or a null gender
                    // all map to 女.
                    wbPlatform.sex = user.gender != null && user.gender.equals("m") ? "男" : "女";
                    // mAccessToken was set in AuthListener.onComplete before show was called, so
                    // it holds the token that fetched this profile.
                    wbPlatform.access_token = mAccessToken.getToken();
                    wbPlatform.openid = mAccessToken.getUid();

                    // Marks the Platform as changed and notifies its observers, which then read
                    // the fields set above.
                    wbPlatform.update();

                } else {
                    Toast.makeText(WBLoginLogoutActivity.this, response, Toast.LENGTH_LONG).show();
                }
            }

            try {
                finish();
            } catch (Exception ex) {

            }
        }


        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.e(TAG, e.getMessage());
            Log.i(TAG, "微博 onWeiboException ：" + e.getMessage());
            // The exception message is parsed as a Weibo error body, and its toString is what the
            // toast shows.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Toast.makeText(WBLoginLogoutActivity.this, info.toString(), Toast.LENGTH_LONG).show();

            finish();
        }
    };


    /**
     * Created lazily and reset to null when stopped, so the next start builds a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;


    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }
        try {
            // The dialog is shown only when the context is an EGActivity that is not finishing;
            // otherwise it is created but stays hidden, and any exception is only printed.
            if (context instanceof EGActivity) {
                EGActivity fAc = (EGActivity) context;
                if (!fAc.isFinishing()) {
                    progressDialog.show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stopProgressDialog() {
        if (progressDialog != null) {
            try {
                // A failed dismiss is printed, and the reference is still cleared so that a later
                // start creates a new dialog.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            progressDialog = null;
        }
    }

    @Override
    public void finish() {
        // The dialog is dismissed before super.finish so that it does not outlive the activity
        // window.
        stopProgressDialog();
        super.finish();
    }

}

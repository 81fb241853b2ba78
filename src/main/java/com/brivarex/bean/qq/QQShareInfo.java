/*
 * Builds QQ-friend and Qzone share bundles from the fields inherited from ShareInfo, and runs QQ
 * login and user-info lookup through the Tencent SDK. The required call order is:
 * createTencent(activity) first, then onClickLogin(listener), which creates mPlatform and stores
 * mActionListener for every later callback. A fresh login goes through loginListener, which
 * validates the reply, stores token and openid, and calls updateUserInfo; an already valid session
 * goes straight to updateUserInfo. User info comes back through mHandler, which fills mPlatform
 * and reports completion, while failures are posted to mHandler by reportUserInfoFailure. The
 * progress dialog is shown before the user-info request and dismissed on each of these outcomes.
 */
package com.brivarex.bean.qq;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.CustomProgressDialog;
import com.sylator.android.utils.EGLoger;
import com.brivarex.bean.Platform;
import com.brivarex.bean.PlatformActionListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class QQShareInfo extends ShareInfo {

        /**
         * Passed as the QQ extra-flag integer in the friend bundle; it stays 0 here.
         */
        private int mExtarFlag = 0;
        PlatformActionListener mActionListener;
        private Activity context;
        public Platform mPlatform;
        public Tencent mTencent;

        public int shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;

        /**
         * Built with the no-argument Handler constructor, so it runs on the looper of the thread
         * that creates this object; user-info results and failures both go through it.
         */
        Handler mHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // Only what == 0 is handled; updateUserInfo sends that code with the JSONObject
                // returned by getUserInfo.
                if(msg.what == 0) {
                    stopProgressDialog();

                    JSONObject response = (JSONObject) msg.obj;
                    Log.d("qqshare", "result:" + response);
                    // Each field is copied only if its key is present. A getString exception stops
                    // the remaining copies, but platName is set and the listener is called
                    // regardless.
                    try {
                        if (response.has("nickname"))
                            mPlatform.nickname = response.getString("nickname");
                        if(response.has("figureurl_qq_1"))
                            mPlatform.headimgurl = response.getString("figureurl_qq_1");
                        if(response.has("gender"))
                            mPlatform.sex = response.getString("gender");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mPlatform.platName="QQ";

                    // Completion carries an empty data map; callers read the result from the
                    // Platform fields.
                    mActionListener.onComplete(mPlatform,Platform.ACTION_USER_INFOR, new HashMap<String, Object>());
                    EGLoger.d("qqshare", "form =" + mPlatform);
                }
            }
        };

        public static enum ShareTo {
            QQ_FRIEND,
            QZONE,
        }

        public QQShareInfo(ShareTo type, String targetUrl, String title) {
            super(targetUrl, title);
            to = type;

            this.targetUrl = targetUrl;
            this.title = title;
        }
        public ShareTo to;

        public Bundle createShareParamForType() {
            // Any value other than QQ_FRIEND, including a null to, produces the Qzone bundle.
            return to == ShareTo.QQ_FRIEND ? createQQFriendInfo() : createQZoneInfo();
        }

        private Bundle createQQFriendInfo() {
            Bundle params = new Bundle();


            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
            // The target URL is added only when it is non-null and the image only when it is
            // non-empty, while summary and appName are added even if null.
            if (targetUrl != null) {
                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
            }
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
            Log.d("share","imageuri :" +imageUri);
            if(!TextUtils.isEmpty(imageUri))
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUri);
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, appName);
            // shareType is passed as the QQ share type here, but in the Qzone bundle it only
            // decides whether a target URL is added.
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);


            return params;
        }

        private Bundle createQZoneInfo() {
            Bundle params = new Bundle();
            // The Qzone bundle always uses the default QQ share type, whatever shareType holds.
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
            // When shareType equals SHARE_TO_QZONE_TYPE_APP, no target URL is added, even if
            // targetUrl is set.
            if (shareType != QzoneShare.SHARE_TO_QZONE_TYPE_APP) {
                if (targetUrl != null) {
                    params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
                }
            }
            // The image list is always put into the bundle, even when it is empty because imageUri
            // is null.
            ArrayList<String> imageUrls = new ArrayList<String>();
            if (imageUri != null) {
                imageUrls.add(imageUri);
            }
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
            return params;
        }

        public void doShareToQQ(final QQShare mQQShare,final  Activity activity) {
            Bundle params = createQQFriendInfo();
            // Share results are only logged and are not reported to mActionListener.
            mQQShare.shareToQQ(activity, params, new IUiListener() {

                @Override
                public void onCancel() {
                    Log.i("qq_share","onCancel :");
                }

                @Override
                public void onComplete(Object response) {
                    Log.i("qq_share","onComplete :"+response);
                }

                @Override
                public void onError(UiError e) {
                    Log.i("qq_share","onError :"+e.errorCode + " m："+e.errorMessage+" d:"+e.errorDetail);
                }

            });
        }

        public void doShareToQzone(final QzoneShare mQzoneShare,final  Activity activity) {
            final Bundle params = createQZoneInfo();

            // shareToQzone is called on a new background thread; its callbacks only log.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    mQzoneShare.shareToQzone(activity, params, new IUiListener() {

                        @Override
                        public void onCancel() {
                            Log.i("qq_share","onCancel :");
                        }

                        @Override
                        public void onError(UiError e) {
                            Log.i("qq_share","onError :"+e.errorCode + " e:"+e.errorMessage+" d:"+e.errorDetail);
                        }

                        @Override
                        public void onComplete(Object response) {
                            Log.i("qq_share","onComplete :"+response);
                        }

                    });
                }
            }).start();

        }

        public ShareTo getTo() {
            return to;
        }

        public void setTo(ShareTo to) {
            this.to = to;
        }


        public void createTencent(Activity context) {
            // A null activity is ignored. The Tencent instance is created once and reused, while
            // context is replaced on every non-null call and used for dialogs, login and UserInfo.
            if(context !=null) {
                this.context = context;
                if (mTencent == null)
                    this.mTencent = Tencent.createInstance(QQShareConstants.QQ_APPID, context);
            }

        }


    private CustomProgressDialog progressDialog = null;


    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
        }
        try {
            if(context instanceof  EGActivity) {
                EGActivity fAc = (EGActivity) context;
                if (!fAc.isFinishing())  {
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
                progressDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }

            progressDialog = null;
        }
    }


    public void updateUserInfo() {
        // Nothing happens without a valid session: no dialog is shown and no listener callback
        // fires.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    reportUserInfoFailure("onError: " + e.errorDetail);
                }

                @Override
                public void onComplete(final Object response) {
                    // Hands the response to mHandler, so the Platform update and the listener call
                    // run on the handler's thread.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onCancel() {
                    reportUserInfoFailure(null);
                }
            };

            // Shown before the request; it is dismissed either in handleMessage or in
            // reportUserInfoFailure.
            startProgressDialog();

            // Token and openid are copied before the request, so they are present in mPlatform
            // even if the lookup fails.
            mPlatform.access_token = mTencent.getAccessToken();
            mPlatform.openid = mTencent.getOpenId();

            mInfo = new UserInfo(context, mTencent.getQQToken());
            mInfo.getUserInfo(listener);


        }
    }
    private UserInfo mInfo;

    private void reportUserInfoFailure(final String message) {
        // Posted to mHandler so the dialog dismissal and the listener call run on the same thread
        // as successful results.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stopProgressDialog();
                // A null message means the user cancelled; any other value is reported as an error
                // wrapping that text.
                if (message == null) {
                    mActionListener.onCancel(mPlatform, Platform.ACTION_USER_INFOR);
                } else {
                    mActionListener.onError(mPlatform, Platform.ACTION_USER_INFOR, new Exception(message));
                }
            }
        });
    }
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"
                    + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };
    public void onClickLogin(PlatformActionListener actionListener) {
        // Each call starts with a new Platform and replaces the listener, so earlier callbacks for
        // this object report to the newest ones.
        mPlatform = new Platform();

        mActionListener = actionListener;


        // With a valid cached session, login is skipped and the profile is fetched right away.
        if (!mTencent.isSessionValid()) {
            mTencent.login(context, "all", loginListener);

            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:"
                    + SystemClock.elapsedRealtime());

        } else {
            updateUserInfo();

        }
    }

        public void initOpenidAndToken(JSONObject jsonObject) {
            try {
                String token = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");
                // All three values must be non-empty to be stored. A missing key makes getString
                // throw, and the exception is swallowed, leaving the Tencent session unchanged.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                }
            } catch (Exception e) {
            }
        }



    /**
     * A null or empty response is reported to mActionListener as an error. onError and onCancel
     * show a message and report the error or the cancel to mActionListener.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            mPlatform.platName="QQ";

            if (null == response) {
                Util.showResultDialog(context, "返回为空", "登录失败");
                mActionListener.onError(mPlatform, Platform.ACTION_USER_INFOR, new Exception("登录失败"));
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // An empty object such as {} is treated the same as a null reply: a dialog is shown
            // and an error is reported.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Util.showResultDialog(context, "返回为空", "登录失败");
                mActionListener.onError(mPlatform, Platform.ACTION_USER_INFOR, new Exception("登录失败"));
                return;
            }
            doComplete((JSONObject) response);
        }

        /**
         * Empty hook for subclasses; loginListener overrides it to store credentials and request
         * user info.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage(context, "onError: " + e.errorDetail);
            Util.dismissDialog();
            mActionListener.onError(mPlatform, Platform.ACTION_USER_INFOR, new Exception("onError: " + e.errorDetail));
        }

        @Override
        public void onCancel() {
            Util.toastMessage(context, "onCancel: ");
            Util.dismissDialog();
            mActionListener.onCancel(mPlatform, Platform.ACTION_USER_INFOR);
        }
    }
}

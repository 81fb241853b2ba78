/*
 * Receives WeChat SDK callbacks for this app: onCreate builds the API handle and passes it the
 * launching intent, and the SDK then calls onReq or onResp. In onResp, a successful SendAuth
 * response stores its authorization code in WxShareInfo.codeAcessToken, and the three failure
 * codes reset that code to empty. The activity then finishes in every case. getInfo holds a
 * separate path that exchanges a code for an access token and openid over HTTPS, fetches the user
 * profile, adds the token to that JSON and posts it on EventBus as a WXEvent; these steps share
 * the token, openid and profile fields and must run in that order.
 */
package com.sylator.android.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.utils.EGLoger;
import com.brivarex.bean.wx.WxShareInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private final static String TAG = "WXEntryActivity";
    private IWXAPI api;

    /**
     * Status values returned by reqAccess_token and reqUserinfo; callers only compare them with
     * SUCCESS.
     */
    private int SUCCESS = 0;
    private int ERROR = 50;

    /**
     * Set by reqAccess_token and read by reqUserinfo and getInfo, so the token request has to run
     * first.
     */
    private String strAccess_token = null;
    private String strOpenid = null;
    private String userinfo = null;
    private String strUserinfo = null;

    private Activity mActivity;
    private Context mContext;
    private static final int MSG_LOGIN_WX = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        // Hands the launching intent to the SDK, which calls back onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
        EGLoger.d("--wx2app--", getIntent().toString());
    }
    /**
     * 微信终端向第三方程序发起请求，要求第三方程序响应。
     * 第三方程序响应完后必须调用sendResq返回。
     * 函数调用前，需要先onCreate。
     * 微信终端向第三方程序发起大多数情况下会拉起第三放程序，并且切换到BaseReq指定的第三方程序界面。
     * 不保证一定会切换到第三方界面。视具体函数实现而定。
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 第三方程序发送到微信的请求的响应结果。
     * 授权成功时保存code，失败时清空code，随后关闭页面。
     */
    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "--resp--" + resp.errCode);
        switch (resp.errCode) {
            // These three codes share one branch: a failure toast is shown and any stored code is
            // reset to an empty string.
            case -5:
            case -4:
            case -3://操作失败
                this.finish();
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
                if (WxShareInfo.codeAcessToken != null) {
                    WxShareInfo.codeAcessToken.setCode("");
                }
                break;
            case BaseResp.ErrCode.ERR_OK: //成功
                // Only an auth response carries a code; other successful responses just close the
                // activity.
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp sResp = (SendAuth.Resp) resp;
                    if (WxShareInfo.codeAcessToken != null) {
                        WxShareInfo.codeAcessToken.setCode(sResp.code);
                    }
                    
                }
                break;
            default:
                break;
        }
        // Runs after every branch, so the activity never stays open once a response is handled.
        this.finish();
    }

    private void getInfo(String code) {
        if (reqAccess_token(code) == SUCCESS) {
            if (reqUserinfo() == SUCCESS) {
                // 去掉用户信息JSON末尾的"}"，追加access_token字段后重新闭合
                int index = userinfo.length();
                strUserinfo = userinfo.substring(0, index - 1);
                strUserinfo += (",\"access_token\":\"" + strAccess_token+ "\"") + "}";
                EventBus.getDefault().post(new WXEvent(strUserinfo));
                finish();
            } else {
                Toast.makeText(mContext, getString(R.string.str_wx_login), Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(mContext, getString(R.string.str_wx_login), Toast.LENGTH_LONG).show();
            finish();
        }
    }
    /**
     * Exchanges the authorization code for an access token and openid; a failed fetch or a body
     * that cannot be parsed returns ERROR.
     */
    private int reqAccess_token(String code) {
        String UrlToken = "https://api.weixin.qq.com/sns/oauth2/access_token?"
                + "appid=" + "WX_APP_ID_PLACEHOLDER"
                + "&secret=" + "WX_APP_SECRET_PLACEHOLDER"
                + "&code=" +code
                + "&grant_type=authorization_code";
        EGLoger.d(TAG, "--sUrlToken--");
        String reqToken = getJson(UrlToken);
        EGLoger.d(TAG, "--get--" + (reqToken != null));

        /* 获取新的access_token和openid
         * access_token是调用授权接口的凭证
         * openid为用户的唯一标识 */
        JSONObject jsonObject = null;
        if (reqToken != null) {
            try {
                jsonObject = new JSONObject(reqToken);
                // getString throws JSONException when a key is missing, so a reply without
                // access_token or openid goes to the catch and returns ERROR.
                strAccess_token = jsonObject.getString("access_token");
                strOpenid = jsonObject.getString("openid");
                return SUCCESS;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ERROR;
    }

    private int reqUserinfo() {
        String UrlUserinfo = "https://api.weixin.qq.com/sns/userinfo?"
                + "access_token=" + strAccess_token
                + "&openid=" + strOpenid;
        EGLoger.d(TAG, "--Userinfo--");

        // The result depends only on a token being held; the profile body is stored exactly as
        // fetched, which may be null.
        if (strAccess_token != null) {
            userinfo = getJson(UrlUserinfo);//包含用户信息的字符串
            return SUCCESS;
        }
        return ERROR;
    }

    /**
     * Blocking GET that returns the body decoded as UTF-8 for status 200. Any other status, or any
     * exception, which is swallowed, gives null.
     */
    private String getJson(String sUrl) {
        String result = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(sUrl);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            }

        } catch (Exception e) {

        }
        EGLoger.d(TAG, "--getJson--" + (result != null));
        return result;
    }

    //	微信发送请求到第三方应用时，会回调到该方法
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        // Starts this app's own launcher activity.
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    //	显示微信传来的扩展信息
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        // Shows extInfo only when the message carries a WXAppExtendObject; any other message is
        // ignored.
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
}

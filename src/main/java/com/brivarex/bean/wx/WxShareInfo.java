/*
 * Sends WeChat share requests and runs WeChat login. The share methods build a WXMediaMessage (a
 * web page with an optional thumbnail, or plain text) and send it through the IWXAPI passed in, to
 * a chat or the timeline according to isTimelineCb. The private api field is used only by login.
 * Login creates that api on first use, stores a fresh CodeAccessToken in the static codeAcessToken
 * and sends an auth request. When setCode later receives the code, two HTTP GETs run on a new
 * thread and the listener is called on the main thread.
 */
package com.brivarex.bean.wx;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivarex.bean.Platform;
import com.brivarex.bean.PlatformActionListener;
import com.brivarex.bean.qq.ShareInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 微信分享（好友/朋友圈）和微信登录。
 * 登录：onClickWxLogin 发出授权请求并记下 codeAcessToken；WXEntryActivity 收到授权结果后调用
 * codeAcessToken.setCode，用 code 换取 access_token 和用户信息，结果交给登录时传入的监听。
 */
public class WxShareInfo extends ShareInfo {

	private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
	private static final String APP_SECRET = "WX_APP_SECRET_PLACEHOLDER";

	/** 正在进行的微信登录，没有时为 null */
	public static CodeAccessToken codeAcessToken;

	/** 0 发给好友，1 发到朋友圈 */
	public int isTimelineCb = 0;

	/**
	 * Created by createWxAPI, which onClickWxLogin calls when it is still null; the share methods
	 * use their own api parameter instead.
	 */
	private IWXAPI api;

	public WxShareInfo(String targetUrl, String title) {
		super(targetUrl, title);
	}

	public void createWxAPI(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
		api.registerApp(APP_ID);
	}

	/**
	 * 分享网页：标题、摘要、缩略图和链接
	 */
	public void toShare(IWXAPI api) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = targetUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = summary;
		if (bm != null) {
			msg.setThumbImage(bm);
		}
		send(api, msg, "webpage");
	}

	/**
	 * 只分享摘要文字
	 */
	public void toShareTxt(IWXAPI api) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = summary;
		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.description = summary;
		send(api, msg, "text");
	}

	private void send(IWXAPI api, WXMediaMessage msg, String type) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is the type prefix followed by the current milliseconds, so successive
		// requests get different ids.
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		// Only 1 selects the timeline; 0 or any other value sends to a chat session.
		req.scene = isTimelineCb == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * 发起微信登录授权，结果交给 listener
	 */
	public void onClickWxLogin(Activity activity, PlatformActionListener listener) {
		if (api == null) {
			createWxAPI(activity);
		}
		// Each login replaces the previous CodeAccessToken, so a result delivered through this
		// field reaches only the newest listener.
		codeAcessToken = new CodeAccessToken(listener);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wx_login";
		api.sendReq(req);
	}

	/**
	 * 一次微信登录：收到授权 code 后在后台换取 token 和用户信息，在界面线程回调。
	 */
	public static class CodeAccessToken {

		private PlatformActionListener listener;
		private Platform platform = new Platform();
		/**
		 * Bound to the main looper, so every listener callback runs on the UI thread whichever
		 * thread calls setCode.
		 */
		private Handler handler = new Handler(Looper.getMainLooper());

		CodeAccessToken(PlatformActionListener listener) {
			this.listener = listener;
			platform.platName = "Wechat";
		}

		/**
		 * 空 code 表示授权失败或取消
		 */
		public void setCode(final String code) {
			// TextUtils.isEmpty is true for both null and "", and either one is reported as a
			// cancel rather than an error.
			if (TextUtils.isEmpty(code)) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onCancel(platform, Platform.ACTION_USER_INFOR);
					}
				});
				return;
			}
			// The two HTTP requests run on a new thread because Android rejects network access on
			// the main thread.
			new Thread() {
				@Override
				public void run() {
					try {
						JSONObject token = new JSONObject(get("https://api.weixin.qq.com/sns/oauth2/access_token?appid="
								+ APP_ID + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code"));
						// getString throws JSONException when the key is absent, for example on an
						// error reply without access_token. That exception lands in the catch
						// below and reaches onError.
						platform.access_token = token.getString("access_token");
						platform.openid = token.getString("openid");
						JSONObject user = new JSONObject(get("https://api.weixin.qq.com/sns/userinfo?access_token="
								+ platform.access_token + "&openid=" + platform.openid));
						// optString returns "" for a missing field, so absent profile fields leave
						// empty strings instead of failing the login.
						platform.nickname = user.optString("nickname");
						platform.headimgurl = user.optString("headimgurl");
						platform.sex = user.optString("sex");
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The map is always empty; the results are carried in the platform
								// fields.
								listener.onComplete(platform, Platform.ACTION_USER_INFOR, new HashMap<String, Object>());
							}
						});
					} catch (final Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onError(platform, Platform.ACTION_USER_INFOR, e);
							}
						});
					}
				}
			}.start();
		}

		/**
		 * Reads the whole response body into memory and decodes it as UTF-8. The connection is
		 * disconnected in finally whether or not the read succeeds.
		 */
		private static String get(String url) throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				// For HTTP error statuses getInputStream throws IOException, which propagates to
				// the catch in setCode.
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				return out.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		}
	}
}

/* Stand-in for the QQ Connect SDK, which no registry serves as a jar: only the members this app calls. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.BaseApi;

/** Keeps the session the app restores; signing in needs QQ, which is not installed: an error. */
public class Tencent {

	private final QQToken mToken = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public String getAccessToken() {
		return mToken.getAccessToken();
	}

	public String getOpenId() {
		return mToken.getOpenId();
	}

	public void setAccessToken(String token, String expiresInSeconds) {
		mToken.setAccessToken(token, expiresInSeconds);
	}

	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		BaseApi.answerNoQQ(listener);
	}
}

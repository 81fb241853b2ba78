/* Stand-in for the QQ Connect SDK, which no registry serves as a jar: only the members this app calls. */
package com.tencent.connect.auth;

/** The signed-in session: access token, its expiry and the user's openid. */
public class QQToken {

	private String mAccessToken;
	private long mExpiresAt;
	private String mOpenId;

	public String getAccessToken() {
		return mAccessToken;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public void setAccessToken(String token, String expiresInSeconds) {
		mAccessToken = token;
		mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpiresAt;
	}
}

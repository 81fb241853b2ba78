/*
 * Routes every click through its own onClick, which calls any outside listener first and then
 * starts Weibo SSO authorization if auth info is set. The SsoHandler is created on the first
 * authorizing click and kept. onActivityResult forwards the activity result to that handler so the
 * auth listener receives the outcome.
 */
package com.brivarex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博登录按钮。设置了授权信息后，点击即开始授权（SSO）；授权结果须经 onActivityResult 交回本按钮。
 * 另外设置的点击监听在授权前先被调用。
 */
public class WeiboLoginButton extends Button implements View.OnClickListener {

	private WeiboAuth.AuthInfo mAuthInfo;
	private WeiboAuthListener mAuthListener;
	private SsoHandler mSsoHandler;
	private OnClickListener mExternalOnClickListener;

	public WeiboLoginButton(Context context) {
		this(context, null);
	}

	public WeiboLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers itself through super, because the overridden setOnClickListener only stores an
		// outside listener and would otherwise replace this one.
		super.setOnClickListener(this);
	}

	public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener authListener) {
		mAuthInfo = authInfo;
		mAuthListener = authListener;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mExternalOnClickListener = l;
	}

	@Override
	public void onClick(View v) {
		if (mExternalOnClickListener != null) {
			mExternalOnClickListener.onClick(v);
		}
		if (mAuthInfo == null) {
			// Without auth info, a click reaches only the outside listener.
			return;
		}
		if (mSsoHandler == null) {
			// Built once and reused, so auth info set after the first authorizing click is not
			// used. getContext() must be an Activity or the cast fails.
			mSsoHandler = new SsoHandler((Activity) getContext(), new WeiboAuth(getContext(), mAuthInfo));
		}
		mSsoHandler.authorize(mAuthListener);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Before any authorizing click there is no handler, and results are ignored.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}

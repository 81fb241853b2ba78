/*
 * Dialog-styled notice shown when the account is logged in elsewhere. onCreate builds the view
 * through KickoffPresenter and loads the text. onNewIntent swaps in the new intent before
 * reloading, so the presenter reads the newest extras.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.KickoffPresenter;

/**
 * 描述：帐号在其它设备登录时的下线提示（对话框样式）
 */
public class KickoffActivity extends EGActivity {

	private static final String TAG = "KickoffActivity";
	private KickoffPresenter kickoffPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_hint);
		kickoffPresenter = new KickoffPresenter(this, TAG);
		kickoffPresenter.createView();
		// 提示内容取自 intent 的 "data"
		kickoffPresenter.getSnsData(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// singleTask：再次被踢下线时沿用本页，提示换成新 intent 的 "data"
		setIntent(intent);
		kickoffPresenter.getSnsData(null);
	}
}

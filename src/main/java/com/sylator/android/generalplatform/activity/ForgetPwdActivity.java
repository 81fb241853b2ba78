/*
 * Forgot-password screen: it inflates activity_pwd_forget, then creates ForgetPwdPresenter with
 * this activity and a log tag and lets it build the view; the screen logic lives in the presenter.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.ForgetPwdPresenter;

/**
 * 描述：忘记密码页
 */
public class ForgetPwdActivity extends EGActivity {

	private static final String TAG = "ForgetPwdActivity";
	private ForgetPwdPresenter forgetPwdPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_forget);
		forgetPwdPresenter = new ForgetPwdPresenter(this, TAG);
		forgetPwdPresenter.createView();
	}
}

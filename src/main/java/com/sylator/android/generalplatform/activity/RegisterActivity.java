/*
 * Registration screen: sets activity_register as the content, then creates RegisterPresenter with
 * this activity and a log tag and lets it build the view.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.RegisterPresenter;

/**
 * 描述：注册页
 */
public class RegisterActivity extends EGActivity {

	private static final String TAG = "RegisterActivity";
	private RegisterPresenter registerPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		registerPresenter = new RegisterPresenter(this, TAG);
		registerPresenter.createView();
	}
}

/*
 * Screen for editing the personal signature: sets activity_signup, then SignUpPresenterImpl, built
 * with a log tag, creates the view logic.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.SignUpPresenterImpl;

/**
 * 描述：修改个性签名
 */
public class SignUpActivity extends EGActivity {

	private static final String TAG = "SignUpActivity";
	private SignUpPresenterImpl signUpPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		signUpPresenter = new SignUpPresenterImpl(this, TAG);
		signUpPresenter.createView();
	}
}

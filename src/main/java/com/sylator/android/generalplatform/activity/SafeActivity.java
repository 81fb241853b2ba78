/*
 * Account and security screen: the layout is set first, then SafePresenterImpl builds the view
 * from it. Every onActivityResult call is forwarded to the presenter's OnActivityResult, so
 * screens started from here report back to it.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.SafePresenterImpl;

/**
 * 描述：帐号与安全
 */
public class SafeActivity extends EGActivity {

	private static final String TAG = "SafeActivity";
	private SafePresenterImpl safePresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe);
		safePresenter = new SafePresenterImpl(this, TAG);
		safePresenter.createView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		safePresenter.OnActivityResult(requestCode, resultCode, data);
	}
}

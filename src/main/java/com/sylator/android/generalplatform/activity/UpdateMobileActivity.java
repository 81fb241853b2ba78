/*
 * Shows the change-mobile layout and hands the screen to UpdateMobilePresenter, which creates its
 * view.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.UpdateMobilePresenter;

public class UpdateMobileActivity extends EGActivity {
	private EGActivity mActivity;
	UpdateMobilePresenter mUpdateMobilePresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		mActivity = this;
		mUpdateMobilePresenter = new UpdateMobilePresenter(mActivity);
		mUpdateMobilePresenter.createView();
	}
}

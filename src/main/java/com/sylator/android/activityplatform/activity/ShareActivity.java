/*
 * Sets the share layout, then creates SharePresenterImpl with this activity and TAG and lets it
 * build the view; the activity holds no other logic.
 */
package com.sylator.android.activityplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.SharePresenterImpl;
import com.sylator.android.base.EGActivity;

/**
 * 报名/支付成功后的分享页
 */
public class ShareActivity extends EGActivity {
	private static final String TAG = "ShareActivity";
	private SharePresenterImpl sharePresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		sharePresenter = new SharePresenterImpl(this, TAG);
		sharePresenter.createView();
	}
}

/*
 * Shows the consume-code verification screen: sets its layout and title bar, then hands view setup
 * to ConsumeCodePresenter.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.ConsumeCodePresenter;
import com.sylator.android.utils.TitlebarHelper;

public class ConsumeCodeActivity extends EGActivity {

	/**
	 * The log tag is VersionUserActivity's simple name, so this screen logs under that name.
	 */
	private static String TAG = VersionUserActivity.class.getSimpleName();
	private ConsumeCodePresenter consumeCodeActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumecode);
		_init();

	}

	private void _init() {
		TitlebarHelper.TitleBarInit(mActivity,
				mActivity.getString(R.string.txt_verify_consumecode));
		consumeCodeActivity = new ConsumeCodePresenter(this, TAG);
		consumeCodeActivity.createView();

	}

}

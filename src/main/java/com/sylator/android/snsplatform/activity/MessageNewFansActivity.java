/*
 * Shows the new-fans message list: it sets the title from txt_new_fans, has NewFansPresenter build
 * its view, then loads from URLs.NEW_FANS.
 */
package com.sylator.android.snsplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.snsplatform.presenter.NewFansPresenter;
import com.sylator.android.utils.TitlebarHelper;

/**
 * 新粉丝
 * 
 */
public class MessageNewFansActivity extends EGActivity {
	private static String TAG = "MessageNewFansActivity";
	/**
	 * The presenter stays null until onCreate assigns it, and the view is built before the load
	 * starts.
	 */
	private NewFansPresenter fansPresenter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_newfans);
        TitlebarHelper.TitleBarInit(this, getString(R.string.txt_new_fans));

		fansPresenter = new NewFansPresenter(this, TAG);
        fansPresenter.createView();

        fansPresenter.getSnsData(URLs.NEW_FANS);
	}
}

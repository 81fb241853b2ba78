/*
 * Opens the invite screen and has its presenter create the view and request the friend list from
 * the invite endpoint once, in onCreate.
 */
package com.sylator.android.activityplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.IInvitePresenter;
import com.sylator.android.activityplatform.presenter.InvitePresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;

public class InviteActivity  extends EGActivity{
	private static final String TAG = "InviteActivity";

	private IInvitePresenter invitePresenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_invite);
		
		invitePresenter = new InvitePresenterImpl(this,TAG);
		invitePresenter.createView();
		
		String url = URLs.MYACTIVITY_LIST_INVITE;
		invitePresenter.getFriendData(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}

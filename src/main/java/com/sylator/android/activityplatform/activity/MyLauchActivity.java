/*
 * Shows the activities the signed-in user has launched, with view building and result handling
 * delegated to MyLauchActivityPresenterImpl. onCreate builds the view first, then requests the
 * first page of data.
 */
package com.sylator.android.activityplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.MyLauchActivityPresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.utils.LoginStatus;

/**
 * 我发起的活动
 */
public class MyLauchActivity extends EGActivity {
	private static final String TAG = "MyLauchActivity";
	private MyLauchActivityPresenterImpl myLauchPresenter;
	/**
	 * Together with limit this asks for the first page: 20 items starting at 0.
	 */
	private int offset = 0;
	private int limit = 20;
	private int isFromUserInfo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_lauch);
		myLauchPresenter = new MyLauchActivityPresenterImpl(this, TAG);
		myLauchPresenter.createView();

		// If no login info is found, userId stays null and string concatenation sends the literal
		// text null as user_id.
		String userId = null;
		MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
		if (mineInfo != null) {
			userId = String.valueOf(mineInfo.getUserId());
		}
		// 第一次获取数据
		String url = URLs.MYACTIVITY_LIST_LAUCH + "?lat=" + Constants.lat + "&lng=" + Constants.lng
				+ "&user_id=" + userId + "&is_from_userinfo=" + isFromUserInfo
				+ "&limit=" + limit + "&offset=" + offset;
		myLauchPresenter.getMyActivityLauchData(url, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from screens started here go straight to the presenter.
		myLauchPresenter.OnActivityResult(requestCode, resultCode, data);
	}
}

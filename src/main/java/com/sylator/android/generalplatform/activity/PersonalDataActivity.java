/*
 * Profile screen for another user. It reads "userId" and an optional "position" from the intent
 * and builds PersonalPresenterImpl with them. It then requests the profile from the host's
 * my/user/user/index endpoint with user_id set to that id. Results of activities started from here
 * are handed to the presenter.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.generalplatform.presenter.PersonalPresenterImpl;

/**
 * 描述：他人资料页。调用方传 "userId"（String），粉丝/关注列表另传 "position"。
 */
public class PersonalDataActivity extends EGActivity {

	private static final String TAG = "PersonalDataActivity";
	private PersonalPresenterImpl personalPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		String userId = getIntent().getStringExtra("userId");
		// -1 when the caller passes no position, as callers other than the fan or follow lists do.
		int position = getIntent().getIntExtra("position", -1);
		personalPresenter = new PersonalPresenterImpl(this, userId, TAG, position);
		personalPresenter.createView();
		personalPresenter.getPersonalData(URLs.URL_HOST + "my/user/user/index?user_id=" + userId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		personalPresenter.OnActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Sets the head-photo editing layout and delegates view setup and all activity results to
 * EditUserHeadPresenterImpl.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.EditUserHeadPresenterImpl;

public class EditUserHeadActivity extends EGActivity
{

	private static final String TAG = "EditUserHeadActivity";
	private EditUserHeadPresenterImpl editUserHeadPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_head);
		editUserHeadPresenter = new EditUserHeadPresenterImpl(this, TAG);
		editUserHeadPresenter.createView();
	}
	/**
	 * Results go only to the presenter; super.onActivityResult is not called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{  
		editUserHeadPresenter.OnActivityResult(requestCode, resultCode, data);
	}  
}

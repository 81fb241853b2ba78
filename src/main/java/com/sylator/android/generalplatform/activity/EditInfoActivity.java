/*
 * Sets the info-editing layout and delegates view building and every activity result to
 * EditInfoPresenterImpl.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.EditInfoPresenterImpl;

public class EditInfoActivity extends EGActivity {

	private static final String TAG = "EditInfoActivity";
	private EditInfoPresenterImpl editPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_info);
		editPresenter = new EditInfoPresenterImpl(this, TAG);
		editPresenter.createView();
	}
	/**
	 * Results go only to the presenter; super.onActivityResult is not called here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{  
		editPresenter.OnActivityResult(requestCode, resultCode, data);
	}  
}

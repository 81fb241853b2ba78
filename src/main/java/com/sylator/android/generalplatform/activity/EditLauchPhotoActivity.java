/*
 * Sets the launch-photo editing layout and leaves all view setup to EditLauchPhotoPresenterImpl,
 * which receives the tag "EditUserHeadActivity".
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.EditLauchPhotoPresenterImpl;

public class EditLauchPhotoActivity extends EGActivity
{

	private static final String TAG = "EditUserHeadActivity";
	private EditLauchPhotoPresenterImpl editLauchPhotoPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_lauch_photo);
		editLauchPhotoPresenter = new EditLauchPhotoPresenterImpl(this, TAG);
		editLauchPhotoPresenter.createView();
	}

}

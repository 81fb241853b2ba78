/*
 * Screen that inflates the age layout, then builds an AgePresenterImpl with this activity and its
 * log tag and asks it to create the view, so all screen logic lives in the presenter.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.AgePresenterImpl;

public class AgeActivity extends EGActivity {
	private static final String TAG = "AgeActivity";

	private AgePresenterImpl agePresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_age);

		agePresenter = new AgePresenterImpl(this, TAG);
		agePresenter.createView();
	}
}

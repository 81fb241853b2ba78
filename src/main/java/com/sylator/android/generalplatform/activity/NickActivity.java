/*
 * Inflates the nick layout, then builds a NickPresenterImpl with this activity and its tag, and
 * calls its createView once the layout is in place.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.NickPresenterImpl;

public class NickActivity extends EGActivity {
	private static final String TAG = "NickActivity";
	private NickPresenterImpl nickPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick);
		nickPresenter = new NickPresenterImpl(this, TAG);
		nickPresenter.createView();
	}
}

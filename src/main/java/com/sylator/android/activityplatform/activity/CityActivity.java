/*
 * City picker screen whose behaviour lives in CityPresenterImpl; the activity only sets the
 * layout, then creates the presenter with itself and TAG and asks it to build the view, in that
 * order.
 */
package com.sylator.android.activityplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.CityPresenterImpl;
import com.sylator.android.base.EGActivity;

/**
 * 选择城市
 */
public class CityActivity extends EGActivity {
	private static final String TAG = "CityActivity";
	private CityPresenterImpl cityPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		cityPresenter = new CityPresenterImpl(this, TAG);
		cityPresenter.createView();
	}
}

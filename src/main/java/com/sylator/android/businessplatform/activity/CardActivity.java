/*
 * Screen that sets its layout, then hands view setup and data loading to a CardPresenter built
 * with this activity.
 */
package com.sylator.android.businessplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.presenter.CardPresenter;

/**
 * 我的卡券
 */
public class CardActivity extends EGActivity {

	private CardPresenter mCardPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
		// The presenter is created after setContentView so the layout is already in place, and
		// createView runs before loadData.
		mCardPresenter = new CardPresenter(this);
		mCardPresenter.createView();
		mCardPresenter.loadData();
	}
}

/*
 * Campaign search screen: sets its layout, then hands all view setup and behaviour to
 * SearchActivityPresenterImpl, created with this activity and TAG.
 */
package com.sylator.android.activityplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.SearchActivityPresenterImpl;
import com.sylator.android.base.EGActivity;

/**
 * 搜索活动
 */
public class SearchCampaignActivity extends EGActivity {
	/**
	 * Passed to the presenter as the name of this screen.
	 */
	private static final String TAG = "SearchCampaignActivity";
	private SearchActivityPresenterImpl searchPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_campaign);
		searchPresenter = new SearchActivityPresenterImpl(this, TAG);
		searchPresenter.createView();
	}
}

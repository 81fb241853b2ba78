/*
 * Shows the label club screen for the "lableType" extra. LableClubPresenter is built with that
 * type, creates its view and loads data with an empty URL argument. A "from_lable_search" bus
 * message closes the screen.
 */
package com.sylator.android.snsplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.snsplatform.presenter.LableClubPresenter;

public class LableClubActivity extends EGActivity {
	private static String TAG = "LableClubActivity";
	private LableClubPresenter lableClubPresenter;
	private int lableType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lable_club);
		_init();
	}
	
	private void _init(){
		// getExtras() returns null for an intent with no extras, and that throws here; with extras
		// present but no key, the type is -1.
		lableType = getIntent().getExtras().getInt("lableType", -1);
		lableClubPresenter = new LableClubPresenter(this, TAG, lableType);
		lableClubPresenter.createView();
		lableClubPresenter.getSnsData("");
	}
	
	@Override
	public void onEventMainThread(EventBusFlag eventBusFlag) {
		if(eventBusFlag.getMessage().equals("from_lable_search")){
			finish();
		}
	}
}

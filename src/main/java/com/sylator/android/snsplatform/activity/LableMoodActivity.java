/*
 * Shows the mood label screen for the "lableType" extra. LableMoodPresenter is built with that
 * type, creates its view and loads from URLs.GET_LABLE. A "from_lable_search" bus message closes
 * the screen.
 */
package com.sylator.android.snsplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.snsplatform.presenter.LableMoodPresenter;

public class LableMoodActivity extends EGActivity {

	private static String TAG = "LableMoodActivity";
	private LableMoodPresenter lableMoodPresenter;
	private int lableType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lable_mood);
		
		_init();
	}

	private void _init() {
		// No default is given, so a missing key yields 0 and replaces the field's -1; an intent
		// with no extras throws.
		lableType = getIntent().getExtras().getInt("lableType");
		lableMoodPresenter = new LableMoodPresenter(this, TAG, lableType);
		lableMoodPresenter.createView();
		lableMoodPresenter.getSnsData(URLs.GET_LABLE);
	}
	
	@Override
	public void onEventMainThread(EventBusFlag eventBusFlag) {
		if(eventBusFlag.getMessage().equals("from_lable_search")){		//来自标签搜索界面，则直接关闭
			finish();
		}
	}
}

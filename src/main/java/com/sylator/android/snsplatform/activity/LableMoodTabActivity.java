/*
 * Hosts the tabbed mood-label screen. LableMoodPresenter is fixed to label type 1, requests
 * URLs.GET_LABLE and then builds its view. The screen closes when a child started with request
 * code 0 returns RESULT_OK. finish is overridden so the soft keyboard of the lablesearch_input
 * field is hidden before every close.
 */
package com.sylator.android.snsplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.snsplatform.presenter.LableMoodPresenter;

public class LableMoodTabActivity extends EGActivity{

	private static final String TAG = "LableMoodTabActivity";
	
	private LableMoodPresenter lableMoodTabInterfaceImpl ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood_label_tab);
        init();
	}

	private void init() {

		// The label type is fixed at 1 and is not read from the intent.
		lableMoodTabInterfaceImpl=new LableMoodPresenter(this, TAG, 1) ;
		lableMoodTabInterfaceImpl.getSnsData(URLs.GET_LABLE);
		lableMoodTabInterfaceImpl.createView();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			switch(requestCode){
			// Only request code 0 with RESULT_OK closes the screen; every other result is ignored.
			case 0:
				finish();
				break;
			default:
				break;
			}
		}
	}

	
	
	@Override
	public void finish() {
		//隐藏键盘
		hideKeyBoard();
		// Every path that closes this screen through finish, including the result handler above,
		// hides the keyboard first.
		super.finish();
	}
	
	public void hideKeyBoard(){
		Log.d(TAG, "hide soft board");
		// If lablesearch_input is not in the layout, findViewById returns null and getWindowToken
		// throws; the catch prints the error and finish still goes ahead.
		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        // get view from current activity, which the window token belongs to
	        imm.hideSoftInputFromWindow(findViewById(R.id.lablesearch_input).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

/*
 * Sign-up screen for one activity. A presenter builds the view and handles activity results.
 * Pressing back asks for confirmation before leaving, and confirming logs a cancel-sign-up click
 * tagged with the activity id.
 */
package com.sylator.android.activityplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.JoinPresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.utils.DialogHelper;

public class JoinActivity extends EGActivity{
	private static final String TAG = "JoinActivity";
	private JoinPresenterImpl joinPresenter;
	private String activityId = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join);
		// The id comes from the launching intent and may be null if the extra is missing.
		activityId = this.getIntent().getStringExtra("activityId");
		joinPresenter = new JoinPresenterImpl(JoinActivity.this,TAG);
		joinPresenter.createView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		joinPresenter.OnActivityResult(requestCode, resultCode, data);
	}	
	
	@Override
	public void onBackPressed() {
		// Dialog
		if(TextUtils.isEmpty(activityId)){
			// A null or empty id is turned into "" so the logged message reads "activityid="
			// rather than "activityid=null".
			activityId = "";
		}
		// Back does not leave at once; the screen closes only through onSure, and choosing cancel
		// keeps the user on the form.
		DialogHelper.createStandard(this, R.string.txt_join_giveup,
				R.string.txt_sure, R.string.txt_join_sure,
				new DialogHelper.OnResponseListener() {

					@Override
					public void onSure() {
					    final String deleteMsg = "activityid=" + activityId;
						if ( EGApplication.getInstance().userClick != null) {
							EGApplication.getInstance().userClick.addClick(
									UserClickDefine.User_Click_Activi_Cancel_Sign_Up,
									deleteMsg);
						}
						finish();
					}

					@Override
					public void onCancel() {
					}
				});
	}	
}

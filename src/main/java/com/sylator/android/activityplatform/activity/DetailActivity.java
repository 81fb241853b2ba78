/*
 * Shows one activity's details and logs entry and exit clicks for it. The detail view is rebuilt
 * and reloaded on each resume, except the resume right after a share, which the static
 * isShareClick flag marks. The presenter is created lazily so that activity results can be
 * forwarded even before a resume has built it.
 */
package com.sylator.android.activityplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.DetailPresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.utils.EGLoger;

public class DetailActivity extends EGActivity{
	private static final String TAG = "DetailActivity";

	/**
	 * Static so the sharing flow can set it before this activity resumes; onResume reads it once
	 * and clears it.
	 */
	public static boolean isShareClick = false; 
	
	private DetailPresenterImpl detailPresenter;
	private String activityId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail);
	}
	
	@Override
	public void onBackPressed() {
		if (EGApplication.getInstance().userClick != null) {
			EGApplication.getInstance().userClick.addClick(
					UserClickDefine.User_Click_Activi_Detail_Out,
					"activityid=" + activityId);
		}
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取到回调处理
		if(detailPresenter == null){
			detailPresenter = new DetailPresenterImpl(DetailActivity.this,TAG);
		}
		detailPresenter.OnActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The id is read again on each resume; without extras the previous value, or null, stays
		// in use.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			activityId = bundle.getString("activityId");
		}
		
		EGLoger.i("10011","isShareClick=="+isShareClick);
		// When the flag is false a new presenter is built and the detail is requested again, which
		// also logs a fresh entry click.
		if(!isShareClick){
			EGLoger.i("10011","---创建并请求了---");
			detailPresenter = new DetailPresenterImpl(DetailActivity.this,TAG);
			detailPresenter.createView();
			
			String url = URLs.ACTIVITY_DETAIL + "?activity_id=" + activityId
					+ "&lat=" + Constants.lat + "&lng=" + Constants.lng;
			detailPresenter.getDetailData(url);
			
			if (EGApplication.getInstance().userClick != null) {
				EGApplication.getInstance().userClick.addClick(
						UserClickDefine.User_Click_Activi_Detail_In,
						"activityid=" + activityId);
			}
		}
		// Cleared unconditionally so only the one resume after a share skips the reload.
		isShareClick = false;
	}
	
}

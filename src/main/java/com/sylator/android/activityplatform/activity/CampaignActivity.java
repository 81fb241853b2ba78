/*
 * Shows the district activity list. It builds a presenter, has it create the view, then requests
 * the area list, the sort options and the first page of activities. Activity results are forwarded
 * to the presenter, which owns all list state and handling.
 */
package com.sylator.android.activityplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.ActivityPresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;

/**
 * 城区活动列表
 */
public class CampaignActivity extends EGActivity{
	private static final String TAG = "CampaignActivity";

	private ActivityPresenterImpl campaignPresenter;
    /**
     * Paging and filter values used for the first request: area 0 and sort 0 as defaults, offset 0
     * with pages of 20.
     */
    private int  sortType = 0; 
    private int  offset = 0;
	private int  limit = 20;
	private int  areaId = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_campaign);
		
		campaignPresenter = new ActivityPresenterImpl(this,TAG);
		campaignPresenter.createView();
		getData();
	}
	
	private void getData(){
		// Area and activity requests are both scoped to the current Constants.CITYID, and the list
		// request also sends the stored coordinates.
		String areaUrl = URLs.REGION_LIST + "?city_id="+ Constants.CITYID;
		campaignPresenter.getAreaData(areaUrl);
		
		//获取排序
		campaignPresenter.getSortData();
		
	    String url = URLs.ACTIVITY_LIST
				+ "?city_id=" + Constants.CITYID
				+ "&area_id=" + areaId
				+ "&sort_type=" + sortType
				+ "&offset=" + offset
				+ "&limit=" + limit 
				+ "&lat="+ Constants.lat
				+ "&lng=" + Constants.lng;
		
		
		campaignPresenter.getActivityData(url,false,null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go straight to the presenter; nothing is handled at the activity level.
		campaignPresenter.OnActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
}

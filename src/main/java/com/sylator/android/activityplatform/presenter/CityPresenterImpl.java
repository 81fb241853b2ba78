/*
 * Builds the city-selection view and saves the chosen city through CityInfoHelper. createView must
 * run before saveCity, because the success callback closes cityView.
 */
package com.sylator.android.activityplatform.presenter;

import android.content.Context;

import com.sylator.android.activityplatform.view.CityView;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.utils.CityInfoHelper;

import java.util.HashMap;

public class CityPresenterImpl implements ICityPresenter {

	protected Context mContext;
	private CityView cityView;


	public CityPresenterImpl(Context context, String tag) {
		this.mContext = context;
	}

	@Override
	public void createView() {
		cityView = new CityView(mContext, this);
		cityView.onCreate();
	}
	
	/**
	 * Any stored city info is removed before the new values are saved under the keys city_id and
	 * city_name. The view is closed only on success; on error or cancellation it stays open and
	 * nothing is reported.
	 */
	public void saveCity(int cityid,String cityname){
		CityInfoHelper.removeCityInfo(mContext);
		 HashMap<String, Object> params = new HashMap<String, Object>();
		 params.put("city_id",cityid);
		 params.put("city_name",cityname);
		CityInfoHelper.saveCityInfo(mContext, params,new AsyncPresenter() {
			@Override
			public void onSuccess(String result) {
				cityView.finish();
			}

			@Override
			public void onError(String error) {

			}

			@Override
			public void onCancelled() {
				
			}
		});
	}
}

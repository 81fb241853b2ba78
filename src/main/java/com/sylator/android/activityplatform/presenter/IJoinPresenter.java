/*
 * Contract for a join presenter: create its view and post join or show data as maps.
 */
package com.sylator.android.activityplatform.presenter;

import java.util.Map;

public interface IJoinPresenter {
	public void createView();
	void postJoinData(String url, Map<String,String> map);
	void postShowData(String url, Map<String,String> map);


}

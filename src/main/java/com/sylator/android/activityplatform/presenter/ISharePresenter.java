/*
 * Contract for a share presenter: create its view and post show data as a map.
 */
package com.sylator.android.activityplatform.presenter;

import java.util.Map;

public interface ISharePresenter {
	public void createView();

	void postShowData(String url, Map<String,String> map);

}

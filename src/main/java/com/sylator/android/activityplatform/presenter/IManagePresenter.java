/*
 * Contract for a manage presenter: create its view, page manage data and post phone and status
 * maps.
 */
package com.sylator.android.activityplatform.presenter;

import java.util.Map;

public interface IManagePresenter {
	public void createView();
	void getManageData(boolean isLoadMore);
	void postPhoneData(String url, Map<String,String> map);
	void postStatus(Map<String,String> map);

}

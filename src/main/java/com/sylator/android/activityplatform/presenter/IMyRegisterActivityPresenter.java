/*
 * Contract for a presenter that creates its view, pages registration data and removes entries.
 */
package com.sylator.android.activityplatform.presenter;

import java.util.Map;

public interface IMyRegisterActivityPresenter {
	public void createView();
	void getMyActivityRegisterData(String url, boolean isLoadMore);
	void removeData(String url, Map<String,String> map);

}

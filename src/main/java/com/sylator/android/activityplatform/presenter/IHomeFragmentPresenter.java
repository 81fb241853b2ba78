/*
 * Contract that HomeFragmentPresenterImpl implements: view creation plus icon, recommendation and
 * city requests.
 */
package com.sylator.android.activityplatform.presenter;

public interface IHomeFragmentPresenter {
	public void createView();
	public void getIconData(String url);
	public void getRecommendData(String url, boolean isLoadMore);
	public void getCityData(String url);
}

package com.sylator.android.snsplatform.presenter;

import java.util.Map;

public interface IRecommendPresenter {
	public void createView();

	/**
	 * Takes the complete url of the list page to load.
	 */
	public void getRecommendData(String url, boolean isLoadMore);

	public void attend(String url, Map<String, String> data);
}

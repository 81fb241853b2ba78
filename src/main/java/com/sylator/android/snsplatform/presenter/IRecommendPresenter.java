package com.sylator.android.snsplatform.presenter;

import java.util.Map;

public interface IRecommendPresenter {
	public void createView();

	/**
	 * showId is a String here, while getUp elsewhere takes an int.
	 */
	public void getRecommendData(String showId, boolean isMore);

	public void attend(String url, Map<String, String> data);
}

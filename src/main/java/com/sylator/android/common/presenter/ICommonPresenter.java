/*
 * Contract for loading data from a URL and for creating a view.
 */
package com.sylator.android.common.presenter;

public interface ICommonPresenter {
	void getData(String url);
	
	void createView();
}

/*
 * Contract for building a view and loading data from a URL.
 */
package com.sylator.android.generalplatform.presenter;

public interface IGeneralPresenter {
	//拉数据
	void getSnsData(String url);
	
	void createView();
}

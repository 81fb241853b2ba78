/*
 * Declares loading data from a url and creating the view.
 */
package com.sylator.android.snsplatform.presenter;

public interface ISnsPresenter {
	public void getSnsData(String url);

	public void createView();
}

/*
 * Contract for a photo screen presenter that builds its view and loads photo data.
 */
package com.sylator.android.generalplatform.presenter;

public interface IPhotoPresenter {
	
	void createView();

	void getPhotoData();
}

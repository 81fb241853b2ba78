/*
 * Contract whose only operation builds the view for its screen.
 */
package com.sylator.android.generalplatform.presenter;

public interface IEditLauchPhotoPresenter {

	void createView();
}

/*
 * Contract for a city presenter whose only operation is creating its view.
 */
package com.sylator.android.activityplatform.presenter;

public interface ICityPresenter {
	public void createView();
}

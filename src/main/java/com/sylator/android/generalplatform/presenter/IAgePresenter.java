/*
 * Contract for an age screen presenter: build its view and post age data with form parameters.
 */
package com.sylator.android.generalplatform.presenter;

import java.util.Map;

public interface IAgePresenter {

	void createView();

	void postAgeData(String url, Map<String, String> params);
}

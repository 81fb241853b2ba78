/*
 * Contract for a photo screen presenter: build the view, load photo data, and upload a file under
 * a body key with form parameters.
 */
package com.sylator.android.generalplatform.presenter;

import java.util.Map;

public interface IEditPhotoPresenter {

	void createView();

	void getPhotoData();

	void postUserHeadData(String url,String filePath,String bodyKey, Map<String, String> params);
}

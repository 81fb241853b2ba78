/*
 * Contract for building a view and uploading one file, under a body key and with extra form
 * parameters, to a URL.
 */
package com.sylator.android.generalplatform.presenter;

import java.util.Map;

public interface IEditUserHeadCompletePresenter {
	
	void createView();

	void postUserHeadData(String url,String filePath,String bodyKey, Map<String, String> params);
}

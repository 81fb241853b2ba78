/*
 * Contract for building a view and uploading a file with form parameters, either as the user head
 * or as the background wall. Both uploads take the same arguments: URL, file path, body key and
 * parameters.
 */
package com.sylator.android.generalplatform.presenter;

import java.util.Map;

public interface IEditUserHeadPresenter {
  
	void createView();
	
	void postUserHeadData(String url,String filePath,String bodyKey, Map<String, String> params);
	
	void postBackWallData(String url,String filePath,String bodyKey, Map<String, String> params);
}

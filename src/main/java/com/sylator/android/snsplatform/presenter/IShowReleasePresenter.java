package com.sylator.android.snsplatform.presenter;

import java.util.Map;

public interface IShowReleasePresenter {
	public void createView();

	/**
	 * Takes the request's params, the picture as a file path, and the form name it is uploaded
	 * under.
	 */
	public void release(Map<String, String> params, String filePath, String formName);
}

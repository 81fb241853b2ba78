package com.sylator.android.snsplatform.presenter;

import java.util.Map;

public interface IShowReleasePresenter {
	public void createView();

	/**
	 * Takes the picture as a file path, plus text content and a map of ids.
	 */
	public void release(Map<String, String> mapActivityId, String picPath, String content);
}

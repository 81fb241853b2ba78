/*
 * Contract for building a view and posting a modification with form parameters to a URL.
 */
package com.sylator.android.generalplatform.presenter;

import java.util.Map;

public interface ISafePresenter {

	void createView();

	// 提交
	void postModifyData(String url, Map<String, String> params);
}

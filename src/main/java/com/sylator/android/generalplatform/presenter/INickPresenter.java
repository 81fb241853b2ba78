/*
 * Contract for building a view and posting a nickname change with form parameters to a URL.
 */
package com.sylator.android.generalplatform.presenter;

import java.util.Map;

public interface INickPresenter {

	void createView();

	// 设置昵称
	void postNickData(String url, Map<String, String> params);

}

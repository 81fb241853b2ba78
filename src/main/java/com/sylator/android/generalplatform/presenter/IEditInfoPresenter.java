/*
 * Contract for an info-editing presenter that builds its view and posts sex and area changes to a
 * given URL with form parameters.
 */
package com.sylator.android.generalplatform.presenter;

import java.util.Map;

public interface IEditInfoPresenter {

	void createView();

	// 设置性别
	void postSexData(String url, Map<String, String> params);

	// 设置地区
	void postAreaData(String url, Map<String, String> params);
}

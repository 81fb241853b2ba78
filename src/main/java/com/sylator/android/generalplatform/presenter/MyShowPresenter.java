/*
 * Contract for the MyShow list screen: view creation and paged data loading.
 */
package com.sylator.android.generalplatform.presenter;

/**
 * 说明：我的巡游 presenter
 */
public interface MyShowPresenter {

	void createView();

	// 拉取我的巡游，offset 为0时刷新，否则加载更多
	void getMyShowData(int userId, int timestamp, int offset);
}

/*
 * Contract whose one operation fetches the share template and takes no arguments.
 */
package com.sylator.android.generalplatform.presenter;

public interface ISharePresenter {
	//拉去分享模板
	void getShareTemplet();
}

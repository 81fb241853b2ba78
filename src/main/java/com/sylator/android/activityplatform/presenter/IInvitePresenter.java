/*
 * Contract for an invite presenter: create its view, fetch friends and post selections.
 */
package com.sylator.android.activityplatform.presenter;

import java.util.Map;

public interface IInvitePresenter {
	public void createView();

	public void getFriendData(String url);

	void postSelectedData(String url, Map<String,String> map);

}

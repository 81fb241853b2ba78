/*
 * Contract for building the invitation view, loading invitation data from a URL, and submitting to
 * a URL.
 */
package com.sylator.android.generalplatform.presenter;

public interface IInviteFriendPresenter {
	
	void createView();

	void getInvitationData(String url);

	void submit(String url);
}

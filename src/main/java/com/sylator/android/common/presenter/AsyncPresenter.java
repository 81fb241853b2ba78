/*
 * Callback for an asynchronous task ending in success, error or cancellation.
 */
package com.sylator.android.common.presenter;

public interface AsyncPresenter {
	void onSuccess(String data);
	
	void onError(String error);
	
	void onCancelled();
	
}

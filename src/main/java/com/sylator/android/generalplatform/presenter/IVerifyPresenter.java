/*
 * Contract for requesting a verification code for a mobile number and phone type, with the reply
 * delivered to the given listener.
 */
package com.sylator.android.generalplatform.presenter;

import com.sylator.android.http.OnRequestListener;

public interface IVerifyPresenter {
	
	void getVerfyData(int phoneType, String mobile, OnRequestListener mOnRequestListener);
}

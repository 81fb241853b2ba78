/*
 * Builds the sign-up view and posts the sign-up form, parsing the reply into a ResultMessage whose
 * status decides how the view is updated. createView must run before any reply to postSignUpData
 * arrives, because every callback writes to the view that it creates.
 */
package com.sylator.android.generalplatform.presenter;

import android.content.Context;

import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.view.SignUpView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.google.gson.Gson;

import java.util.Map;

public class SignUpPresenterImpl implements ISignUpPresenter {

	protected Context mContext;
	private EGHttp mEGHttp;
	private SignUpView signUpView;
	public SignUpPresenterImpl(Context context, String tag) {
		this.mContext = context;
		this.mEGHttp = new EGHttpImpl(context, tag);
	}
	@Override
	public void createView() {
		signUpView = new SignUpView(mContext, this);
		signUpView.onCreate();
	}

	@Override
	public void postSignUpData(String url, Map<String, String> params) {
		mEGHttp.post(url, params, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {
		
			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
				// Gson returns null for an empty body, and in that case the view is left
				// unchanged.
				if (rm != null) {
					String message = rm.getM();
					// Status 0 marks the view as signed up and every other status shows the
					// server's message, so 0 is the only success value.
					switch (rm.getS()) {
					case 0:
						signUpView.setSignUpSucces();
						break;

					default:
						signUpView.showMessage(message);
						break;
					}
				}
				
			}

			@Override
			public void onError(String msg) {
				// Transport failures go to the view as the raw message text.
				signUpView.showMessage(msg);
				
			}
		});
		
	} 

}

/*
 * Backs the security screen. createView builds a SafeView that holds this presenter.
 * OnActivityResult reacts to a returning child activity, and only result code 3 matters: it
 * re-initialises the view's events. The EGHttp client is created in the constructor for the tag
 * passed in.
 */
package com.sylator.android.generalplatform.presenter;

import android.content.Context;
import android.content.Intent;

import com.sylator.android.generalplatform.view.SafeView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.utils.EGLoger;

import java.util.Map;

public class SafePresenterImpl implements ISafePresenter{
	private Context mContext;
	private SafeView safeView;
	private EGHttp mEGHttp;

	public SafePresenterImpl(Context context, String tag) {
		mContext = context;
		mEGHttp = new EGHttpImpl(mContext, tag);
	}

	@Override
	public void createView() {
		safeView = new SafeView(mContext, this);
		safeView.onCreate();
	}

	@Override
	public void postModifyData(String url, Map<String, String> params) {

	}
	
	
	/**
	 * Re-initialises the view's events when the result code is 3.
	 * */
	public void OnActivityResult(int requestCode, int resultCode, Intent data) {
		EGLoger.d("--", "requestCode=" + requestCode + " resultCode="
				+ resultCode);

		// Only resultCode decides the action, and requestCode is only logged. safeView must
		// already exist, so createView has to have run first.
		switch (resultCode) {
		case 3:
			safeView.initEvents();
			break;

		default:
			break;
		}
	}
	
	
}

/*
 * Stores the context and builds an EGHttpImpl client from the context and tag. createView and
 * getSnsData have empty bodies, so calling them has no effect.
 */
package com.sylator.android.snsplatform.presenter;

import android.content.Context;

import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;

public class SnsPresenterImpl implements ISnsPresenter {
	
	protected Context context;
	
	private EGHttp mEGHttp;
	
	public SnsPresenterImpl(Context context, String tag) {
		this.context = context;
		this.mEGHttp = new EGHttpImpl(context, tag);
	}
	
	@Override
	public void createView() {
		
	}

	@Override
	public void getSnsData(String url) {
		
	}

}

/*
 * Sends login and registration requests: each call posts the caller's parameter map to its own URL
 * through one HTTP helper made per presenter. The result reaches the caller only through the
 * supplied listener.
 */
package com.sylator.android.common.presenter;

import android.content.Context;

import com.sylator.android.common.URLs;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;

import java.util.Map;

/**
 * 
 * 用户登陆注册用到的presenter
 * 
 */
public class UserAccessPresenter implements IUserAcessPresenter{
	private EGHttp httpReq;
	
	/**
	 * The tag is handed to the HTTP helper together with the context.
	 */
	public UserAccessPresenter(Context context,String tag) {
		this.httpReq = new EGHttpImpl(context, tag);
	}
	
	@Override
	public void login(Map<String, String> params,
			OnRequestListener listener) {
		httpReq.post(URLs.USER_LOGIN, params, listener);
	}

	@Override
	public void register(Map<String, String> params,
			OnRequestListener listener) {
		httpReq.post(URLs.USER_REGISTER, params, listener);
	}

	@Override
	public void snsLogin() {
		
	}

	@Override
	public void lightLogin() {
		
	}

	@Override
	public void logout() {
		
	}


	

	
}

/*
 * Contract for account access: login and registration post a parameter map and report through a
 * request listener, while the other methods take no arguments.
 */
package com.sylator.android.common.presenter;

import com.sylator.android.http.OnRequestListener;

import java.util.Map;

public interface IUserAcessPresenter {
	/**
	 * 登陆
	 * @param params
	 */
	void login(Map<String,String> params, OnRequestListener listener);
	
	/**
	 * 手机注册
	 * @param params
	 */
	void register(Map<String,String> params, OnRequestListener listener);
	
	/**
	 * 第三方登陆
	 */
	void snsLogin();
	
	void lightLogin();
	
	void logout();
	

	
}

/*
 * Contract for building a view and posting sign-up form parameters to a URL.
 */
package com.sylator.android.generalplatform.presenter;

import java.util.Map;

public interface ISignUpPresenter {
	  //提交报名
	  void postSignUpData(String url,Map<String, String> params);
	  
	  void createView();
}

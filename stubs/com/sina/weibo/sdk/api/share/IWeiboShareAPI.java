/* Stand-in for the Sina Weibo SDK, which no registry serves as a jar: only the members this app calls. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();

	int getWeiboAppSupportAPI();

	boolean registerApp();

	boolean sendRequest(BaseRequest request);

	boolean sendRequest(Activity activity, BaseRequest request);
}

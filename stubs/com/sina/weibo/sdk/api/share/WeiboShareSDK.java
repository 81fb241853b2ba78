/* Stand-in for the Sina Weibo SDK, which no registry serves as a jar: only the members this app calls. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

/** The Weibo app is not installed here: the api says so and sends nothing. */
public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean isWeiboAppInstalled() {
				return false;
			}

			@Override
			public int getWeiboAppSupportAPI() {
				return -1;
			}

			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public boolean sendRequest(BaseRequest request) {
				return false;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request) {
				return false;
			}
		};
	}
}

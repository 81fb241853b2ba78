/*
 * Receives each share's platform and parameters; it never changes the parameters, and only a
 * SinaWeibo share writes a log line.
 */
package cn.sharesdk.onekeyshare;

import android.util.Log;

import cn.sharesdk.framework.Platform;

public class ShareContentCustomize implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if ("Twitter".equals(platform.getName())) {

		}

		if ("SinaWeibo".equals(platform.getName())) {
			Log.i("share", "SinaWeibo");
		}
	}

}

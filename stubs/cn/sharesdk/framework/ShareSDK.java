/* Stand-in for ShareSDK, which no registry serves as a jar: only the members this app calls. */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

public class ShareSDK {

	private static Context sContext;

	public static void initSDK(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The platforms this app signs in with; null before initSDK. */
	public static Platform[] getPlatformList() {
		if (sContext == null) {
			return null;
		}
		return new Platform[] { new SinaWeibo(sContext), new QQ(sContext), new TencentWeibo(sContext) };
	}
}

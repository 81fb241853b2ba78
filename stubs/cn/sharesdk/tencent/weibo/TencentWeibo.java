/* Stand-in for ShareSDK, which no registry serves as a jar: only the members this app calls. */
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public TencentWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return "TencentWeibo";
	}
}

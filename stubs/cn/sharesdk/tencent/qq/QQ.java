/* Stand-in for ShareSDK, which no registry serves as a jar: only the members this app calls. */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return "QQ";
	}
}

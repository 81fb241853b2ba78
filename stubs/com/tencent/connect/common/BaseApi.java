/* Stand-in for the QQ Connect SDK, which no registry serves as a jar: only the members this app calls. */
package com.tencent.connect.common;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** QQ is not installed and its servers are not reachable: every request answers with an error. */
public abstract class BaseApi {

	public static void answerNoQQ(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-6, "QQ is not available", "QQ is not installed"));
			}
		});
	}
}

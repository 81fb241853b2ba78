/* Stand-in for ShareSDK, which no registry serves as a jar: only the members this app calls. */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A sign-in platform. Its app and servers are not reachable here: asking for the user answers
 * onError through the listener.
 */
public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	/** What is shared to a platform. */
	public static class ShareParams {
	}

	private final PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return mDb;
	}

	public boolean isValid() {
		return mDb.getToken() != null;
	}

	public void removeAccount() {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onError(Platform.this, ACTION_USER_INFOR,
							new Throwable(getName() + " is not available"));
				}
			}
		});
	}
}

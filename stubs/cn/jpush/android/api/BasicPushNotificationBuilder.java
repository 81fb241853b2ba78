/* Stand-in for the JPush SDK, which no registry serves as a jar: only the members this app calls. */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}

/* Stand-in for the Baidu Mobile Statistics SDK, which no registry serves as a jar that fits: only the members this app calls. */
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

/** Statistics are not collected: every call does nothing. */
public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}

	public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
	}
}

/*
 * Shows a Toast with the given text and duration, optionally placed by gravity with zero x and y
 * offsets.
 */
package com.sylator.android.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void showToast(Context context, String msg, int duration, int gravity) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}

/*
 * Forwards click-tracking events, with or without an extra string, to the application singleton's
 * userClick recorder, and drops them while that recorder is null.
 */
package com.sylator.android.utils;

import com.sylator.android.base.EGApplication;

public class UserClickHelper {
	/**
	 * 能带expand的埋点
	 */
	public static void UserClickUpload(String actionId, String extra) {
		if (EGApplication.getInstance().userClick != null) {
			EGApplication.getInstance().userClick.addClick(actionId, extra);
		}
	}

	public static void UserClickUpload(String actionId) {
		if (EGApplication.getInstance().userClick != null) {
			EGApplication.getInstance().userClick.addClick(actionId);
		}
	}
}

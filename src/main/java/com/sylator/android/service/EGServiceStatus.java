/*
 * Reports whether EGService is among the running services listed by ActivityManager, matching on
 * the fully qualified class name.
 */
package com.sylator.android.service;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 服务运行状态
 */
public class EGServiceStatus {

	/**
	 * 监控服务要守护的消息服务EGService是否在运行
	 */
	public static boolean isEGMonitorServiceRunning(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole list instead of a capped count.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (EGService.class.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Checks whether an app is installed by asking PackageManager for its package info; each helper
 * below passes one fixed package name.
 */
package com.sylator.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 第三方应用是否已安装
 */
public class PackageHelper {

	public static boolean isPackage(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which
			// becomes false; flags 0 requests no extra details.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isSinaInstalled(Context context) {
		return isPackage(context, "com.sina.weibo");
	}

	public static boolean isQQInstalled(Context context) {
		return isPackage(context, "com.tencent.mobileqq");
	}

	public static boolean isWeChatInstalled(Context context) {
		return isPackage(context, "com.tencent.mm");
	}

	// 百度地图
	public static boolean isBDInstalled(Context context) {
		return isPackage(context, "com.baidu.BaiduMap");
	}

	// 高德地图
	public static boolean isGDChatInstalled(Context context) {
		return isPackage(context, "com.autonavi.minimap");
	}
}

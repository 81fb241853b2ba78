/*
 * Collects device values for request statistics: the channel from manifest meta-data, the
 * URL-encoded model name, and a device id that falls back from the IMEI to ANDROID_ID.
 */
package com.sylator.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;

/**
 * 渠道、机型、设备号（统计参数）
 */
public class DeviceUtil {

	/**
	 * 渠道号：AndroidManifest 里 meta-data EG_CHANNEL 的值，没有时为 ""
	 */
	public static String getDeviceEGChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				Object channel = info.metaData.get("EG_CHANNEL");
				if (channel != null) {
					// toString covers meta-data stored as a number as well as text.
					return channel.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			EGLoger.exception(e);
		}
		return "";
	}

	/**
	 * 机型（URL 编码后可直接拼进参数）
	 */
	public static String getDeviceUA(Context context) {
		try {
			// For example, a model "Pixel 7" becomes "Pixel+7".
			return URLEncoder.encode(Build.MODEL, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * IMEI；没有电话权限时（新系统不再给出）用 ANDROID_ID
	 */
	public static String getDeviceIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission this throws SecurityException, which is caught so
			// the ANDROID_ID fallback runs.
			imei = tm.getDeviceId();
		} catch (Exception e) {
			EGLoger.i("DeviceUtil", "getDeviceId: " + e);
		}
		if (imei == null || imei.length() == 0) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null; the worst case is "".
		return imei == null ? "" : imei;
	}
}

/*
 * Static pass-throughs to com.sylator.android.utils.DeviceUtil; getDeviceId returns whatever
 * getDeviceIMEI gives.
 */
package com.sylator.android.util;

import android.content.Context;

/**
 * 旧版设备信息：渠道号、设备号
 */
public class DeviceUtil {

	/** 渠道号，同utils.DeviceUtil */
	public static String getDeviceEGChannel(Context context) {
		return com.sylator.android.utils.DeviceUtil.getDeviceEGChannel(context);
	}

	/** 设备号（IMEI，取不到时为ANDROID_ID），同utils.DeviceUtil */
	public static String getDeviceId(Context context) {
		return com.sylator.android.utils.DeviceUtil.getDeviceIMEI(context);
	}
}

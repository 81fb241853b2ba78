/*
 * Supplies a per-install device code cached in private SharedPreferences and builds the query
 * string for system message requests. getOnlyCode returns the stored code. On first use it stores
 * the subscriber ID if one is readable, and a random UUID if not. getSysMsgParams joins that code
 * with the logged-in user ID and an MD5 signature over both.
 */
package com.brivarex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.LoginStatus;

import java.io.Serializable;
import java.util.UUID;

public class PhoneUniqueCode implements Serializable {
	public static final String PHONE_UNIQUE_CODE = "phone_only_code";

	public static String getOnlyCode(Context context) {
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					PHONE_UNIQUE_CODE, Context.MODE_PRIVATE);
			// Null when nothing has been stored yet, which sends control to the generation step.
			String code = sp.getString("code", null);
			if (TextUtils.isEmpty(code)) {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Reading the subscriber ID needs a phone permission; without it a
				// SecurityException leads to the UUID fallback.
				try {
					code = tm.getSubscriberId();
				} catch (SecurityException e) {
					code = null;
				}
				if (!TextUtils.isEmpty(code)) {
					// commit writes synchronously, so later calls in this process read the same
					// code.
					sp.edit().putString("code", code).commit();
				} else {
					code = UUID.randomUUID().toString();
					sp.edit().putString("code", code).commit();
				}
			}
			return code;
		}
		return null;
	}

	public static String getSysMsgParams(Context context) {
		if (context != null) {
			// Stays 0 when the user is in neither login state or no login info is stored.
			int userId = 0;
			if (LoginStatus.isLogin(context)
					|| LoginStatus.isLightLogin(context)) {
				MineInfo info = LoginStatus.getLoginInfo(context);
				if (info != null) {
					userId = info.getUserId();
				}
			}
			// Example: userId 42 and code C give "?encrypt_code=" + MD5 of the fixed prefix
			// followed by "42C" + "&user_id=42&device_token=C".
			return "?" + "encrypt_code="
					+ EGEncrypt.MD5("YOUR_API_ENCRYPT_KEY" + userId + getOnlyCode(context)) + "&" + "user_id="
					+ userId + "&device_token=" + getOnlyCode(context);
		}
		return null;
	}
}

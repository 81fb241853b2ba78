/*
 * Keeps string values in a private SharedPreferences file named by a fixed prefix plus the
 * logged-in user's id, so each account has its own store. When there is no login info, a default
 * MineInfo supplies the id instead. Each write commits synchronously.
 */
package com.sylator.android.msgplatform.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.utils.LoginStatus;

public class MsgSharePreferenceUtil {

	private String file = "msg_share_perfernce_";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * Throws a plain Exception on a null context, so callers must handle it before using the
	 * store.
	 */
	public MsgSharePreferenceUtil(Context context) throws Exception {
		if (context == null)
			throw new Exception();
		MineInfo mInfo = LoginStatus.getLoginInfo(context);
		if (mInfo == null) {
			mInfo = new MineInfo();
		}
		sp = context.getSharedPreferences(file + mInfo.getUserId(),
				Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getValueForKey(String key) {
		if (key != null) {
			// A key that was never stored also comes back as null.
			return sp.getString(key, null);
		}

		return null;
	}

	public void removeKey(String key) {

		// Uses commit rather than apply, so the removal is on disk before this returns.
		editor.remove(key).commit();
	}

	public void addKey(String key, String value) {

		editor.putString(key, value).commit();
	}

}

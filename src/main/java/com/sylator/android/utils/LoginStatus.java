/*
 * Derives login state from the record stored under user_account_info, read as a LinkedHashSet of
 * which only the first element in insertion order counts. Readers return false or null when
 * nothing is stored. Saving first clears the old record and the push-switch state, then stores the
 * new record asynchronously. The last login name is kept separately in shared preferences.
 */
package com.sylator.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.common.task.StoreTask;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.msgplatform.presenter.PushSwitchPresenter;

import java.util.LinkedHashSet;

/***
 * 登录状态
 * 
 */
public class LoginStatus {

	// 是否登录
	public static <T> boolean isLogin(Context context) {
		MineInfo userInfo = null;
		LinkedHashSet<T> infoLinkedHashSet = (LinkedHashSet) FileUtils.readObject(context, "user_account_info");
		if (infoLinkedHashSet != null)
			for (Object object : infoLinkedHashSet) {
				userInfo = (MineInfo) object;
				break;
			}

		// Only a record that is not a light login counts, so this and isLightLogin both return
		// false when no record exists.
		return userInfo == null ? false : !userInfo.isLightLogin();
	}

	// 是否轻量级登录
	public static <T> boolean isLightLogin(Context context) {
		MineInfo userInfo = null;
		LinkedHashSet<T> infoLinkedHashSet = (LinkedHashSet) FileUtils.readObject(context, "user_account_info");
		if (infoLinkedHashSet != null)
			for (Object object : infoLinkedHashSet) {
				userInfo = (MineInfo) object;
				break;
			}
		if (userInfo != null && userInfo.isLightLogin())
			return true;
		return false;
	}

	public static void saveMineInfo(Context context, MineInfo info, AsyncPresenter presenter) {
		if (info == null) {
			// A null info is reported to the presenter as an error, and the stored record is left
			// as it was.
			presenter.onError("params error, exit");
			return;
		}
		// The old record is deleted synchronously before the asynchronous store starts.
		LoginStatus.removeLoginStatus(context);
		StoreTask<MineInfo> task = new StoreTask<>(context, "user_account_info", presenter);
		task.execute(info);
	}

	public static <T> void removeLoginStatus(Context context) {
		MineInfo userInfo = null;
		LinkedHashSet<T> infoLinkedHashSet = (LinkedHashSet) FileUtils.readObject(context, "user_account_info");
		if (infoLinkedHashSet != null)
			for (Object object : infoLinkedHashSet) {
				userInfo = (MineInfo) object;
				break;
			}
		if (userInfo != null)
			FileUtils.deleteFile(context, "user_account_info");
		// Runs even when no record was found, so this always clears the push-switch setting.
		PushSwitchPresenter.removeEGPushSwitch(); // 删除用户个性化推送的设置状态
	}

	public static MineInfo getLoginInfo(Context context) {
		MineInfo userInfo = null;
		LinkedHashSet<MineInfo> infoLinkedHashSet = (LinkedHashSet) FileUtils.readObject(context, "user_account_info");
		if (infoLinkedHashSet != null)
			for (MineInfo object : infoLinkedHashSet) {
				userInfo = object;
				break;
			}
		// A record whose user id is below 1, for example 0, counts as no login, and null is
		// returned.
		if (userInfo != null)
			if (userInfo.getUserId() < 1)
				userInfo = null;
		return userInfo;
	}

	public static String getUserMobile(Context context) {
		String mobile = null;
		MineInfo userInfo = null;
		LinkedHashSet<MineInfo> infoLinkedHashSet = (LinkedHashSet) FileUtils.readObject(context, "user_account_info");
		if (infoLinkedHashSet != null)
			for (MineInfo object : infoLinkedHashSet) {
				userInfo = object;
				break;
			}
		// No user-id check here, so a mobile can come back for a record that getLoginInfo rejects.
		if (userInfo != null) {
			mobile = userInfo.getMobile();
		}
		return mobile;
	}

	/***
	 * 保存本地登录账号
	 * 
	 * @param context
	 * @param loginName
	 */
	public static void saveUserLoginAccount(Context context, String loginName) {
		if (TextUtils.isEmpty(loginName))
			return;
		SharePreferenceUtil util = new SharePreferenceUtil(context);
		util.saveUserLoginAccount(loginName);
	}

	public static String getUserLoginAccount(Context context) {
		SharePreferenceUtil util = new SharePreferenceUtil(context);
		return util.getUserLoginAccount();
	}

}

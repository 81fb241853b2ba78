/*
 * Drives the login screen. userLogin hashes the password with MD5, posts it through
 * UserAccessPresenter, parses the reply into MineInfo, saves it and then reports success to
 * LoginView. The WeChat flow has two steps: loginWechat sets a flag, and sendWXUserInfo acts only
 * while that flag is set, turning the returned JSON into a Platform for LoginView.onComplete.
 * updateMineInfo saves a user returned by an open login and then sends the user_login and
 * load_mine_info broadcasts.
 */
package com.sylator.android.generalplatform.presenter;

import android.content.Intent;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.common.presenter.UserAccessPresenter;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.view.LoginView;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.PackageHelper;
import com.brivarex.bean.Platform;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：登录页的presenter，帐号密码登录与第三方登录后的用户信息保存
 */
public class LoginPresenter {
	private EGActivity mActivity;
	private LoginView mLoadDataView;
	private UserAccessPresenter access;
	private String tag;
	// 本页发起了微信登录，等待微信返回的用户信息
	private boolean isWxLogin = false;

	public LoginPresenter(EGActivity activity, String tag) {
		mActivity = activity;
		this.tag = tag;
		access = new UserAccessPresenter(activity, tag);
	}

	public void createView() {
		mLoadDataView = new LoginView(mActivity, this);
		mLoadDataView.onCreate();
		// 未安装的第三方应用不显示其登录按钮
		mLoadDataView.setQQVisible(PackageHelper.isQQInstalled(mActivity));
		mLoadDataView.setWxVisible(PackageHelper.isWeChatInstalled(mActivity));
		mLoadDataView.setSinaVisible(PackageHelper.isSinaInstalled(mActivity));
	}

	/**
	 * 帐号密码登录
	 */
	public void userLogin(final String userName, String userPwd) {
		// Hashed once and reused: sent as user_pwd and stored in MineInfo, so the saved value
		// equals what the server received.
		final String md5Pwd = EGEncrypt.MD5(userPwd);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_name", userName);
		params.put("user_pwd", md5Pwd);

		access.login(params, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "login result = " + result);
				final MineInfo info = _parseMineInfo(result, md5Pwd, true);
				// null means a failed status or an unreadable reply; _parseMineInfo has already
				// shown the message, so nothing more is done.
				if (info != null) {
					// The account name is saved before MineInfo, so it stays stored even if saving
					// MineInfo then fails.
					LoginStatus.saveUserLoginAccount(mActivity, userName);
					LoginStatus.saveMineInfo(mActivity, info, new AsyncPresenter() {

						@Override
						public void onSuccess(String result) {
							// Reached only after saveMineInfo reports success.
							mLoadDataView.loginSuccessBack(info.getUserId());
						}

						@Override
						public void onError(String error) {
							mLoadDataView.showMessage(error);
						}

						@Override
						public void onCancelled() {
						}
					});
				}
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(msg);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}

	/**
	 * 点击微信登录，之后由微信回调的用户信息经 sendWXUserInfo 送回
	 */
	public void loginWechat() {
		isWxLogin = true;
	}

	/**
	 * 微信返回的用户信息（含 access_token），交给登录界面按微信平台做开放登录
	 */
	public void sendWXUserInfo(String userinfo) {
		// Drops info that arrives when this screen did not start a WeChat login; the flag is
		// cleared before parsing, so each click is handled at most once.
		if (!isWxLogin) {
			return;
		}
		isWxLogin = false;
		try {
			JSONObject json = new JSONObject(userinfo);
			Platform platform = new Platform();
			platform.platName = "Wechat";
			// optString does not throw on a missing key, so a partial reply still reaches
			// onComplete.
			platform.openid = json.optString("openid");
			platform.access_token = json.optString("access_token");
			platform.nickname = json.optString("nickname");
			platform.headimgurl = json.optString("headimgurl");
			platform.sex = json.optString("sex");
			mLoadDataView.onComplete(platform, Platform.ACTION_USER_INFOR, new HashMap<String, Object>());
		} catch (JSONException e) {
			EGLoger.exception(e);
		}
	}

	/**
	 * 开放登录签名用的时间戳（秒）
	 */
	public String getTimeStamp() {
		// Integer division drops the milliseconds; e.g. 12345 ms gives "12".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * 保存开放登录返回的用户信息，保存后通知登录
	 */
	public void updateMineInfo(String result) {
		// Open logins pass no password and mark the account as not an own account.
		MineInfo info = _parseMineInfo(result, null, false);
		if (info != null) {
			LoginStatus.saveMineInfo(mActivity, info, new AsyncPresenter() {

				@Override
				public void onSuccess(String result) {
					_sendBroadcast("user_login");
					_sendBroadcast("load_mine_info");
				}

				@Override
				public void onError(String error) {
				}

				@Override
				public void onCancelled() {
				}
			});
		}
	}

	private MineInfo _parseMineInfo(String result, String md5Pwd, boolean isEgAccount) {
		// Reply envelope as the code reads it: s is the status, 0 for success, and m is the
		// message text.
		ResultMessage rm = new Gson().fromJson(result, ResultMessage.class);
		if (rm == null) {
			return null;
		}
		if (rm.getS() != 0) {
			EGLoger.i(tag, "error : " + rm.getM());
			mLoadDataView.showMessage(rm.getS(), rm.getM());
			return null;
		}
		try {
			// Every field read with get* is required; a missing one or a wrong type throws
			// JSONException and ends in the generic retry message. Flags are true only for the
			// value 1.
			JSONObject jsonData = new JSONObject(result).getJSONObject("d");
			return new MineInfo(jsonData.getInt("user_id"),
					jsonData.getString("user_nick"), md5Pwd,
					jsonData.getInt("sex"), jsonData.getInt("age"),
					jsonData.getString("user_avatar"),
					jsonData.getString("mobile"),
					jsonData.getInt("is_bind_mobile") == 1,
					jsonData.getInt("is_staff") == 1,
					jsonData.getInt("is_light") == 1, isEgAccount,
					jsonData.getString("token"), jsonData.optInt("show_num"),
					jsonData.optString("paopao_avatar"));
		} catch (JSONException e) {
			EGLoger.exception(e);
			mLoadDataView.showMessage("登录失败，请重试");
			return null;
		}
	}

	private void _sendBroadcast(String action) {
		// Carries only an action; receivers registered for that action get it.
		Intent intent = new Intent();
		intent.setAction(action);
		mActivity.sendBroadcast(intent);
	}
}

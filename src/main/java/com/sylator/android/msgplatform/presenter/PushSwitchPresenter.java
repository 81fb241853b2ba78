package com.sylator.android.msgplatform.presenter;

import android.content.Context;

import com.sylator.android.base.EGApplication;
import com.sylator.android.common.URLs;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;

import org.json.JSONObject;

/**
 * 用户的离线消息推送开关，状态放在 EGApplication.isPush
 */
public class PushSwitchPresenter implements IPushSwitchPresenter {

	private Context context;
	private String tag;
	private EGHttpImpl mEGHttp;

	public PushSwitchPresenter(Context context, String tag) {
		this.context = context;
		this.tag = tag;
		mEGHttp = new EGHttpImpl(context, tag);
		mEGHttp.setShowProgressDialog(false);
	}

	/**
	 * 退出登录时恢复为默认的打开状态
	 */
	public static void removeEGPushSwitch() {
		EGApplication.isPush = true;
	}

	private String getParams() {
		int user_id = -1;
		MineInfo mi = LoginStatus.getLoginInfo(context);
		if (mi != null) {
			user_id = mi.getUserId();
		}
		return "?encrypt_code=" + EGEncrypt.MD5("YOUR_ENCRYPT_SALT" + user_id) + "&user_id=" + user_id;
	}

	@Override
	public void loadSwitch() {
		mEGHttp.get(URLs.GET_PUSH_SWTICH_STATUS + getParams(), new OnRequestListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (json.getJSONObject("result").getInt("err_no") == 0) {
						EGApplication.isPush = json.getJSONObject("data").getInt("is_recv_offline_msg") == 1;
					}
				} catch (Exception e) {
					EGLoger.e(tag, "push switch : " + result);
				}
			}

			@Override
			public void onError(String msg) {
				EGLoger.i(tag, msg);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}

	@Override
	public void setSwitch(int pSwitch, final AsyncPresenter presenter) {
		mEGHttp.get(URLs.SET_PUSH_SWTICH_STATUS + getParams() + "&is_recv_offline_msg=" + pSwitch,
				new OnRequestListener() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject errObject = new JSONObject(result).getJSONObject("result");
					if (errObject.getInt("err_no") == 0) {
						presenter.onSuccess(result);
					} else {
						presenter.onError(errObject.getString("err_str"));
					}
				} catch (Exception e) {
					presenter.onError(e.toString());
				}
			}

			@Override
			public void onError(String msg) {
				presenter.onError(msg);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}
}

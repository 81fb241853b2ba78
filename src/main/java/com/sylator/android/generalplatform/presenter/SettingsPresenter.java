/*
 * Backs the settings screen. It handles logout, the push-notification switch, and refreshing the
 * logout control after child activities return. Logout sends a GET to USER_LOGOUT; a status-0
 * reply clears local login state before telling the view. The push switch updates the global
 * EGApplication.isPush before the server call and restores the previous value if the call fails.
 */
package com.sylator.android.generalplatform.presenter;

import android.app.Activity;
import android.content.Intent;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.view.SettingsView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.msgplatform.presenter.PushSwitchPresenter;
import com.sylator.android.utils.LoginStatus;
import com.google.gson.Gson;

public class SettingsPresenter implements IGeneralPresenter {
	protected EGActivity mActivity;
	private EGHttpImpl mEGHttp;
	private SettingsView mLoadDataView;

	private String tag;

	public SettingsPresenter(EGActivity activity, String tag) {
		mActivity = activity;
		this.tag = tag;
		mEGHttp = new EGHttpImpl(activity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new SettingsView(mActivity, this);
		mLoadDataView.onCreate();
	}

	public void logout() {
		mEGHttp.get(URLs.USER_LOGOUT, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				_parseLogoutResult(result);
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
	 * Only status 0 clears local state. Saved login status is removed first, then the session
	 * cookie, then the view is told, so the view reacts after the client is already logged out.
	 */
	private void _parseLogoutResult(String result) {
		ResultMessage rm = new Gson()
				.fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				LoginStatus.removeLoginStatus(mActivity);
				EGApplication.getInstance().removeSessionCookie();
				mLoadDataView.loginoutBack();
				break;
			default:
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

	@Override
	public void getSnsData(String token) {
	}

	public void setMsgPushSwitch(boolean on) {
		PushSwitchPresenter pushPresenter = new PushSwitchPresenter(mActivity,
				tag);
		int onFlag = on ? 1 : 0;
		// The previous value is captured so onError can restore it. For example, switching from
		// off to on sets isPush true at once, and a server error puts it back to false.
		// onCancelled keeps the new value.
		final boolean wasPush = EGApplication.isPush;
		EGApplication.isPush = on ;
		pushPresenter.setSwitch(onFlag, new AsyncPresenter() {

			@Override
			public void onSuccess(String result) {
				mLoadDataView.showMessage(mActivity
						.getString(R.string.txt_set_success));
			}

			@Override
			public void onError(String error) {
				EGApplication.isPush = wasPush;
				mLoadDataView.showMessage(error);
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * Request codes 0 and 1 both refresh the logout control, but only with RESULT_OK; every other
	 * combination is ignored.
	 */
	public void OnActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			mLoadDataView.setLogoutVisibility();

		}

		if (requestCode == 1
				&& resultCode == Activity.RESULT_OK) {
			mLoadDataView.setLogoutVisibility();
		}
	}

}

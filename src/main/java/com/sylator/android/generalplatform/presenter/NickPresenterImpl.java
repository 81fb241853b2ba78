/*
 * Saves a new nickname. saveNickName wraps it as the user_nick form field and posts it to
 * URLs.MODIFYINFO through postNickData. A reply with status 0 is reported to NickView as success;
 * any other status shows the server message, and a request error shows its text. createView must
 * run before a reply arrives, since the callbacks use nickView.
 */
package com.sylator.android.generalplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.view.NickView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class NickPresenterImpl implements INickPresenter {

	private EGActivity mActivity;
	private EGHttp mEGHttp;
	private NickView nickView;

	public NickPresenterImpl(EGActivity activity, String tag) {
		this.mActivity = activity;
		this.mEGHttp = new EGHttpImpl(activity, tag);
	}

	@Override
	public void createView() {
		nickView = new NickView(mActivity, this);
		nickView.onCreate();
	}

	/**
	 * 保存昵称
	 */
	public void saveNickName(String nickName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_nick", nickName);
		postNickData(URLs.MODIFYINFO, params);
	}

	@Override
	public void postNickData(String url, Map<String, String> params) {
		mEGHttp.post(url, params, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(result, ResultMessage.class);
				// A reply that Gson reads as null produces no feedback at all.
				if (rm != null) {
					switch (rm.getS()) {
					case 0:
						nickView.setNickSuccess();
						break;
					default:
						nickView.showMessage(rm.getM());
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				nickView.showMessage(msg);
			}
		});
	}
}

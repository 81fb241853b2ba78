/*
 * Shows a notice built from a login event passed in the launching intent, and can log the user
 * out. getSnsData reads the intent's data extra, strips a fixed prefix, and formats the other
 * login's time and platform into the view title. Logout is a GET request. On status 0 it clears
 * the stored login status and session cookie and sends the view back; success and error both
 * re-enable the dialog's confirm button. createView must run before getSnsData or a logout reply,
 * since both use the view.
 */
package com.sylator.android.generalplatform.presenter;

import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.view.KickoffView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.msgplatform.presenter.MsgEntity;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.TimeStampUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class KickoffPresenter implements IGeneralPresenter {
	
	private EGHttpImpl mEGHttp;
	protected EGActivity mActivity;
	private KickoffView mLoadDataView;
	/**
	 * Used both as the HTTP tag and as the log tag.
	 */
	private String tag;
	
	public KickoffPresenter(EGActivity activity,String httpTag) {
		mActivity = activity;
		tag = httpTag;
		mEGHttp = new EGHttpImpl(activity, httpTag);
	}

	@Override
	public void getSnsData(String url) {
		// The url argument is not read; the data comes from the intent's data extra.
		String pkg = mActivity.getIntent().getStringExtra("data");
		if (pkg == null) {
			EGLoger.i(tag, "params null");
			return;
		}

		// the JSON payload starts after an 18-character prefix
		int len = pkg.length();
		// A string shorter than 18 characters makes substring throw
		// StringIndexOutOfBoundsException, which nothing here catches.
		String jsonStr = pkg.substring(18, len);

		// Input that is not JSON is only logged with code 1000, and the title stays unchanged.
		if (!MsgEntity.isJson(jsonStr)) {
			EGLoger.i(tag, "ERR_CODE = " + 1000);
			return;
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			if (jsonObject != null) {
				JSONObject dataObject = JSONUtils.getJSONObject(jsonObject,
						"data", null);
				// A missing platform or login_time throws JSONException, which is caught below and
				// leaves the title unchanged.
				int platformType = dataObject.getInt("platform");
				String platform = getPlatform(platformType);
				String timeStamp = dataObject.getString("login_time");
				String txt_kick = mActivity.getString(R.string.txt_kick);
				// Fills the kick string with the converted login time first and the platform label
				// second.
				txt_kick = String.format(txt_kick,
						TimeStampUtils.getTime(timeStamp), platform);
				mLoadDataView.updateTitle(txt_kick);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps 1, 2 and 3 to the iOS, Android and pc labels. Any other code returns null, which
	 * String.format renders as the text null.
	 */
	private String getPlatform(int type) {
		String platform = null;
		if (type == 1) {
			platform = "ios设备";
		} else if (type == 2) {
			platform = "android设备";
		} else if (type == 3) {
			platform = "pc";
		}

		return platform;
	}

	@Override
	public void createView() {
		mLoadDataView = new KickoffView(mActivity, this);
		mLoadDataView.onCreate();
	}

	public void logout() {
		// Disables the helper's progress dialog before the logout request is sent.
		mEGHttp.setShowProgressDialog(false);
		mEGHttp.get(URLs.USER_LOGOUT, false, new OnRequestListener() {
			
			@Override
			public void onUpdateSuccess(String result) {
			}
			
			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "kickoff logout result : " + result);
				_parseLogoutResult(result);
				try {
					// The confirm button is re-enabled after parsing. A failed lookup, for example
					// when the layout lacks that id, is caught and only printed.
					mActivity.findViewById(R.id.dialog_hint_sure).setEnabled(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(String msg) {
				try {
					mActivity.findViewById(R.id.dialog_hint_sure).setEnabled(true);
					Toast.makeText(mActivity, msg+"", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Status 0 removes the saved login status, clears the session cookie and calls kickoffBack.
	 * Other statuses show the server message with its code. A reply that parses to null does
	 * nothing.
	 */
	private void _parseLogoutResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if(rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				LoginStatus.removeLoginStatus(mActivity);
				EGApplication.getInstance().removeSessionCookie();
				mLoadDataView.kickoffBack();
				break;

			default:
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

}

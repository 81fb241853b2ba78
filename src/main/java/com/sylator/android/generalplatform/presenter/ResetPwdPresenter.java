/*
 * Drives the password-reset screen. It builds a ResetPwdView, requests a verification code through
 * VerifyPresenter, and posts an MD5 hash of the new password for the user name held in mUserName.
 * Replies to both the code request and the reset post go to one handler, _getVerifyResult. On
 * status 0 that handler shows the message, sets result code 100 and finishes the activity; on any
 * other status it shows the message. setUserName must be called before checkPwd, otherwise
 * user_name is sent as null.
 */
package com.sylator.android.generalplatform.presenter;

import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.activity.ResetPwdActivity;
import com.sylator.android.generalplatform.view.ResetPwdView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdPresenter {
	private static final String TAG = "ForgetPwdPresenter";

	/**
	 * The result code handed back to the calling activity when a reply has status 0.
	 */
	private static final int SUCCESS = 100;
	private ResetPwdView mLoadDataView;
	private EGActivity mActivity;
	private EGHttpImpl mEGHttp;
	private VerifyPresenter verifyPresenter;
	private String tag;
	/**
	 * Filled through setUserName and sent as the user_name parameter of the reset request.
	 */
	private String mUserName = null;

	public ResetPwdPresenter(ResetPwdActivity resetPwdActivity, String tag) {
		this.mActivity = resetPwdActivity;
		this.tag = tag;

		mEGHttp = new EGHttpImpl(mActivity, tag);
		verifyPresenter = new VerifyPresenter(mActivity, tag, mEGHttp);

	}

	public void createView() {
		mLoadDataView = new ResetPwdView(mActivity, this);
		mLoadDataView.onCreate();
	}

	public void getVerify(int type, String mobile) {
		verifyPresenter.getVerfyData(type, mobile, new OnRequestListener() {
			public void onSuccess(String result) {
				EGLoger.i(tag, "result : " + result);
				_getVerifyResult(result);
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(-1, msg);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}

	/**
	 * Both the code request and the reset request use this handler, so a status-0 reply from
	 * either one closes the screen.
	 */
	private void _getVerifyResult(String result) {
		ResultMessage rm = new Gson()
				.fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				mLoadDataView.showMessage(errNo, errMsg);
				mActivity.setResult(SUCCESS);
				mActivity.finish();
				break;
			default:
				EGLoger.i(TAG, "error : " + errMsg);
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

	/**
	 * The checks run in order. First, a password shorter than 6 characters shows a toast, for
	 * example "abc12". Second, a mismatch with the repeat shows a toast, for example "abc123"
	 * against "abc124". Only when both checks pass is the hash posted. A null userPwd would throw
	 * at length().
	 */
	public void checkPwd(String userPwd, String userPwdrepeat) {
		if (userPwd.length() < 6) {
			Toast.makeText(mActivity,
					mActivity.getString(R.string.txt_reset_errorlen),
					Toast.LENGTH_LONG).show();
			return;
		} else if (!userPwd.equals(userPwdrepeat)) {
			Toast.makeText(mActivity,
					mActivity.getString(R.string.txt_reset_errordiff),
					Toast.LENGTH_LONG).show();
			return;
		} else {
			String md5Pwd = EGEncrypt.MD5(userPwd);
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_name", mUserName);
			params.put("user_pwd", md5Pwd);
			params.put("lat", "");
			params.put("lng", "");
			mEGHttp.post("https://m.api.example:17178/v2.4.0/my/findpwd/resetpwd", params, new OnRequestListener() {
				public void onSuccess(String result) {
					EGLoger.i(TAG, "result : " + result);
					// The reset reply reuses the verify handler, so a status-0 reset also finishes
					// the activity with result 100.
					_getVerifyResult(result);
				}

				@Override
				public void onError(String msg) {

				}

				@Override
				public void onUpdateSuccess(String result) {
				}
			});
		}
	}

	public void setUserName(String mobile) {
		mUserName = mobile;
	}

	public String getUserName() {
		return mUserName;
	}

}

/*
 * Presenter for a phone-number screen. It requests a verification code through VerifyPresenter and
 * checks a mobile and code pair against the server. A successful code request disables the request
 * button and starts a 60-second countdown on it, and the button is enabled again when the
 * countdown ends. Responses go to the PhoneView built in createView, so createView must come
 * before either request. Status codes are passed to the view with each message, and -1 stands for
 * a network error.
 */
package com.sylator.android.generalplatform.presenter;

import android.os.CountDownTimer;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.activity.PhoneActivity;
import com.sylator.android.generalplatform.view.PhoneView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class PhonePresenter {
	private static final String TAG = PhonePresenter.class.getSimpleName();
	private EGActivity mActivity;
	private EGHttpImpl mEGHttp;
	private PhoneView mLoadDataView;

	private VerifyPresenter verifyPresenter;

	public PhonePresenter(PhoneActivity activity, String tag) {
		mActivity = activity;
		mEGHttp = new EGHttpImpl(mActivity, tag);

		// VerifyPresenter receives this presenter's EGHttpImpl, so both send their requests
		// through the same instance and tag.
		verifyPresenter = new VerifyPresenter(mActivity, tag, mEGHttp);
	}

	public void createView() {
		mLoadDataView = new PhoneView(mActivity, this);
		mLoadDataView.onCreate();
	}

	public void getVerify(int type, String mobile) {
		verifyPresenter.getVerfyData(type, mobile, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, "result : " + result);
				_getVerifyResult(result);
			}

			// A network error shows its message; no countdown starts.
			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(-1, msg);
			}
		});
	}

	private void _getVerifyResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (null != rm) {
			final String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				// The message is shown on success too, and only status 0 starts the countdown.
				mLoadDataView.showMessage(errNo, errMsg);
				_countTimer();
				break;
			default:
				EGLoger.i(TAG, "error : " + errMsg);
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

	private void _countTimer() {
		// The button is disabled before the timer starts and is enabled again only in onFinish.
		mLoadDataView.setGetVerifyValid(false);
		// The timer runs 60000 ms and ticks every 1000 ms. At 42500 ms remaining, integer division
		// shows 42 followed by the txt_countdown text.
		new CountDownTimer(60000, 1000) {
			public void onTick(long millisUntilFinished) {
				mLoadDataView.setGetVerifyText(millisUntilFinished / 1000
						+ mActivity.getString(R.string.txt_countdown));
			}

			public void onFinish() {
				mLoadDataView.setGetVerifyText(mActivity
						.getString(R.string.txt_register_getverify));
				mLoadDataView.setGetVerifyValid(true);
			}
		}.start();
	}

	public void checkMobile(String mobile, String verify) {
		EGLoger.i(TAG, "mobile : " + mobile);

		Map<String, String> parameters = new HashMap<String, String>();
		// This check always sends type 4. The server's verdict is shown, as getVerify's is.
		parameters.put("type", "4");
		parameters.put("user_name", mobile);
		parameters.put("verifycode", verify);
		mEGHttp.post(URLs.CHECK_VERIFY, parameters, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, "result : " + result);
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					// The raw status goes to the view, which tells success from failure by that
					// code.
					mLoadDataView.showMessage(rm.getS(), rm.getM());
				}
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(-1, msg);
			}
		});
	}
}

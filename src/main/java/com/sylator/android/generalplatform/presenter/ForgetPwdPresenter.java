/*
 * Drives the forgotten-password flow in three steps: requesting a verification code for a mobile
 * number, running a 60-second countdown on the request button, and checking the number with the
 * code before opening the reset screen. The code request goes through a VerifyPresenter that
 * shares this presenter's HTTP helper. Each reply is parsed into a ResultMessage whose status 0
 * marks success. The view is built only in createView, so that must be called before either
 * request's reply arrives.
 */
package com.sylator.android.generalplatform.presenter;

import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.activity.ForgetPwdActivity;
import com.sylator.android.generalplatform.activity.ResetPwdActivity;
import com.sylator.android.generalplatform.view.ForgetPwdView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdPresenter {

	/**
	 * Request code passed to startActivityForResult when the reset screen is opened.
	 */
	private static final int SUCCESS = 100;
	private final static String TAG = "ForgetPwdPresenter";
	
	private EGHttpImpl mEGHttp;

	private ForgetPwdView mLoadDataView;

	private EGActivity mActivity;
	
	private VerifyPresenter verifyPresenter;

	/**
	 * Kept so that a successful mobile check can cancel a running countdown before this screen
	 * finishes. It stays null until the first code request succeeds.
	 */
	private CountDownTimer mCountDownTimer;
	
	public ForgetPwdPresenter(ForgetPwdActivity activity,String httpTag) {
		mActivity = activity;

		mEGHttp = new EGHttpImpl(activity, httpTag);
		
		// The verify helper reuses mEGHttp instead of creating its own.
		verifyPresenter = new VerifyPresenter(activity, httpTag,mEGHttp);
	}

	public void createView() {
		mLoadDataView = new ForgetPwdView(mActivity, this);
		mLoadDataView.onCreate();
	}

	public void getVerify(int type, String mobile) {
		verifyPresenter.getVerfyData(type, mobile, new OnRequestListener() {
			
			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, "result : " + result);
				_getVerifyResult(result);
			}

			@Override
			public void onError(String msg) {
				// Request errors reach the view with status -1 and the error text.
				mLoadDataView.showMessage(-1, msg);
			}
		});
	}
	
	/**
	 * On status 0 the server message is shown and the countdown starts. Any other status only logs
	 * and shows the message, so the button stays enabled.
	 */
	private void _getVerifyResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if(rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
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
	
	/**
	 * Disables the code button, then counts down 60 s in 1 s ticks. Each tick shows the whole
	 * seconds left followed by the countdown string; for example, 42,300 ms left shows 42 through
	 * integer division. onFinish restores the original label and re-enables the button. Every call
	 * creates a new timer and overwrites mCountDownTimer.
	 */
	private void _countTimer() {
		mLoadDataView.setGetVerifyValid(false);
		mCountDownTimer = new CountDownTimer(60000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				mLoadDataView.setGetVerifyText(millisUntilFinished / 1000
						+ mActivity.getString(R.string.txt_countdown));
			}

			@Override
			public void onFinish() {
				mLoadDataView.setGetVerifyText(mActivity.getString(R.string.txt_register_getverify));
				mLoadDataView.setGetVerifyValid(true);
			}
		}.start();
	}

	/**
	 * Sends type 1, the mobile number as user_name and the code as verifycode. onError does
	 * nothing, so a failed request leaves the screen unchanged.
	 */
	public void checkMobile(final String mobile,String verify) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		params.put("user_name", mobile);
	    params.put("verifycode", verify);
	    mEGHttp.post("https://api.example:17178/v2.4.0/my/findpwd/checkmobile", params, new OnRequestListener() {
			
			@Override
			public void onUpdateSuccess(String result) {
			}
			
			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, "result : " + result);
				parseData(result, mobile);
			}
			
			@Override
			public void onError(String msg) {
			}
	    });
	}
	
	/**
	 * Status 0 opens the reset screen with the mobile number as user_name, shows a toast, cancels
	 * any running countdown and finishes this activity. Other statuses show the server message as
	 * a toast.
	 */
	private void parseData(String result,String mobile){
         ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
		if(rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
                Intent intent = new Intent();
                intent.setClass(mActivity, ResetPwdActivity.class);
                intent.putExtra("user_name", mobile);
                mActivity.startActivityForResult(intent, SUCCESS);
                ToastUtil.showToast(mActivity, "提交成功", Toast.LENGTH_SHORT);
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                mActivity.finish();
				break;

			default:
				ToastUtil.showToast(mActivity, errMsg, Toast.LENGTH_SHORT);
				break;
			}
		}
	}
}

/*
 * Screen for entering a new mobile number and the verification code sent to it. Tapping the
 * get-code button asks VerifyPresenter to send a code (type 6); a zero status then disables the
 * button and runs a 60-second countdown on its label until it is re-enabled. Typing the sixth code
 * character posts the number and code to the check-verify URL. The status in the returned
 * ResultMessage JSON decides between disabling the button and toasting the server message. The
 * next-step button checks both fields and hands them back to the calling activity as result
 * extras.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.generalplatform.presenter.VerifyPresenter;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class CompleteRegisterPhoneActivity extends EGActivity implements View.OnClickListener {

	private final static String TAG = "CompleteRegisterPhoneActivity";
	private Button get_getverify;
	private VerifyPresenter verifyPresenter;
	private EGHttp mEGHttp;

	private ClearEditText code_text;
	private ClearEditText phone_txt;
	private View next_step;
	/**
	 * Held so onDestroy can cancel it; each successful code request replaces it with a new timer.
	 */
	private CountDownTimer mTimer;// 获取验证码计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_lightlogin_phone);
		mEGHttp = new EGHttpImpl(this, TAG);
		verifyPresenter = new VerifyPresenter(this, TAG, (EGHttpImpl) mEGHttp);

		initTilteBar();

		initView();
	}

	private void initTilteBar() {
		TitlebarHelper.TitleBarInit(mActivity, getResources()
				.getString(R.string.txt_modify_mobile));
	}

	private void initView() {
		get_getverify = (Button) mActivity.findViewById(R.id.get_getverify);
		get_getverify.setOnClickListener(this);

		code_text = (ClearEditText) mActivity.findViewById(R.id.code_text);

		phone_txt = (ClearEditText) mActivity.findViewById(R.id.com_new_phone);

		next_step = mActivity.findViewById(R.id.next_step);
		next_step.setOnClickListener(this);

		code_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int strLen = s.length();
				// 验证码输满6位时自动校验
				if (strLen == 6) {
					// The check fires only at an exact length of 6: pasting seven characters skips
					// it, while deleting back down to six fires it again, so one code can be
					// checked more than once.
					checkVerify(6, phone_txt.getText().toString() , s.toString());
				}
			}
		});
	}

	/**
	 * Posts type, mobile and verifycode as form parameters; only the success callback acts, so a
	 * transport error leaves the screen unchanged.
	 */
	public void checkVerify(int type, String mobile , String verifyCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "" + type);
		params.put("mobile", mobile);
		params.put("verifycode", verifyCode);

		mEGHttp.post(URLs.CHECK_VERIFY, params, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				_checkVerifyCode(result);
			}

			@Override
			public void onError(String msg) {
			}
		});
	}

	private void _checkVerifyCode(String results) {
		// A null parse result, as Gson returns for empty input, is silently ignored.
		ResultMessage rm = new Gson().fromJson(new String(results),ResultMessage.class);
		if (null == rm) {
			
		} else {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			//验证成功
			case 0:
				// A matching code disables the get-code button, so no new code can be requested
				// once the number is verified.
				setGetVerifyValid(false);
				break;
			//验证失败
			default:
				// 其他错误返回错误信息
				EGLoger.i(TAG, "error : " + errMsg);
				ToastUtil.showToast(mActivity, errMsg, Toast.LENGTH_LONG);
				break;
			}

		}
		return;
	}

	/**
	 * Errors reported by the presenter are toasted as given; a successful response is parsed by
	 * _getVerifyResult.
	 */
	private void getVerify(int type, String mobile) {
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
				ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
			}
		});

	}

	private void _getVerifyResult(String results) {

		ResultMessage rm = new Gson().fromJson(new String(results),ResultMessage.class);
		if (null == rm) {
		} else {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				Toast.makeText(mActivity, errMsg, Toast.LENGTH_SHORT).show();
				// Only a zero status starts the countdown, so a rejected request leaves the button
				// usable for an immediate retry.
				_countTimer();
				break;
			default:
				// 其他错误返回错误信息
				EGLoger.i(TAG, "error : " + errMsg);
				Toast.makeText(mActivity, errNo + ":" + errMsg,
						Toast.LENGTH_SHORT).show();

				break;
			}

		}

	}

	private void _countTimer() {
		setGetVerifyValid(false);
		// Runs 60 * 1000 ms in 1000 ms ticks; with 45,500 ms left, integer division makes the
		// label start with 45, followed by the retry text.
		mTimer = new CountDownTimer(1 * 60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				setGetVerifyText(millisUntilFinished / 1000
						+ "秒后重新获取");

			}

			@Override
			public void onFinish() {
				setGetVerifyText(mActivity
						.getString(R.string.txt_register_getverify));
				setGetVerifyValid(true);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// gone; the field is null if no code was ever requested.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	private void setGetVerifyValid(boolean isValid) {
		get_getverify.setEnabled(isValid);
	}

	private void setGetVerifyText(String txt) {
		get_getverify.setText(txt);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.get_getverify:
			// Sends whatever is in the phone field without checking it, so an empty number goes to
			// the server as it is.
			getVerify(6,phone_txt.getText().toString());
			break;

		case R.id.next_step:
			// The screen ends only when the form passes; after this case control carries on into
			// default, which does nothing.
			if (checkForm()) {
			Perfectinfo();
			}

		default:
			break;
		}
	}

	//检查表单
	private boolean checkForm() {

		// Spaces are stripped only for the emptiness check. The extras set in Perfectinfo carry
		// the raw text.
		String phone = phone_txt.getText().toString().replace(" ", "");
		if (phone.length() == 0) {
			Toast.makeText(
					mActivity,
					mActivity.getResources().getString(R.string.txt_mobile_hint),
					Toast.LENGTH_SHORT).show();

			return false;
		} else {
			String code = code_text.getText().toString().replace(" ", "");
			if (code.length() == 0) {
				Toast.makeText(
						mActivity,
						mActivity.getResources().getString(
								R.string.txt_register_getverify),
						Toast.LENGTH_SHORT).show();

				return false;

			} else {
			return true;
			}
		}
	}
	//完善用户信息
	private void Perfectinfo() {
		// The intent only carries result data back to the caller through setResult and starts
		// nothing; finish() closes this screen so the caller's onActivityResult can read
		// new_mobile and code.
		Intent intent=new Intent(this, CompleteUserRegisterActivity.class);
		intent.putExtra("new_mobile", phone_txt.getText().toString());
		intent.putExtra("code", code_text.getText().toString());
		setResult(RESULT_OK, intent);
		finish();

	}
	
}

/*
 * Drives the registration screen. It builds a RegisterView, then handles the view's requests:
 * check a mobile number, request a verification code, check that code and submit the registration.
 * Requests go through one EGHttpImpl, either directly or through VerifyPresenter and
 * UserAccessPresenter. Each success handler parses the reply into a ResultMessage, treats status 0
 * as success and otherwise passes the status and message to the view. A successful code request
 * starts a 60-second countdown on the get-code button. A successful registration stores the
 * returned profile and then reports success. createView must run before any reply arrives, because
 * every handler writes to mLoadDataView.
 */
package com.sylator.android.generalplatform.presenter;

import android.os.CountDownTimer;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.common.presenter.UserAccessPresenter;
import com.sylator.android.common.task.StoreTask;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.view.RegisterView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter implements IGeneralPresenter {
	private EGActivity mActivity;
	private RegisterView mLoadDataView;
	private EGHttpImpl mEGHttp;

	/**
	 * Set by userRegister and read later by _saveMineInfo, so md5Pwd and userAccount belong to the
	 * most recent submission; a second submit before the first reply arrives overwrites them.
	 */
	private String md5Pwd;
	private String userAccount;
	private String tag;
	private UserAccessPresenter access;
	private VerifyPresenter verifyPresenter;
	/**
	 * Null until the first successful code request; kept so the countdown can be cancelled once
	 * registration data is stored.
	 */
	private CountDownTimer mCountDownTimer;

	/**
	 * The user-access helper, the HTTP client and the verify helper all share the caller's tag,
	 * and VerifyPresenter is handed this presenter's own client.
	 */
	public RegisterPresenter(EGActivity activity, String tag) {
		mActivity = activity;
		this.tag = tag;
		access = new UserAccessPresenter(activity, tag);
		mEGHttp = new EGHttpImpl(mActivity, tag);
		verifyPresenter = new VerifyPresenter(mActivity, tag, mEGHttp);

	}

	@Override
	public void createView() {
		mLoadDataView = new RegisterView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getSnsData(String token) {

	}

	/**
	 * A status-0 reply enables the get-code button; a transport error leaves the button state
	 * unchanged.
	 */
	public void checkMobile(String mobile) {
		String url = URLs.CHECK_MOBILE + "?mobile=" + mobile;
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				_checkMobileValid(result);
			}

			@Override
			public void onError(String msg) {

			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}

	/**
	 * Transport errors reach the view with code -1, separate from the server's own status codes.
	 */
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
	 * A status-0 reply causes no view change; only a non-zero status shows a message.
	 */
	public void checkVerify(int type, String mobile, String verifyCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type + "");
		params.put("mobile", mobile);
		params.put("verifycode", verifyCode);

		mEGHttp.post(URLs.CHECK_VERIFY, params, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				_checkVerifyCode(result);
			}

			@Override
			public void onError(String msg) {
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}

	public void userRegister(String userNick, String userPwd, String mobile,
			String verifycode, String sex) {
		// The password is hashed once here, and the hash is both sent and kept for the stored
		// profile.
		md5Pwd = EGEncrypt.MD5(userPwd);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_nick", userNick);
		params.put("user_pwd", md5Pwd);
		params.put("mobile", mobile);
		params.put("verifycode", verifycode);
		params.put("sex", sex);
		userAccount = mobile;
		// Only the key set is logged, so the hash and verification code do not reach the log.
		EGLoger.i(tag, "register params = " + params.keySet());

		access.register(params, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "register result = " + result);
				_saveMineInfo(result);
			}

			@Override
			public void onError(String msg) {

			}

			@Override
			public void onUpdateSuccess(String result) {

			}
		});
	}

	private void _checkMobileValid(String result) {
		ResultMessage rm = new Gson()
				.fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				mLoadDataView.setGetVerifyValid(true);
				break;
			default:
				EGLoger.i(tag, "error : " + errMsg);
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

	private void _getVerifyResult(String result) {
		ResultMessage rm = new Gson()
				.fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				mLoadDataView.showMessage(errNo, errMsg);
				// The countdown starts only after the server accepts the code request, and the
				// success message is shown first.
				_countTimer();
				break;
			default:
				EGLoger.i(tag, "error : " + errMsg);
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

	private void _checkVerifyCode(String result) {
		ResultMessage rm = new Gson()
				.fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				break;
			default:
				EGLoger.i(tag, "error : " + errMsg);
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

	/**
	 * The button is disabled first. The timer runs 60000 ms in 1000 ms ticks, and onTick shows the
	 * whole seconds remaining, for example 59000 / 1000 = 59. onFinish restores the label and
	 * re-enables the button. Each call creates a new timer, and the field keeps only the newest
	 * one.
	 */
	private void _countTimer() {
		mLoadDataView.setGetVerifyValid(false);
		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
			public void onFinish() {
				mLoadDataView.setGetVerifyText(mActivity
						.getString(R.string.txt_register_getverify));
				mLoadDataView.setGetVerifyValid(true);
			}

			public void onTick(long millisUntilFinished) {
				mLoadDataView
						.setGetVerifyText(millisUntilFinished / 1000 + "秒后重新获取");
			}
		}.start();
	}

	private void _saveMineInfo(String result) {
		ResultMessage rm = new Gson()
				.fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				try {
					// The reply is parsed again as a JSONObject to reach the "d" payload. Every
					// getInt or getString throws on a missing key, which skips the save and leaves
					// the view unchanged. show_num and paopao_avatar use opt*, so if they are
					// absent they become 0 and "".
					JSONObject jsonObj = new JSONObject(result);
					JSONObject jsonData = jsonObj.getJSONObject("d");
					int userId = jsonData.getInt("user_id");
					String userNick = jsonData.getString("user_nick");
					int userSex = jsonData.getInt("sex");
					int userAge = jsonData.getInt("age");
					String userImage = jsonData.getString("user_avatar");
					String mobile = jsonData.getString("mobile");
					int showNum = jsonData.optInt("show_num");
					// Each flag is true only when its value is exactly 1; any other number gives
					// false.
					boolean isMobileBind = jsonData.getInt("is_bind_mobile") == 1 ? true
							: false;
					boolean isStaff = jsonData.getInt("is_staff") == 1 ? true
							: false;
					boolean isLight = jsonData.getInt("is_light") == 1 ? true
							: false;
					String token = jsonData.getString("token");
					String ppAvatar = jsonData.optString("paopao_avatar");
					MineInfo info = new MineInfo(userId, userNick, md5Pwd,
							userSex, userAge, userImage, mobile, isMobileBind,
							isStaff, isLight, true, token, showNum, ppAvatar);

					EGLoger.i(tag, "info : user_id=" + userId);
					// The login account saved is the mobile number from the submission, not a
					// field from the reply, and it is written before the store task starts.
					LoginStatus.saveUserLoginAccount(mActivity, userAccount);
					// StoreTask persists the profile under "user_account_info". On success it
					// cancels any running countdown before telling the view; on error or
					// cancellation the view receives registerCancelBack.
					new StoreTask<MineInfo>(mActivity, "user_account_info",
							new AsyncPresenter() {

								@Override
								public void onSuccess(String result) {
									if (mCountDownTimer != null) {
										mCountDownTimer.cancel();
									}
									mLoadDataView.registerSuccess();
								}

								@Override
								public void onError(String error) {
									mLoadDataView.registerCancelBack();
								}

								@Override
								public void onCancelled() {
									mLoadDataView.registerCancelBack();
								}
							}).execute(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				EGLoger.i(tag, "error : " + errMsg);
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

}

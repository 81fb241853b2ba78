/*
 * Drives the mobile-number screens: it requests verification codes with a 60-second resend lock
 * and checks codes. After that it either does a light login, rebinds from an old number to a new
 * one, binds a number, or just returns a verified number to the caller. Each reply is parsed into
 * a ResultMessage, where status 0 takes the success path and any other status shows the server
 * message. createView must run before any request, since every callback writes to the view. mTimer
 * and mOldmobile carry state between calls, and oldPhone must succeed before newPhone so that the
 * old number is set.
 */
package com.sylator.android.generalplatform.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.common.task.StoreTask;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.view.UpdateMobileView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMobilePresenter {
	private static final String TAG = "UpdateMobilePresenter";

	private EGActivity mActivity;
	private UpdateMobileView mUpdateMobileView;

	private VerifyPresenter verifyPresenter;
	private EGHttp mEGHttp;

	/**
	 * Null until the first code is sent successfully. The success paths cancel it when it is
	 * non-null, so the countdown stops when the screen finishes.
	 */
	private CountDownTimer mTimer;// 获取重发验证码计时器

	/**
	 * Set only when oldPhone succeeds and read by newPhone as the old number; it stays null before
	 * that.
	 */
	private String mOldmobile;

	public UpdateMobilePresenter(EGActivity activity) {
		this.mActivity = activity;
		mEGHttp = new EGHttpImpl(activity, TAG);
		// The same HTTP helper, cast to EGHttpImpl, is handed to VerifyPresenter, so code requests
		// and the other posts share one client created with this TAG.
		verifyPresenter = new VerifyPresenter(activity, TAG,
				(EGHttpImpl) mEGHttp);
	}

	public void createView() {
		mUpdateMobileView = new UpdateMobileView(mActivity, this);
		mUpdateMobileView.onCreate();
	}

	/**
	 * 验证手机，成功后调用轻登录接口
	 * 
	 * @param mobile
	 * @param code
	 */
	public void checkMobile(final String mobile, final String code) {
		String url = URLs.CHECK_MOBILE + "?mobile=" + mobile;
		EGLoger.i(TAG, url);
		// Checks the number with a GET. On status 0 the flow continues into lightLogin with the
		// same mobile and code.
		mEGHttp.get(url, false, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				_checkMobileValid(result, mobile, code);
			}

			// Transport errors here are not shown to the user.
			@Override
			public void onError(String msg) {

			}
		});
	}

	/**
	 * 获取验证码
	 */
	public void getVerify(int type, final String mobile) {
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
				// -1 is passed as the status so that a transport error never reaches the view with
				// the success value 0.
				mUpdateMobileView.showMessage(-1, msg);
			}
		});
	}

	/**
	 * 处理获取验证码请求
	 * 
	 * @param result
	 */
	private void _getVerifyResult(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			// Only status 0 starts the resend countdown. A failure leaves the get-code button in
			// its current state.
			switch (errNo) {
			case 0:
				String msg = mActivity.getResources().getString(
						R.string.txt_code_sended);
				mUpdateMobileView.showMessage(errNo, msg);
				_countTimer();
				break;
			default:
				EGLoger.i(TAG, "error : " + errMsg);
				mUpdateMobileView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

	/**
	 * 获取验证码倒计时
	 */
	private void _countTimer() {
		// Disables the get-code button for the countdown; onFinish restores its label and enables
		// it again.
		mUpdateMobileView.setGetVerifyValid(false);
		// Counts down 60 000 ms in 1 000 ms steps. With 45 000 ms left, onTick shows 45000 / 1000
		// = 45 before the resend text, and integer division rounds down, so 44 999 ms shows 44.
		mTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mUpdateMobileView.setGetVerifyText(millisUntilFinished / 1000
						+ "秒后重新获取");
			}

			@Override
			public void onFinish() {
				mUpdateMobileView.setGetVerifyText(mActivity
						.getString(R.string.txt_register_getverify));
				mUpdateMobileView.setGetVerifyValid(true);
			}
		}.start();
	}

	/**
	 * 处理验证手机号结果，成功则调用轻登录接口
	 * 
	 * @param result
	 */
	private void _checkMobileValid(String result, String mobile, String code) {
		ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				// The get-code button is enabled again before the light login request is sent.
				mUpdateMobileView.setGetVerifyValid(true);
				lightLogin(mobile, code);
				break;
			default:
				EGLoger.i(TAG, "error : " + errMsg);
				mUpdateMobileView.showMessage(errNo, errMsg);
				break;
			}
		}
	}

	/**
	 * 轻登录接口
	 */
	public void lightLogin(final String mobile, final String code) {
		// Posts the mobile, the code and the location held in Constants. On status 0 it logs the
		// user out, stores the returned user data, and after 2 seconds broadcasts login and
		// returns the mobile with RESULT_OK.
		String url = URLs.USER_LIGHTLOGIN;
		EGLoger.i(TAG, "轻登录url" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("verifycode", code);
		params.put("lat", "" + Constants.lat);
		params.put("lng", "" + Constants.lng);
		
		mEGHttp.post(url, params, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, "轻登录结果" + "==" + (result != null ? "received" : null));
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm != null) {
					String errMsg = rm.getM();
					int errNo = rm.getS();
					switch (errNo) {
					case 0:
						// The logout broadcast is sent before the new account data is saved. The
						// login broadcast comes only after the delay below.
						sendBroadcast("user_logout");
						if (mTimer != null) {
							mTimer.cancel();
						}
						mUpdateMobileView.showMessage(mActivity.getResources()
								.getString(R.string.txt_commit_success));
						JSONObject dataObj;
						try {
							// The user data sits under "d" in the same reply. A JSONException from
							// a missing field is caught and printed, and the delayed broadcast and
							// finish still run.
							dataObj = new JSONObject(result).getJSONObject("d");
							_saveMineInfo(dataObj);
							EGLoger.d("-----", "----Mine.toString()--");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 延迟2秒后发送登录广播并返回结果
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								sendBroadcast("user_login");
								//回调
								Intent data = new Intent();
								data.putExtra("mobile", mobile);
								mActivity.setResult(Activity.RESULT_OK, data);
								mActivity.finish();
							}
						}, 2000);
						break;
					default:
						EGLoger.i(TAG, "error : " + errMsg);
						mUpdateMobileView.showMessage(errNo, errMsg);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				mUpdateMobileView.showMessage(msg);
			}
		});
	}

	// 发广播
	private void sendBroadcast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		mActivity.sendBroadcast(intent);
	}

	// 保存我的信息
	private void _saveMineInfo(JSONObject jsonData) throws JSONException {
		// user_id, user_nick, sex, age, user_avatar, mobile, token and the three is_ flags are
		// read with get methods, which throw JSONException when the field is missing. show_num and
		// paopao_avatar use opt methods and fall back to 0 and an empty string.
		int userId = jsonData.getInt("user_id");// 用户id
		String userNick = jsonData.getString("user_nick");// 昵称
		int userSex = jsonData.getInt("sex");// 性别
		int userAge = jsonData.getInt("age");// 年龄
		String userImage = jsonData.getString("user_avatar");
		String mobile = jsonData.getString("mobile");// 手机号码
		// Only the value 1 counts as true, so 0, 2 or any other number gives false.
		boolean isMobileBind = jsonData.getInt("is_bind_mobile") == 1 ? true
				: false;
		boolean isStaff = jsonData.getInt("is_staff") == 1 ? true : false;
		boolean isLight = jsonData.getInt("is_light") == 1 ? true : false;
		boolean isLogin = true;
		String token = jsonData.getString("token");
		int showNum = jsonData.optInt("show_num");
		String ppAvatar = jsonData.optString("paopao_avatar");
		MineInfo info = new MineInfo(userId, userNick, null, userSex, userAge,
				userImage, mobile, isMobileBind, isStaff, isLight, isLogin,
				token, showNum, ppAvatar);
		// The existing login status is removed first. StoreTask then writes the new MineInfo under
		// "user_account_info"; its callbacks are empty, so the result of the store is not
		// reported.
		LoginStatus.removeLoginStatus(mActivity);
		new StoreTask<MineInfo>(mActivity, "user_account_info",
				new AsyncPresenter() {

					@Override
					public void onCancelled() {
					}

					@Override
					public void onSuccess(String result) {
					}

					@Override
					public void onError(String error) {
					}
				}).execute(info);
	}

	/**
	 * 验证旧手机验证码(type=4)
	 */
	public void oldPhone(final String mobile, final String code) {
		String url = URLs.CHECK_VERIFY;
		EGLoger.i(TAG, "oldPhone url=" + url);
		Map<String, String> params = new HashMap<String, String>();
		// Type 4 is sent with the code to check the current number.
		params.put("type", "" + 4);
		params.put("mobile", mobile);
		params.put("verifycode", code);
		params.put("lat", "" + Constants.lat);
		params.put("lng", "" + Constants.lng);
		
		mEGHttp.post(url, params, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, "旧手机验证" + "==" + result);
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm != null) {
					String errMsg = rm.getM();
					int errNo = rm.getS();
					switch (errNo) {
					case 0:
						// On success the number is kept for newPhone, the countdown is stopped,
						// and state2 switches the view so that the new number can be entered.
						mOldmobile = mobile;
						ToastUtil.showToast(
								mActivity,
								mActivity.getResources().getString(
										R.string.txt_commit_success), Toast.LENGTH_LONG);
						if (mTimer != null) {
							mTimer.cancel();
						}
						mUpdateMobileView.state2();
						break;
					default:
						EGLoger.i(TAG, "error : " + errMsg);
						mUpdateMobileView.showMessage(errNo, errMsg);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				mUpdateMobileView.showMessage(msg);
			}
		});
	}

	/**
	 * Sends mOldmobile together with the new number and its code. On status 0 it changes only the
	 * mobile in the stored MineInfo, and it finishes with result code 3 once the save succeeds.
	 */
	public void newPhone(final String mobile, final String code) {
		String url = "https://m.api.app.example:17178/v2.4.0/my/user/security/modifybindmobile";
		EGLoger.i(TAG, "newPhone url=" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", "" + mOldmobile);
		params.put("new_mobile", mobile);
		params.put("new_verifycode", code);

		mEGHttp.post(url, params, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, "新手机验证" + "==" + result);
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm != null) {
					String errMsg = rm.getM();
					int errNo = rm.getS();
					switch (errNo) {
					case 0:
						MineInfo mineInfo = LoginStatus
								.getLoginInfo(mActivity);
						// The local login info is changed only after the server accepts, and the
						// screen closes only after saveMineInfo reports success. A failed save
						// keeps the screen open and shows a retry toast.
						mineInfo.setMobile(mobile);
						LoginStatus.saveMineInfo(mActivity, mineInfo,
								new AsyncPresenter() {

									@Override
									public void onSuccess(String result) {
										ToastUtil
												.showToast(
														mActivity,
														mActivity
																.getResources()
																.getString(
																		R.string.txt_commit_success),
														Toast.LENGTH_LONG);
										if (mTimer != null) {
											mTimer.cancel();
										}
										mActivity.setResult(3);
										mActivity.finish();
									}

									@Override
									public void onError(String error) {
										ToastUtil.showToast(mActivity,
												"保存失败，请重试", Toast.LENGTH_LONG);
									}

									@Override
									public void onCancelled() {

									}
								});
						break;
					default:
						EGLoger.i(TAG, "error : " + errMsg);
						mUpdateMobileView.showMessage(errNo, errMsg);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				mUpdateMobileView.showMessage(msg);
			}
		});
	}

	/**
	 * Works like newPhone, but posts only the mobile and code and also marks the number as bound
	 * in the stored MineInfo.
	 */
	public void bindingPhone(final String mobile, final String code) {
		String url = "https://m.api.app.example:17178/v2.4.0/my/user/security/bindmobile";
		EGLoger.i(TAG, "BINDMOBILE url=" + url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", "" + mobile);
		params.put("verifycode", code);

		mEGHttp.post(url, params, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, "binding手机验证" + "==" + result);
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm != null) {
					String errMsg = rm.getM();
					int errNo = rm.getS();
					switch (errNo) {
					case 0:
						MineInfo mineInfo = LoginStatus
								.getLoginInfo(mActivity);
						mineInfo.setMobile(mobile);
						mineInfo.setMobileBind(true);
						LoginStatus.saveMineInfo(mActivity, mineInfo,
								new AsyncPresenter() {

									@Override
									public void onCancelled() {

									}

									@Override
									public void onSuccess(String result) {
										// Reloads the login info after the save so that the log
										// shows the stored state.
										EGLoger.i(
												TAG,
												"mineInfo = "
														+ LoginStatus
																.getLoginInfo(mActivity));
										ToastUtil
												.showToast(
														mActivity,
														mActivity
																.getResources()
																.getString(
																		R.string.txt_commit_success),
														Toast.LENGTH_LONG);
										if (mTimer != null) {
											mTimer.cancel();
										}
										mActivity.setResult(3);
										mActivity.finish();
									}

									@Override
									public void onError(String error) {
										ToastUtil.showToast(mActivity,
												"保存失败，请重试", Toast.LENGTH_LONG);
									}
								});
						break;
					default:
						EGLoger.i(TAG, "error : " + errMsg);
						mUpdateMobileView.showMessage(errNo, errMsg);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				mUpdateMobileView.showMessage(msg);
			}
		});
	}

	/**
	 * 验证验证码，验证成功然后返回此手机值
	 * 
	 * @param code
	 */
	public void checkAndReturn(final String mobile, final String code,
			int type) {
		// Makes no account change. type is passed to the server as given, and on status 0 the
		// activity finishes with RESULT_OK and the number under the "mobile" extra.
		String url = URLs.CHECK_VERIFY;
		EGLoger.i(TAG, url);
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "" + type);
		params.put("mobile", mobile);
		params.put("verifycode", code);
		EGLoger.i(TAG, "type=" + type);
		
		mEGHttp.post(url, params, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, "checkAndReturn" + "==" + result);
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm != null) {
					String errMsg = rm.getM();
					int errNo = rm.getS();
					switch (errNo) {
					case 0:
						ToastUtil.showToast(
								mActivity,
								mActivity.getResources().getString(
										R.string.txt_commit_success), Toast.LENGTH_LONG);
						if (mTimer != null) {
							mTimer.cancel();
						}
						Intent data = new Intent();
						data.putExtra("mobile", mobile);
						mActivity.setResult(Activity.RESULT_OK, data);
						mActivity.finish();
						break;
					default:
						EGLoger.i(TAG, "error : " + errMsg);
						mUpdateMobileView.showMessage(errNo, errMsg);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				mUpdateMobileView.showMessage(msg);
			}
		});
	}
}

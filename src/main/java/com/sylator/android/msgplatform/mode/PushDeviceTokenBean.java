/*
 * Reports this device's code to the push-token endpoint with a GET request and retries on failure.
 * pushDeviceTokenNet builds the URL through getRequestParams, sends it, and on a transport error
 * or a non-zero result.err_no calls itself again while istry allows. The public token fields are
 * not read when building the request; the query is rebuilt from the application context on each
 * attempt.
 */
package com.sylator.android.msgplatform.mode;

import android.content.Context;
import android.util.Log;

import com.sylator.android.base.EGApplication;
import com.sylator.android.common.URLs;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.brivarex.util.PhoneUniqueCode;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 提交设备号数据模型
 */
public class PushDeviceTokenBean implements Serializable {

	public static final String TAG = "PushDeviceTokenBean";
	public String encrypt_code;
	public int user_id;
	public String device_token;
	/**
	 * 重试次数，最多重试3次
	 */
	public int istry = 0;

	/**
	 * 设备号上传到服务器
	 * 
	 */
	public void pushDeviceTokenNet() {
		Log.d(TAG, "上传设备号");
		String url_mode = URLs.PUSH_ANDROID_DEVICE_TOKEN;
		String url_param = getRequestParams();
		String url = url_mode + url_param;

		if (EGApplication.getInstance() != null) {
			EGHttpImpl mEGHttp = new EGHttpImpl(EGApplication.getInstance(), TAG);
			mEGHttp.get(url, false, new OnRequestListener() {

				@Override
				public void onError(String msg) {
					if (istry < 3) {
						istry++;
						pushDeviceTokenNet();
					}
				}

				@Override
				public void onSuccess(String result) {
					EGLoger.i(TAG, "result : " + result);
					try {
						JSONObject jsOBJ = new JSONObject(result);
						JSONObject data = jsOBJ.getJSONObject("result");
						int errNo = data.getInt("err_no");
						// The response must be an object with a result object holding an int
						// err_no; a parse failure lands in the catch and is not retried.
						switch (errNo) {
						case 0:
							// 设备号上传成功
							Log.d(TAG, "push ok");
							break;
						default:
							if (istry < 3) {
								istry++;
								pushDeviceTokenNet();
							}
							break;

						}

					} catch (Exception e) {
						Log.d("sys", "为什么呢？");
						e.printStackTrace();
					}

				}

				@Override
				public void onUpdateSuccess(String result) {

				}
			});
		}
	}

	/**
	 * 拼接上传设备号的请求参数，无上下文时返回 null
	 */
	private String getRequestParams() {
		String params = "";
		Context con = EGApplication.getInstance();
		if (con == null) {
			return null;
		}
		// Stays 0 when the user is neither logged in nor light-logged in, or when no login info is
		// stored.
		int user_id = 0;
		if (LoginStatus.isLogin(con) || LoginStatus.isLightLogin(con)) {
			MineInfo minfo = LoginStatus.getLoginInfo(con);
			if (minfo != null) {
				user_id = minfo.getUserId();
			}
		}

		String deviceNo = PhoneUniqueCode.getOnlyCode(con);

		params = "?encrypt_code=" + EGEncrypt.MD5("YOUR_ENCRYPT_SALT" + deviceNo) + "&user_id=" + user_id + "&device_token="
				+ deviceNo;
		return params;
	}

}

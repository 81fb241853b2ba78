/*
 * Static helper that asks the server for the number to call for one party of an order and delivers
 * it to the caller's Handler. The type selects which id from the order is posted with the request.
 * On status 0 the "tel" value from "d" is sent to the Handler as a message. Status 1001 sends the
 * activity to login, and any other status shows the server message as a toast.
 */
package com.sylator.android.generalplatform.presenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.OrderDetailMode;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneCallPresenter {
	private final static String TAG = "PhoneCallPresenter";

	public static void getCallNum(final EGActivity mEGActivity,
			final int type, OrderDetailMode order, final Handler mHandler) {
		EGHttp mEGHttp = new EGHttpImpl(mEGActivity, TAG);
		String url = URLs.QUERYCALLNUMBER;
		EGLoger.i(TAG, "type=" + type);
		// "type" is always sent. Types 1 to 5 each add one id from the order, and any other type
		// sends "type" alone.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("type", "" + type);
		switch (type) {
		case 1:// 员工
			parameters.put("staff_id", "" + order.getStaff_id());
			break;

		case 2:// 买家
			parameters.put("user_id", "" + order.getUser_id());
			break;

		case 3:// 电商
			parameters.put("shop_id", "" + order.getShop_id());
			break;

		case 4:
		case 5:
			// Types 4 and 5 both send the order's book id under the name order_id.
			parameters.put("order_id", "" + order.getBook_id());
			break;
		}
		mEGHttp.post(url, parameters, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, result);
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					final String errMsg = rm.getM();
					int errNo = rm.getS();

					switch (errNo) {
					case 0:

						String number = null;
						// Any exception here, including a missing "tel", is caught, and then no
						// message reaches the Handler.
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONObject jsonObjectd = jsonObject
									.getJSONObject("d");
							number = jsonObjectd.getString("tel");
							// The Handler receives what = 0, with the number as a String in obj.
							Message msg = new Message();
							msg.what = 0;
							msg.obj = number;
							mHandler.sendMessage(msg);

						} catch (Exception e) {
							e.printStackTrace();
						}

						break;

					case 1001:
						mEGActivity.toLogin();
						break;
					default:
						Toast.makeText(mEGActivity, errMsg,
								Toast.LENGTH_SHORT).show();
						break;

					}
				}
			}

			@Override
			public void onError(String msg) {
				// The error text from the request is not shown. A fixed message is toasted
				// instead.
				Toast.makeText(mEGActivity, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});

	}

}

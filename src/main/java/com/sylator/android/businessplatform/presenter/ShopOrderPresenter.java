/*
 * Drives the shop booking screen. createView builds the ShopOrderView. getData fetches the booking
 * form for one shop and passes the parsed "d" payload to the view. commitOrder posts the public
 * booking fields. Every reply is first read as a ResultMessage envelope: status 0 is success, 1001
 * and 1003 send the user to login, and any other status shows the message text. Each response path
 * and each pass-through method calls mShopOrderView, so createView must run before any of them.
 */
package com.sylator.android.businessplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.OrderStatusMode;
import com.sylator.android.businessplatform.mode.ShopOrderMode;
import com.sylator.android.businessplatform.view.ShopOrderView;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约商家的控制类
 */
public class ShopOrderPresenter {
	// 日志输出标志
	private static final String TAG = "ShopOrderPresenter";
	private EGActivity mEGActivity;
	private EGHttp mEGHttp;
	private ShopOrderView mShopOrderView;

	/**
	 * These are the booking form state that commitOrder sends. They are public so code holding
	 * this presenter can set them. shopId is set by getData. The strings start empty, so a field
	 * nobody sets is posted as an empty value.
	 */
	public int shopId;
	public String seatId = "";
	public String sconfigId = "";
	public String price = "";
	public String bookTime = "";
	public String contactPerson = "";
	public String sex = "";
	public String mobile = "";
	public String remarks = "";
	public String staffId = "";
	// 是否选择员工的开关值
	public String isChooseStaff = "1";

	public ShopOrderPresenter(EGActivity mEGActivity) {
		this.mEGActivity = mEGActivity;
		this.mEGHttp = new EGHttpImpl(mEGActivity, TAG);
	}

	public void createView() {
		mShopOrderView = new ShopOrderView(mEGActivity, this);
		mShopOrderView.onCreate();
	}

	/**
	 * The optional "activityId" intent extra becomes an empty parameter when it is absent. For
	 * shop 12 with no extra, the URL ends in "?shop_id=12&activity_id=".
	 */
	public void getData(final int mShopId) {
		shopId = mShopId;
		String activityId = mEGActivity.getIntent().getStringExtra(
				"activityId");
		String url = URLs.SHOP_ORDER_ADD + "?shop_id=" + mShopId
				+ "&activity_id=" + (null == activityId ? "" : activityId);
		EGLoger.i(TAG, url);
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, result);
				Gson gson = new Gson();
				// Gson returns null for an empty body, and then the reply is ignored. The full
				// result string is parsed again in parseJson to reach "d".
				ResultMessage rm = gson.fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						// 解析数据
						parseJson(result);
						break;
					case 1001:
						mEGActivity.toLogin();
						break;
					case 1003:
						mEGActivity.toLogin();
						break;
					default:
						mShopOrderView.showMessage(message);
						break;
					}
				}

			}

			// A failed request or an onUpdateSuccess callback leaves the form as it is.
			@Override
			public void onError(String msg) {
			}

			@Override
			public void onUpdateSuccess(String result) {

			}

		});
	}

	/**
	 * The submit button is re-enabled on failure statuses, onError and onUpdateSuccess. It is not
	 * re-enabled on a successful save, on a null envelope, or when "d" fails to parse.
	 */
	public void commitOrder() {
		String url = URLs.SHOP_ORDER_SAVE;
		EGLoger.i(TAG, url);
		EGLoger.i(TAG, "seat_id=" + seatId);
		EGLoger.i(TAG, "sconfig_id=" + sconfigId);
		EGLoger.i(TAG, "book_time=" + bookTime);
		EGLoger.i(TAG, "contact_person=" + contactPerson);
		EGLoger.i(TAG, "sex=" + sex);
		EGLoger.i(TAG, "contact_mobile=" + mobile);
		EGLoger.i(TAG, "remarks=" + remarks);
		EGLoger.i(TAG, "staff_id=" + staffId);
		EGLoger.i(TAG, "is_choose_staff=" + isChooseStaff);
		// The Java field names differ from the server keys in one place: mobile is sent as
		// "contact_mobile".
		Map<String, String> params = new HashMap<String, String>();
		params.put("seat_id", seatId);
		params.put("sconfig_id", sconfigId);
		params.put("book_time", bookTime);
		params.put("contact_person", contactPerson);
		params.put("sex", sex);
		params.put("contact_mobile", mobile);
		params.put("remarks", remarks);
		params.put("staff_id", staffId);
		params.put("is_choose_staff", isChooseStaff);
		mEGHttp.post(url, params, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						// The nickname and sex are saved before "d" is parsed, so they are kept
						// even if the order payload turns out to be malformed.
						EGLoger.i(TAG, result);
						// 保存昵称和性别
						mShopOrderView.saveNickAndSex();
						JSONObject dataObj;
						try {
							dataObj = new JSONObject(result).getJSONObject("d");
							OrderStatusMode mOrderStatusMode = new Gson().fromJson(
									dataObj.toString(), OrderStatusMode.class);
							// 去订单状态页
							mShopOrderView.toOrderStatus(mOrderStatusMode);
						} catch (JSONException e) {
							// A missing or non-object "d" shows the JSON exception text and leaves
							// the submit button in its current state.
							mShopOrderView.showMessage(e.getMessage());
							e.printStackTrace();
						}
						break;
					case 1001:
						mShopOrderView.setSubmitButtonEnable(true);
						mEGActivity.toLogin();
						break;
					case 1003:
						mShopOrderView.setSubmitButtonEnable(true);
						mEGActivity.toLogin();
						break;
					default:
						mShopOrderView.showMessage(message);
						mShopOrderView.setSubmitButtonEnable(true);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				mShopOrderView.setSubmitButtonEnable(true);
			}

			@Override
			public void onUpdateSuccess(String result) {
				mShopOrderView.setSubmitButtonEnable(true);

			}
		});

	}

	/**
	 * Takes the "d" object from a status-0 reply and maps it onto ShopOrderMode for showContent.
	 * If "d" is missing, only a stack trace is printed and the view is not filled.
	 */
	private void parseJson(String result) {
		EGLoger.i(TAG, result);
		JSONObject dataObj;
		try {
			dataObj = new JSONObject(result).getJSONObject("d");
			Gson gson = new Gson();
			ShopOrderMode mShopOrderMode = gson.fromJson(dataObj.toString(),
					ShopOrderMode.class);
			mShopOrderView.showContent(mShopOrderMode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * These methods only forward to the view and need createView to have run first.
	 */
	public void setUIMobile(String mobile) {
		mShopOrderView.setMobileValue(mobile);

	}

	public void showStaffLayout(int staffId) {
		mShopOrderView.showStaffLayout(staffId);

	}

	public void hideStaffLayout() {
		mShopOrderView.hideStaffLayout();

	}

	public void setShopOrderTimeAndSeat(String timeString) {

		mShopOrderView.setShopOrderTimeAndSeat(timeString);

	}

}

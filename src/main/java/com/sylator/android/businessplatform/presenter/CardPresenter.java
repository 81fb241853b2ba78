/*
 * Loads, pages and deletes the user's coupons through a CardDataView that createView builds; the
 * view must exist before loadData or delCoupon is called. loadData asks for 20 coupons at the
 * running offset, optionally narrowed to the activity id from the launching intent. parseJson
 * sends login codes to the activity, appends the "d" array to the view on success and advances the
 * offset. delCoupon deletes one coupon on the server; on success it lowers the offset by one and
 * tells the view to drop that coupon.
 */
package com.sylator.android.businessplatform.presenter;

import android.os.Bundle;
import android.widget.Toast;

import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.CouponMode;
import com.sylator.android.businessplatform.view.CardDataView;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPresenter {
	private EGActivity mEGActivity;
	private EGHttp mEGHttp;
	private static final String TAG = "CardPresenter";
	private CardDataView mCardDataView;
	/** 用于加载数据lazy加载 */
	public int offset;

	public CardPresenter(EGActivity mEGActivity) {
		this.mEGActivity = mEGActivity;
		mEGHttp = new EGHttpImpl(mEGActivity, TAG);
	}

	public void createView() {
		mCardDataView = new CardDataView(mEGActivity, this);
		mCardDataView.onCreate();
	}

	public void loadData() {
		String activityId = mEGActivity.getIntent().getStringExtra("activityId");
		// offset  参数初始为0
		String url = URLs.COUPON + "?limit=" + 20 + "&offset=" + offset + "&activity_id=" + (activityId == null ? "" : activityId);
		EGLoger.i(TAG, url);
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {
				mCardDataView.onRefreshComplete();
			}

			@Override
			public void onSuccess(final String result) {
				EGLoger.i(TAG, result);
				mCardDataView.onRefreshComplete();
				parseJson(result);
			}


			@Override
			public void onError(String msg) {
				Toast.makeText(mEGActivity, msg, Toast.LENGTH_SHORT).show();
				//不用获取缓存了，直接解析一个默认json
				final String result = "{\"s\": 0,\"m\":\"" + msg + "\",\"d\":[]}";
				onSuccess(result);
			}
		});
	}

	/**
	 * 重新加载数据 
	 */
	public void reloadData() {
		offset = 0;
		loadData();
	}

	private void parseJson(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (rm != null) {
			String message = rm.getM();
			switch (rm.getS()) {
			case 1001:
				mEGActivity.toLogin(1001);
				break;
			case 1002:
				MineInfo mineInfo = LoginStatus.getLoginInfo(mEGActivity);
				if (mineInfo == null) {
					mEGActivity.toLogin();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("mobile",
							mineInfo.getMobile());
					mEGActivity.toCompleteLightRegist(bundle);
					mEGActivity.finish();
				}

				break;
			case 0:
				try {
					JSONObject resultJo = new JSONObject(result);
					// Here "d" is the coupon array itself. If it is missing or not an array, the
					// JSONException is caught and the view is not updated.
					JSONArray jArray = resultJo.getJSONArray("d");
					Type listType = new TypeToken<List<CouponMode>>() {
					}.getType();
					Gson gson = new Gson();
					List<CouponMode> couponArray = gson.fromJson(
							jArray.toString(), listType);
					// Example: an offset of 20 plus a page of 20 gives 40, and a last page of 3
					// gives 43.
					offset = offset + couponArray.size();
					mCardDataView.updateUI(couponArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				mCardDataView.showMessage(message);
				break;
			}
		}
	}

	public void delCoupon(final int couponId) {
		String url = URLs.DELCOUPON + "?coupon_id=" + couponId;
		EGLoger.i(TAG, url);
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(final String result) {
				EGLoger.i(TAG, result);
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 1001:
						mEGActivity.toLogin(1001);
						break;
					case 0:
						mCardDataView.showMessage(message);
						// After a delete the server holds one coupon fewer below the current
						// offset. With offset 40, deleting one coupon makes the next page start at
						// 39, so the coupon that moved into that slot is not skipped.
						offset--;
						mCardDataView.notifyDataSetRemoved(couponId);
						break;

					default:
						mCardDataView.showMessage(message);
						break;
					}
				}

			}

			@Override
			public void onError(String msg) {
				Toast.makeText(mEGActivity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

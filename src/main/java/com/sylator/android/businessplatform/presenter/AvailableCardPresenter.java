/*
 * Loads the user's usable coupons page by page into an AvailableCardDataView built by createView,
 * which must run before loadData. Each request sends a page size of 20, the running offset and an
 * optional activity id from the launching intent. parseJson sends login and registration status
 * codes to the activity. On success it appends the coupons to the view and advances the offset;
 * otherwise it shows the server message. A network error becomes a synthetic reply with status -1,
 * so it ends up in that message branch.
 */
package com.sylator.android.businessplatform.presenter;

import android.os.Bundle;
import android.widget.Toast;

import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.CouponMode;
import com.sylator.android.businessplatform.view.AvailableCardDataView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可用卡的Presenter
 * 
 */
public class AvailableCardPresenter {

	private EGActivity mEGActivity;
	private EGHttp mEGHttp;
	private static final String TAG = "CardPresenter";
	private AvailableCardDataView mAvailableCardDataView;
	/** 用于加载数据lazy加载 */
	public int offset;

	public AvailableCardPresenter(EGActivity mEGActivity) {
		this.mEGActivity = mEGActivity;
		mEGHttp = new EGHttpImpl(mEGActivity, TAG);
	}

	public void createView() {
		mAvailableCardDataView = new AvailableCardDataView(mEGActivity, this);
		mAvailableCardDataView.onCreate();
	}

	public void loadData() {
		String activityId = mEGActivity.getIntent().getStringExtra("activityId");
		// offset  参数初始为0
		String url = URLs.VALIDCOUPON + "?limit=" + 20 + "&offset=" + offset + "&activity_id=" + (activityId == null ? "" : activityId);
		EGLoger.i(TAG, url);
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {
				mAvailableCardDataView.onRefreshComplete();
			}

			@Override
			public void onSuccess(final String result) {
				EGLoger.i(TAG, result);
				mAvailableCardDataView.onRefreshComplete();
				parseJson(result);
			}


			@Override
			public void onError(String msg) {
				Toast.makeText(mEGActivity, msg, Toast.LENGTH_SHORT).show();
				//不用获取缓存了，直接解析一个默认json
				final String result = "{\"s\": -1,\"m\":\"" + msg + "\",\"d\":[]}";
				// The synthetic reply ends the refresh through onSuccess. Because its status is -1
				// it reaches the default branch, so the view shows the error text again after the
				// toast.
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
			// 1001 goes to login with that code. With 1002, a user with no stored login info also
			// goes to login; otherwise the stored mobile number is passed to light registration
			// and this screen closes.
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
					// Here "d" is an object whose "coupons" member holds the list. optString
					// returns that array as JSON text for Gson.
					JSONObject dJo = resultJo.optJSONObject("d");
					String couponsStr = dJo.optString("coupons");
					Type listType = new TypeToken<List<CouponMode>>() {
					}.getType();
					Gson gson = new Gson();
					List<CouponMode> couponArray = gson.fromJson(couponsStr,
							listType);
					// Example: after a first page of 20 the offset is 20, and a second page of 7
					// brings it to 27 for the next request.
					offset = offset + couponArray.size();
					mAvailableCardDataView.updateUI(couponArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				mAvailableCardDataView.showMessage(message);
				break;
			}
		}
	}
}

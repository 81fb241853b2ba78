/*
 * Backs the list of collected shops, loaded in pages of 20. offset counts the shops received so
 * far, so each loadData call asks for the next page, and reloadData starts again from 0. A
 * transport error shows a toast and is turned into an empty status-0 reply, so the refresh still
 * completes and the view gets an empty page. Status 1001 sends the user to login. cancelCollect
 * asks the server to drop one shop and, on status 0, removes that row locally.
 */
package com.sylator.android.generalplatform.presenter;

import android.widget.Toast;

import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.Shop;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.view.ShopCollectView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCollectPresenter {
	private static final String TAG = "ShopCollectPresenter";
	private EGActivity mEGActivity;
	private ShopCollectView mShopCollectView;
	private EGHttp mEGHttp;
	/**
	 * The number of shops received across pages, used as the offset of the next request; it only
	 * returns to 0 through reloadData.
	 */
	private int offset;

	public ShopCollectPresenter(EGActivity activity) {
		mEGActivity = activity;
		mEGHttp = new EGHttpImpl(activity, TAG);
	}

	public void createView() {
		mShopCollectView = new ShopCollectView(mEGActivity, this);
		mShopCollectView.onCreate();
		loadData();
	}

	/**
	 * For example, after two full pages offset is 40, so the request ends "?limit=20&offset=40".
	 */
	public void loadData() {
		String url = URLs.SHOP_COLLECT_LIST + "?limit=" + 20 + "&offset="
				+ offset;
		EGLoger.i(TAG, url);
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, result);
				// The refresh indicator is stopped before parsing, so it ends even when parsing
				// fails or returns an error status.
				mShopCollectView.onRefreshComplete();
				parseJson(result);

			}

			@Override
			public void onError(String msg) {

				Toast.makeText(mEGActivity, msg, Toast.LENGTH_SHORT).show();
				// build an empty result so the list still completes
				String result = "{\"s\": 0,\"m\":" + JSONObject.quote(msg) + ",\"d\":[]}";
				onSuccess(result);

			}

			@Override
			public void onUpdateSuccess(String result) {
				mShopCollectView.onRefreshComplete();
			}
		});
	}

	public void reloadData() {

		// The offset is reset before the request so that the first page is fetched.
		offset = 0;
		loadData();
	}

	private void parseJson(String result) {
		ResultMessage rm = new Gson()
				.fromJson(new String(result), ResultMessage.class);
		if (rm != null) {
			String message = rm.getM();
			int status = rm.getS();
			switch (status) {
			case 0:
				JSONArray dataArray;
				try {
					dataArray = new JSONObject(result).getJSONArray("d");

					Type listType = new TypeToken<List<Shop>>() {
					}.getType();
					Gson gson = new Gson();
					List<Shop> list = gson.fromJson(dataArray.toString(),
							listType);
					// The offset grows by the number actually returned. For example, a short page
					// of 7 after 20 gives an offset of 27.
					offset += list.size();
					mShopCollectView.updateUI(list);

				} catch (JSONException e) {

					e.printStackTrace();
				}
				break;
			case 1001:
				mEGActivity.toLogin();
				break;
			default:
				mShopCollectView.showMessage(message);
				break;
			}
		}
	}

	/**
	 * shopId is final so the callback can use it. On status 0 the row is removed locally before
	 * the toast. Status 1001 calls toLogin(1001), unlike the list load, which calls toLogin() with
	 * no argument. Transport errors are only logged.
	 */
	public void cancelCollect(final String shopId) {
		String url = URLs.SHOP_COLLECT_CANCEL + "?shop_id=" + shopId + "";
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, "---" + result + "-----");
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						removeCollect(shopId);

						Toast.makeText(mEGActivity, message,
								Toast.LENGTH_SHORT).show();

						break;
					case 1001:
						mEGActivity.toLogin(1001);
						break;

					default:
						mShopCollectView.showMessage(message);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				EGLoger.e(TAG, "error = " + msg);
			}

			@Override
			public void onUpdateSuccess(String result) {
			}
		});
	}

	public void removeCollect(String shopId) {

		mShopCollectView.removeByShopId(shopId);
	};

}

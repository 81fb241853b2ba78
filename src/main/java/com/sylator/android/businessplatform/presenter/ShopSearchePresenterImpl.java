/*
 * Runs shop search and the hot-shop list for the search screen. search URL-encodes the text into
 * the search request, and updateSearchUI reorders the hits by search type or reports an empty
 * result. getHotShop requests the hot list, and updateHotUI adds it to the view as items. Results
 * arrive only through view callbacks, so createView must run before any request returns.
 */
package com.sylator.android.businessplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.HotShop;
import com.sylator.android.businessplatform.mode.SearchShopResult;
import com.sylator.android.businessplatform.view.ShopSearchView;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺搜索的控制类
 */
public class ShopSearchePresenterImpl implements IShopSearchePresenter {
	private EGActivity mEGActivity;
	private EGHttp mEGHttp;
	private LoadDataView mLoadDataView;
	// 日志输出标志
	private static final String TAG = "ShopSearchePresenterImpl";

	public ShopSearchePresenterImpl(EGActivity egActivity) {
		this.mEGActivity = egActivity;
		this.mEGHttp = new EGHttpImpl(egActivity, TAG);
	}

	@Override
	public void createView() {
		mLoadDataView = new ShopSearchView(mEGActivity, this);
		mLoadDataView.onCreate();

	}

	@Override
	public void getData(String url) {

	}

	/**
	 * Fills the search box only; it does not start a search.
	 */
	public void passParams(String content) {
		((ShopSearchView) mLoadDataView).setEditTextValue(content);
	}

	@Override
	public void search(final String text) {
		try {
			// The text is encoded as UTF-8 so spaces and non-ASCII characters survive in the
			// query. If encoding throws, no request is sent.
			final String url = URLs.SHOP_SEARCH + "?city_id=" + Constants.CITYID
					+ "&keyword=" + URLEncoder.encode(text, "UTF-8");

			EGLoger.i(TAG, "店铺搜索url--" + url);
			mEGHttp.get(url, false, new OnRequestListener() {

				@Override
				public void onSuccess(String result) {
					EGLoger.i(TAG, result);
					Gson gson = new Gson();
					ResultMessage rm = gson.fromJson(new String(result),
							ResultMessage.class);
					if (null != rm) {
						String message = rm.getM();
						switch (rm.getS()) {
						case 0:
							updateSearchUI(result, text);
							break;
						default:
							mLoadDataView.showMessage(message);

							break;
						}
					}
				}

				@Override
				public void onError(String msg) {

					// A network error is turned into an empty successful reply and run through
					// onSuccess. A failed search therefore ends in showSearchEmpty(text), the same
					// as a search with no hits.
					String result = "{" + "\"s\":0," + "\"m\":\"success\","
							+ "\"d\":[]}";
					onSuccess(result);
				}

				@Override
				public void onUpdateSuccess(String result) {
					// A refreshed reply is parsed without checking its status code.
					EGLoger.i(TAG, "刷新后的查询结果==" + result);
					updateSearchUI(result, text);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getHotShop() {
		// 请求URL
		String url = URLs.HOT_SHOPLIST;
		EGLoger.i(TAG, url);
		mEGHttp.get(url, true, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.d(TAG, "热门搜索数据--- " + result);
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					switch (rm.getS()) {
					case 0:
						updateHotUI(result);
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				// Passing "" makes the JSONObject constructor throw, so the list stays null and
				// the hot list in the view is left unchanged.
				updateHotUI("");
			}

			@Override
			public void onUpdateSuccess(String result) {
				EGLoger.i(TAG, "刷新后的热门搜索数据==" + result);
				updateHotUI(result);
			}
		});

		// The hot list is delivered to the view asynchronously, so this method always returns
		// null.
		return null;
	}

	private void updateSearchUI(String result, String text) {
		try {
			JSONArray dataArray = new JSONObject(result).getJSONArray("d");
			java.lang.reflect.Type listType = new TypeToken<List<SearchShopResult>>() {
			}.getType();
			Gson gson = new Gson();
			List<SearchShopResult> list = gson.fromJson(dataArray.toString(),
					listType);

			// 按搜索类型进行排序
			if (null != list && list.size() > 0) {
				// 先放类型0、1，再放类型2、3
				List<SearchShopResult> tempList = new ArrayList<SearchShopResult>();
				int type;
				for (SearchShopResult rs : list) {
					type = rs.getSearch_type();
					switch (type) {
					case 0:
						tempList.add(rs);
						break;
					case 1:
						tempList.add(rs);
						break;
					default:
						break;
					}
				}
				for (SearchShopResult rs : list) {
					type = rs.getSearch_type();
					switch (type) {
					case 2:
						tempList.add(rs);
						break;
					case 3:
						tempList.add(rs);
						break;
					default:
						break;
					}
				}
				((ShopSearchView) mLoadDataView).showSearchResult(tempList);
			} else {
				((ShopSearchView) mLoadDataView).showSearchEmpty(text);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private void updateHotUI(String result) {
		List<HotShop> list = null;
		try {
			JSONArray dataArray = new JSONObject(result).getJSONArray("d");
			java.lang.reflect.Type listType = new TypeToken<List<HotShop>>() {
			}.getType();
			Gson gson = new Gson();
			list = gson.fromJson(dataArray.toString(), listType);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// A parse failure leaves the list null, so nothing is added to the view.
		if (null != list) {
			mLoadDataView.addItemList(list);
		}

	}
}

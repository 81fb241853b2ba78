/*
 * Loads and filters a city's shop list. createView builds ShopView and reads the shop_type,
 * keyword and select_id intent extras into public filter fields. getData(boolean, boolean) builds
 * the query from those fields plus the city and location constants. updateViewUI turns the "d"
 * payload into filter menus and list rows. updateShopListOnly skips rebuilding the area, type,
 * sort and select menus, and isLoadMore appends rows instead of replacing them. offset is never
 * advanced here, so paging depends on callers changing it between calls.
 */
package com.sylator.android.businessplatform.presenter;

import android.text.TextUtils;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.SelectMode;
import com.sylator.android.businessplatform.mode.Shop;
import com.sylator.android.businessplatform.mode.ShopArea;
import com.sylator.android.businessplatform.mode.ShopSection;
import com.sylator.android.businessplatform.mode.ShopSort;
import com.sylator.android.businessplatform.mode.ShopSubType;
import com.sylator.android.businessplatform.mode.ShopType;
import com.sylator.android.businessplatform.view.ShopView;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.ICommonPresenter;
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
 * getData(String) from ICommonPresenter has an empty body here; all loading goes through the
 * two-boolean overload.
 */
public class ShopPresenter implements ICommonPresenter {
	private static final String TAG = ShopPresenter.class.getSimpleName();
	private EGActivity mEGActivity;
	private EGHttp mEGHttp;
	private LoadDataView mLoadDataView;
	/**
	 * 商家的类型区别，1、ktv 2、酒吧
	 */
	public int shop_type;
	/**
	 * 搜索类型
	 */
	public int search_type = 0;
	/**
	 * 搜索关键字
	 */
	public String keyword = "";
	/**
	 * 商家区域的id
	 */
	public int district_id;
	/**
	 * 商家子地区的id
	 */
	public int section_id;
	/**
	 * 商家类型的id
	 */
	public int type_id;
	/**
	 * 多区域 select_list中商家列表排序选中id 默认：select_list全部
	 */
	public int select_id = 0;
	/**
	 * 商家列表排序的id
	 */
	public int sort = 0;
	/**
	 * 分页号
	 */
	public int offset;

	public ShopPresenter(EGActivity mEGActivity) {
		this.mEGActivity = mEGActivity;
		this.mEGHttp = new EGHttpImpl(mEGActivity, TAG);
	}

	@Override
	public void createView() {
		// mLoadDataView is always a ShopView in this class, and every cast below depends on that.
		mLoadDataView = new ShopView(mEGActivity, this);
		mLoadDataView.onCreate();

		// 获取值
		shop_type = mEGActivity.getIntent().getIntExtra("shop_type", 0);
		// shop_type 1 labels the type filter with the KTV string and 2 with the bar string. A
		// missing extra gives 0, which leaves the label untouched.
		switch (shop_type) {
		case 1:
			// 设置文本内容
			((ShopView) mLoadDataView).setTypeValue(mEGActivity.getResources()
					.getString(R.string.txt_ktv));
			break;
		case 2:
			// 设置文本内容
			((ShopView) mLoadDataView).setTypeValue(mEGActivity.getResources()
					.getString(R.string.txt_bar));
			break;
		default:
			break;
		}

		// The raw keyword is shown in the edit box first and only then URL-encoded, because
		// getData appends it to the query as is. For example, "a b" is stored as "a+b". If
		// encoding throws, the field keeps the raw text.
		keyword = mEGActivity.getIntent().getStringExtra("keyword");
		if (TextUtils.isEmpty(keyword)) {
			keyword = "";
		} else {
			// 设置文本内容
			try {
				((ShopView) mLoadDataView).setEditTextValue(keyword);
				keyword = URLEncoder.encode(keyword, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

		select_id = mEGActivity.getIntent().getIntExtra("select_id", 0);
	}

	@Override
	public void getData(String url) {

	}

	/**
	 * updateShopListOnly keeps the existing filter menus and refreshes only the rows. isLoadMore
	 * appends the fetched rows to the list and changes the error handling.
	 */
	public void getData(final boolean updateShopListOnly,
			final boolean isLoadMore) {

		String url = URLs.SHOP_LIST;
		// 获取值
		String activityId = mEGActivity.getIntent()
				.getStringExtra("activityId");

		// search_type is read from the intent again on every call, so any value set on the field
		// in between is overwritten.
		search_type = mEGActivity.getIntent().getIntExtra("search_type", 0);
		// 参数拼接
		StringBuilder urlBuilder = new StringBuilder();
		// The page size is fixed at 20 and offset is sent unchanged. Only the keyword is encoded;
		// the other values are numbers or an activity id that becomes empty when the extra is
		// absent.
		urlBuilder.append("?city_id=").append(Constants.CITYID)
				.append("&search_type=").append(search_type)
				.append("&keyword=").append(keyword).append("&shop_type=")
				.append(shop_type).append("&type_id=").append(type_id)
				.append("&district_id=").append(district_id)
				.append("&section_id=").append(section_id).append("&select_id=")
				.append(select_id).append("&sort=").append(sort).append("&lat=")
				.append(Constants.lat).append("&lng=").append(Constants.lng)
				.append("&offset=").append(offset).append("&limit=")
				.append(20).append("&activity_id=")
				.append(null == activityId ? "" : activityId);
		// 拼接参数
		String params = urlBuilder.toString();

		EGLoger.i(TAG, url + params);
		mEGHttp.get(url + params, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {

				((ShopView) mLoadDataView).onListViewRefreshComplete();
				// Refresh completion is signalled before parsing, so the list stops its refresh
				// indicator whatever the status turns out to be.
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						// 解析数据
						updateViewUI(result, updateShopListOnly, isLoadMore);
						break;
					default:
						mLoadDataView.showMessage(message);

						break;
					}
				}

			}

			// Unlike onSuccess, this callback parses the reply without checking the status code.
			@Override
			public void onUpdateSuccess(String result) {
				EGLoger.i(TAG, "[缓存过期  加载新取到的数据]");
				((ShopView) mLoadDataView).onListViewRefreshComplete();
				// 解析数据
				updateViewUI(result, updateShopListOnly, isLoadMore);
			}

			@Override
			public void onError(String msg) {

				((ShopView) mLoadDataView).onListViewRefreshComplete();
				// When loading more fails, only the "no more data" message appears and the current
				// rows stay. When a fresh load fails, the error is shown and a synthetic empty
				// reply is parsed, which clears the menus and the list.
				if (isLoadMore) {
					String message = mEGActivity.getResources().getString(
							R.string.txt_nomore_data);
					((ShopView) mLoadDataView).showMessage(message);
				} else {
					((ShopView) mLoadDataView).showMessage(msg);

					// 空数据，用于清空界面
					String result = "{"
							+ "\"s\": 0,"
							+ "\"d\": {"
							+ "\"data\":[],"
							+ "\"area_list\":[],"
							+ "\"type_list\" :[],"
							+ "\"sort_list\":[],"
							+ "\"select_list\":[]"
							+ "}, \"m\": \"success\"}";
					// The synthetic reply contains every array key that updateViewUI reads, so
					// getJSONArray does not throw while clearing the screen.
					updateViewUI(result, updateShopListOnly, isLoadMore);
				}
			}
		});
	}

	/**
	 * This method throws JSONException on a missing key, which stops it partway through. Menus
	 * that were already set stay, and the shop rows are not updated.
	 */
	private void updateViewUI(String result, boolean updateShopListOnly,
			boolean isLoadMore) {
		try {
			JSONObject jsonData = new JSONObject(result);
			JSONObject dataObj = jsonData.getJSONObject("d");
			Gson gson = new Gson();
			if (!updateShopListOnly) {
				// 区域数据
				JSONArray areaArray = dataObj.getJSONArray("area_list");
				java.lang.reflect.Type arealistType = new TypeToken<List<ShopArea>>() {
				}.getType();
				List<ShopArea> areaList = gson.fromJson(areaArray.toString(),
						arealistType);
				((ShopView) mLoadDataView).initAreaData(areaList);
				// 全部子地区，首项为“全部”
				List<ShopSection> allSection = new ArrayList<ShopSection>();
				// A single "all" entry with id "0" is placed first. Each area's own entries with
				// id "0" are then skipped. For example, areas with sections [0, 5] and [0, 7] give
				// [all, 5, 7].
				ShopSection allSectionItem = new ShopSection();
				allSectionItem.setName(mEGActivity.getResources().getString(
						R.string.txt_manage_all));
				allSectionItem.setSection_id("0");
				allSection.add(allSectionItem);
				if (null != areaList && areaList.size() > 0) {
					for (ShopArea mShopArea : areaList) {
						List<ShopSection> sectionList = mShopArea
								.getSection_list();
						if (null != sectionList && sectionList.size() > 0) {
							for (ShopSection mShopSection : sectionList) {
								String sectionId = mShopSection.getSection_id();
								if (!"0".equals(sectionId)) {
									allSection.add(mShopSection);
								}
							}
						}
					}
				}
				((ShopView) mLoadDataView).initAllSectionData(allSection);

				// 分类类型区域数据
				JSONArray typeArray = dataObj.getJSONArray("type_list");
				java.lang.reflect.Type typelistType = new TypeToken<List<ShopType>>() {
				}.getType();
				List<ShopType> typeList = new Gson().fromJson(typeArray.toString(),
						typelistType);
				((ShopView) mLoadDataView).initTypeData(typeList);
				// 全部子类型，首项为“全部”
				List<ShopSubType> shopSubTypeList = new ArrayList<ShopSubType>();
				// Sub-types are flattened the same way as sections: one leading "all" entry with
				// id "0", then every non-"0" sub-type from every type in server order.
				ShopSubType mShopSubType = new ShopSubType();
				mShopSubType.setName(mEGActivity.getResources().getString(
						R.string.txt_manage_all));
				mShopSubType.setType_id("0");
				shopSubTypeList.add(mShopSubType);
				if (null != typeList && typeList.size() > 0) {
					for (ShopType mType : typeList) {
						List<ShopSubType> list = mType.getSub_list();
						if (null != list && list.size() > 0) {
							for (ShopSubType item : list) {
								String typeId = item.getType_id();
								if (!"0".equals(typeId)) {
									shopSubTypeList.add(item);
								}
							}
						}
					}
				}

				((ShopView) mLoadDataView).initAllTypeData(shopSubTypeList);
				// 分类排序
				JSONArray sortArray = dataObj.getJSONArray("sort_list");
				java.lang.reflect.Type sortlistType = new TypeToken<List<ShopSort>>() {
				}.getType();
				List<ShopSort> sortList = new Gson().fromJson(sortArray.toString(),
						sortlistType);
				((ShopView) mLoadDataView).initSortData(sortList);
				// 多区域 select_list
				JSONArray selectArray = dataObj.getJSONArray("select_list");
				java.lang.reflect.Type selectlistType = new TypeToken<List<SelectMode>>() {
				}.getType();
				List<SelectMode> selectList = new Gson().fromJson(
						selectArray.toString(), selectlistType);
				((ShopView) mLoadDataView).initSelectData(selectList);
			}
			// 商家列表数据
			JSONArray shopdataArray = dataObj.getJSONArray("data");
			java.lang.reflect.Type shoplistType = new TypeToken<List<Shop>>() {
			}.getType();
			List<Shop> shopList = new Gson().fromJson(shopdataArray.toString(),
					shoplistType);
			// A load-more call appends rows. Any other call replaces them, and initShopData is
			// also told whether the menus were rebuilt.
			if (isLoadMore) {
				((ShopView) mLoadDataView).loadMoreShopData(shopList);
			} else {
				((ShopView) mLoadDataView).initShopData(shopList,
						updateShopListOnly);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}

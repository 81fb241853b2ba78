/*
 * Shows the payment summary for the orders whose ids arrive in the Intent and hands off to
 * choosing a payment method. onCreate stores itself in the static goodsPayActivity and builds the
 * list. It then reads orderId, shopId and the isFromClub and isFromBill flags, and calls loadData.
 * LoadOrderInfoTask fetches pay info off the UI thread, keeps payId in mPayId and builds the
 * OrderList rows, which onPostExecute shows with the valid-item count and the total. Error codes
 * go through mHandle; a session error opens login for a result, and a successful login reloads the
 * data.
 */
package com.sylator.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.GoodsList;
import com.sylator.android.bean.OrderList;
import com.sylator.android.bean.Orders;
import com.sylator.android.common.adapter.CommonAdapter;
import com.sylator.android.common.adapter.ViewHolder;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsPayActivity extends FragmentActivity {

	private LinearLayout cancleBtn;

	private static final String TAG = GoodsPayActivity.class.getSimpleName();

	private TextView vaildNumText, sumPriceText;
	private Button pay_submit;
	private ListView mListView;
	/**
	 * The adapter reads mOrderList, and that list is only changed on the UI thread in
	 * onPostExecute.
	 */
	private CommonAdapter<OrderList> mOrderAdapter;
	private List<OrderList> mOrderList = new ArrayList<OrderList>();

	private String orderId;
	private Intent gIntent;
	/**
	 * mPayId stays null until a load parses payId, and it is sent as the payId extra when paying.
	 */
	private String mPayId; // 总支付id
	private int shopId;
	/**
	 * Both are read from the Intent with a default of false and passed on unchanged to the payment
	 * screen.
	 */
	private Boolean isFromClub;
	private Boolean isFromBill;
	/**
	 * Holds the most recently created instance; it is set in onCreate and cleared in onDestroy.
	 */
	public static GoodsPayActivity goodsPayActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It is set before anything else so other code can reach this instance.
		goodsPayActivity = this;
		setContentView(R.layout.activity_goods_pay);
		// initView runs before the Intent is read, so the adapter and views already exist when the
		// load task finishes.
		initView();

		gIntent = getIntent();
		shopId = gIntent.getIntExtra("shopId", -1);
		isFromClub = gIntent.getBooleanExtra("isFromClub", false);
		isFromBill = gIntent.getBooleanExtra("isFromBill", false);
		Bundle bundle = gIntent.getExtras();
		// Without extras nothing is loaded and the list stays empty.
		if (bundle != null) {
			orderId = bundle.getString("orderId");
			Log.i(TAG, "orderId " + orderId);
			loadData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps a newer instance's reference when an older instance is destroyed after
		// it.
		if (goodsPayActivity == this) {
			goodsPayActivity = null;
		}
	}
	
	private void initView() {

		mListView = (ListView) findViewById(R.id.orderListView);
		// The adapter is bound to mOrderList itself, so refilling that list and notifying the
		// adapter updates the rows.
		mOrderAdapter = getCommonAdapter();
		mListView.setAdapter(mOrderAdapter);

		cancleBtn = (LinearLayout) findViewById(R.id.close_btn);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finishActivity();
			}
		});
		vaildNumText = (TextView) findViewById(R.id.vaildNum);
		sumPriceText = (TextView) findViewById(R.id.sumPrice);

		// 提交支付
		pay_submit = (Button) findViewById(R.id.pay_submit);
		pay_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// payId is whatever the last parse stored, or null if no load has parsed one yet.
				Intent intent = new Intent(GoodsPayActivity.this,
						ChoosePaymentActivity.class);
				intent.putExtra("payId", mPayId);
				intent.putExtra("shopId", shopId);
				intent.putExtra("isFromClub", isFromClub);
				intent.putExtra("isFromBill", isFromBill);
				startActivity(intent);
				// Each tap adds this activity to both BaseApplication lists again.
				BaseApplication.bill_activityList.add(GoodsPayActivity.this);
				BaseApplication.club_activityList.add(GoodsPayActivity.this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从登录页成功返回本页时，刷新数据
		if (requestCode == 0 && resultCode == RESULT_OK) {
			loadData();
		}
	}

	/**
	 * 刷新数据
	 */
	private void loadData() {
		// orderId is put into the query as it is, so a null orderId becomes the text "null".
		String url = "https://m.api.shop.example/v1.0.5/shop/payinfo?orderIds=" + orderId;
		Log.i(TAG, url);
		new LoadOrderInfoTask().execute(url);
	}

	/**
	 * 加载订单数据
	 */
	private class LoadOrderInfoTask extends AsyncTask<String, Void, Orders> {

		/**
		 * Each task owns its own loadedList, so a reload does not touch the rows currently shown
		 * until it posts.
		 */
		private final List<OrderList> loadedList = new ArrayList<OrderList>();

		@Override
		protected Orders doInBackground(String... params) {
			// The rows are collected in loadedList here; the adapter's list is changed only in
			// onPostExecute.
			loadedList.clear();
			// An empty response skips parsing and returns this blank Orders, which onPostExecute
			// still renders.
			Orders orders = new Orders();
			String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
					"UTF-8", 3000, GoodsPayActivity.this);
			Log.i(TAG, jsonResult);
			if (!TextUtils.isEmpty(jsonResult)) {
				try {
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject errObj = new JSONObject(
							jsonObj.getString("result"));
					int errNo = errObj.getInt("errNo");
					if (errNo == 0) {
						JSONObject dataObj = new JSONObject(
								jsonObj.getString("data"));
						String validNum = dataObj.getString("validNum");
						String money = dataObj.getString("money");
						String paoMoney = dataObj.getString("paoMoney");
						String payId = dataObj.getString("payId");
						// mPayId is written on the worker thread before the order list is parsed,
						// so a later JSONException leaves the new payId stored while nothing is
						// shown.
						mPayId = payId;
						orders.setValidNum(validNum);
						orders.setMoney(money);
						orders.setPaoMoney(paoMoney);
						orders.setPayId(payId);

						JSONArray arrayData = dataObj
								.getJSONArray("orderList");
						// A missing key throws JSONException, which is caught below. Nothing is
						// then shown.
						if (arrayData != null) {
							// Each order becomes one OrderList holding its goods; for example, two
							// orders with three goods between them give two rows whose goods
							// containers hold those three items.
							for (int i = 0; i < arrayData.length(); i++) {
								JSONObject item = arrayData.getJSONObject(i);
								String orderId = item.getString("ordersId");
								String orderCode = item.getString("orderCode");

								OrderList orderListBean = new OrderList();
								orderListBean.setOrdersId(orderId);
								orderListBean.setOrderCode(orderCode);

								JSONArray goodsArray = item
										.getJSONArray("goodsList");
								List<GoodsList> mGoodsList = new ArrayList<GoodsList>();
								for (int j = 0; j < goodsArray.length(); j++) {
									JSONObject goodsObj = goodsArray
											.getJSONObject(j);
									String goodsName = goodsObj
											.getString("goodsName");
									String goodsNum = goodsObj
											.getString("goodsNum");
									String goodsPrice = goodsObj
											.getString("price");
									String goodsPaoMoney = goodsObj
											.getString("paoMoney");
									String goodsShopName = goodsObj
											.getString("shopName");

									GoodsList g = new GoodsList();
									g.setGoodsName(goodsName);
									g.setGoodsNum(goodsNum);
									g.setPrice(goodsPrice);
									g.setPaoMoney(goodsPaoMoney);
									g.setShopName(goodsShopName);
									mGoodsList.add(g);
								}
								orderListBean.setGoodsList(mGoodsList);
								loadedList.add(orderListBean);
							}
						}
						orders.setOrderList(loadedList);
					} else {
						// Non-zero errNo goes to mHandle on the UI thread; nothing is shown.
						mHandle.sendEmptyMessage(errNo);
						return null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			// A null result means nothing is shown.
			return orders;
		}

		@Override
		protected void onPostExecute(Orders result) {
			super.onPostExecute(result);
			// null comes from a server error, which mHandle reports, or from a parse failure.
			if (result == null) {
				return;
			}
			vaildNumText.setText(Html
					.fromHtml("共有<font color='#ff0087'>" + result.getValidNum()
							+ "</font>个有效商品"));
			sumPriceText
					.setText(Html
							.fromHtml("总计 : <font color='#ff0087'>¥"
									+ result.getMoney() + "</font>"));
			// The adapter's list is refilled here on the UI thread, then notified.
			mOrderList.clear();
			mOrderList.addAll(loadedList);
			mOrderAdapter.notifyDataSetChanged();
		}
	}

	private Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 1007 clears the session id and opens login for a result, so onActivityResult can
			// reload after a successful login; every other code is shown as a toast with its
			// number.
			case 1007:
				BaseApplication.UserPHPSESSID = "";
				Intent intent = new Intent();
				intent.setClass(GoodsPayActivity.this,
						LoginRegisterActivity.class);
				startActivityForResult(intent, 0);
				break;

			default:
				ToastHelper.showInfoToast(GoodsPayActivity.this, "结算失败,错误码 "
						+ msg.what, 1000);
				break;
			}
		}

	};

	/**
	 * Each row shows its order code and inflates one orders_goods_item per goods entry into the
	 * row's goods_items container.
	 */
	private CommonAdapter<OrderList> getCommonAdapter() {
		return new CommonAdapter<OrderList>(GoodsPayActivity.this,
				mOrderList, R.layout.orders_item) {
			@Override
			public void setViewValue(ViewHolder helper, OrderList item) {
				helper.setText(R.id.orderCode, item.getOrderCode());

				LinearLayout itemView = (LinearLayout) helper
						.getView(R.id.goods_items);
				// Recycled rows still hold the goods views of the order they showed before, which
				// is why the container is emptied before adding.
				itemView.removeAllViews();// 必须清掉重来

				List<GoodsList> list = item.getGoodsList();
				// Every OrderList built by the load task is given a goods list, possibly empty, so
				// this loop always has a list to walk.
				for (GoodsList g : list) {
					View view = LayoutInflater.from(GoodsPayActivity.this)
							.inflate(R.layout.orders_goods_item, null);
					TextView goodsName = (TextView) view
							.findViewById(R.id.goodsName);
					TextView goodsNum = (TextView) view
							.findViewById(R.id.goodsNum);
					TextView goodsPrice = (TextView) view
							.findViewById(R.id.goodsPrice);
					TextView shopName = (TextView) view
							.findViewById(R.id.shopName);
					goodsName.setText(g.getGoodsName());
					goodsNum.setText(g.getGoodsNum() + "");
					goodsPrice.setText(Html.fromHtml("<font color='#ff0087'>¥"
							+ g.getPrice() + "</font>"));
					shopName.setText(g.getShopName());
					itemView.addView(view);
				}
			}
		};
	}
	
	@Override
    public void onBackPressed() {
        // finishActivity sets RESULT_OK and finishes, and then the default back handling also
        // runs.
        finishActivity();
		super.onBackPressed();
	}

	/**
	 * Both the close button and back report RESULT_OK to the caller, whatever state the payment is
	 * in.
	 */
	private void finishActivity() {
		setResult(RESULT_OK);
		finish();
	}
}

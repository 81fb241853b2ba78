/*
 * Shows the shopping cart, keeps it in step with the server and starts checkout. Each network call
 * runs in an AsyncTask whose background half parses JSON into the shared cartList, deleteStatus
 * and total-text fields, then posts to handler, which rebuilds the screen or the footer on the UI
 * thread. Row actions arrive as broadcasts ("cartAddSub", "longClick", "click") carrying a list
 * position, so cartList order must match the adapter's rows. Deleting goes from longClick through
 * two dialogs to LoadTask with isDelete set, and checkout goes through ClearingTask to mHandler,
 * which acts on the server's errNo.
 */
package com.sylator.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.CartListAdapter;
import com.sylator.android.bean.CartsList;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.ToastHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartActivity extends FragmentActivity
{
	private static final String TAG = "CartActivity";

	/**
	 * Rows as last loaded from the server; broadcast positions, delIndex and addSubIndex all index
	 * into it, and each reload replaces its contents while keeping the same list object.
	 */
	private List<CartsList> cartList = new ArrayList<CartsList>();
	
	private LinearLayout back;
	private PullToRefreshGridView listCart;
	private CartListAdapter cartListAdapter;

	private LinearLayout cartSelectBtn;
	
	private Button crashUp = null;
	private TextView cartTotalNumber,cartTotalMoney;
	private CheckBox checkAll = null;

	/**
	 * Footer totals as strings; background threads write them while parsing responses and
	 * _reloadCartListTotalData reads them on the UI thread.
	 */
	private String cartTotalNumberTxt,cartTotalMoneyTxt,cartTotalCoinTxt;
	
	/**
	 * Kept across layout rebuilds so each new select-all box starts in the state the user left it;
	 * true until first toggled.
	 */
	private boolean isCheckAll = true;

	/**
	 * Shop filter sent as the mark parameter; 0 until CartFilterActivity returns a shopId.
	 */
	private int mark = 0;
	/**
	 * Screen size in pixels, read once in init and used to size the delete dialogs.
	 */
	private int width = 0, height = 0;
	
	/**
	 * Tells the next LoadTask to parse a delete response instead of a cart list; set by the
	 * confirm button and cleared in LoadTask.onPostExecute.
	 */
	private boolean isDelete = false;

	/**
	 * deleteStatus holds the last errNo parsed, with 0 meaning success to _reloadCartListData;
	 * delIndex is the row awaiting deletion; addSubIndex is the row whose quantity was last
	 * changed; -1 means none.
	 */
	private int deleteStatus = -1, delIndex = -1, addSubIndex = -1;

	private LayoutInflater inflater = null;
	private LinearLayout cartListLayout = null;
	/**
	 * Inner layout currently shown in cartListLayout, either the empty notice or the cart list;
	 * the footer and grid views are looked up inside it.
	 */
	private LinearLayout autoLayout = null;
	
	/**
	 * Non-null while registered; the null check in _registerCartAddSubBroadcast relies on it.
	 */
	private ReceiveBroadCast receiveCartAddSubBroadCast = null;

	/**
	 * Handles the checkout result from ClearingTask, where msg.what is the server errNo, or -1
	 * when the response was empty or unreadable.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:

				// 0 is success; msg.obj holds the order id only in this case, and an empty id
				// leads to nothing.
				String ordersId = (String) msg.obj;

				if (!TextUtils.isEmpty(ordersId))
				{
					Intent intent = new Intent();
					intent.setClass(CartActivity.this, GoodsPayActivity.class);
					intent.putExtra("orderId", ordersId);
					CartActivity.this.startActivity(intent);
				}
				break;
			// -1 comes from an empty response or an exception during the request or parse; the
			// toast asks the user to retry on a slow network.
			case -1:
				ToastHelper.showInfoToast(CartActivity.this, "网速不给力,请重试", 1000);
				break;
			case 1007:
				// Drops the stored session id so later checks see the user as logged out, then
				// opens login.
				BaseApplication.UserPHPSESSID = "";
				Intent intent = new Intent();
				intent.setClass(CartActivity.this, LoginRegisterActivity.class);
				CartActivity.this.startActivity(intent);
				break;
			// Codes 1012 to 1015 get specific toasts: nothing selected for checkout, goods off
			// sale, shop gone and stock too low; every other code shows a generic checkout
			// failure.
			case 1012:
				ToastHelper.showInfoToast(CartActivity.this, "未选择提交商品", 1000);
				break;
			case 1013:
				ToastHelper.showInfoToast(CartActivity.this, "酒水已下架", 1000);
				break;
			case 1014:
				ToastHelper.showInfoToast(CartActivity.this, "店铺已不存在", 1000);
				break;
			case 1015:
				ToastHelper.showInfoToast(CartActivity.this, "库存不足", 1000);
				break;
			default:
				ToastHelper.showInfoToast(CartActivity.this, "结算失败", 1000);
				break;
			}
		}
	};

	/**
	 * UI-thread side of the cart tasks: 0 replaces the rows with a freshly parsed list, 1 finishes
	 * a delete, 2 redraws only the footer totals.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					cartList.clear();
					// Contents are copied in so cartList stays the same object that other members
					// hold.
					cartList.addAll((List<CartsList>) msg.obj);
					_refreshUI();
					break;
				case 1:
					_reloadCartListData();
					break;
				case 2:
					_reloadCartListTotalData();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_cart);
	
		init();
	
	}
	
	protected void init()
	{  
		back = (LinearLayout) findViewById(R.id.cart_back_layout);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CartActivity.this.finish();
			}
		});
		
		cartSelectBtn = (LinearLayout) findViewById(R.id.cart_select);
		cartSelectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Bottom edge of the filter button on screen, e.g. a top at y 200 and a height of
				// 96 give 296, passed to CartFilterActivity as layoutHeight.
				int[] locations = new int[2];
				cartSelectBtn.getLocationOnScreen(locations);
				int layoutHeight = locations[1] + cartSelectBtn.getHeight();
				
				Intent intent = new Intent();
				intent.putExtra("layoutHeight", layoutHeight);
				intent.setClass(CartActivity.this, CartFilterActivity.class);
				// Request code 1 is what onActivityResult looks for before reading the chosen
				// shopId.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.in_uptodown, 0);
			}
			
		});
		
		inflater = LayoutInflater.from(this);
		cartListLayout = (LinearLayout)findViewById(R.id.cart_listCartLayout);
		
		// Full display size in pixels; the dialogs take fractions of it.
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	@Override
	protected void onDestroy()
	{
		// Unregistered only here, not in onPause, so the receiver stays in place while the
		// activity is paused or stopped.
		_unregisterCartAddSubBroadcast();
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    @Override
    protected void onResume() {
    	// Registration is guarded against repeats, so on each resume the real work is reloading
    	// the cart, which also refreshes it after returning from the detail, pay or login screens.
    	_registerCartAddSubBroadcast();
    	_loadCartListData();
        StatService.onResume(this);
        super.onResume();
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Either the request code or RESULT_OK is enough as long as data comes back; a missing
		// shopId makes getInt give 0.
		if ((requestCode == 1 || resultCode == RESULT_OK) && data != null)
		{
			Bundle bundle = data.getExtras();
			if (bundle != null)
			{
				mark = bundle.getInt("shopId");
				_loadCartListData();
			}
		}
	}
	
	private void _loadNoticeEmptyLayout()
	{
		// Replaces the content with the empty-cart notice, used when a load yields no rows,
		// including after a failed request.
		cartListLayout.removeAllViews();
		LinearLayout notice_empty = (LinearLayout) inflater.inflate(R.layout.notice_empty, null);
		autoLayout = (LinearLayout)notice_empty.findViewById(R.id.notice_emptyLayout);
		cartListLayout.addView(autoLayout);
	}
	
	private void _loadCartListLayout()
	{
		// A fresh list layout is inflated on every refresh, so listCart, cartListAdapter and the
		// footer views are new objects after each call; initViews must run before initEvents,
		// which attaches listeners to the views it found.
		cartListLayout.removeAllViews();
		LinearLayout mineList = (LinearLayout) inflater.inflate(R.layout.mine_cartlist, null);
		autoLayout = (LinearLayout)mineList.findViewById(R.id.minecartlist_layout);
	
		initViews();
		initEvents();
		
		cartListLayout.addView(autoLayout);
	}
	
	protected void initViews()
	{
		cartTotalNumber = (TextView) autoLayout.findViewById(R.id.cart_footer_total);
		cartTotalMoney = (TextView) autoLayout.findViewById(R.id.cart_footer_money);
		crashUp = (Button) autoLayout.findViewById(R.id.cart_crashup);
		checkAll = (CheckBox) autoLayout.findViewById(R.id.cart_footer_all);

		// Set before initEvents adds the listener, so restoring the state does not fire
		// _setCartListCheckStatus.
		checkAll.setChecked(isCheckAll);

		listCart = (PullToRefreshGridView) autoLayout.findViewById(R.id.cart_list);
	
		// A new adapter per rebuild; _refreshUI fills it with cartList right after.
		cartListAdapter = new CartListAdapter(CartActivity.this);
		listCart.setAdapter(cartListAdapter);
		
	}

	protected void initEvents()
	{
		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton v, boolean isCheck)
			{
				// Stored so the next rebuild restores it, then every row is marked locally.
				isCheckAll = isCheck;
				_setCartListCheckStatus(isCheck);
			}
		});

		crashUp.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				_crashUp();
			}
		});

		// Pulling down reloads the whole cart; pulling up does nothing.
		listCart.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
			{
				_loadCartListData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
			{
			}
		});
	}

	private void onLoad()
	{
	}

	private void _crashUp()
	{
		Intent intent = new Intent();
		// An empty session id means not logged in, so checkout opens the login screen instead of
		// calling the server.
		if (TextUtils.isEmpty(BaseApplication.UserPHPSESSID)) {
			intent.setClass(CartActivity.this, LoginRegisterActivity.class);
			CartActivity.this.startActivity(intent);
		} else if (_isPhoneUnbind()){
			intent.setClass(CartActivity.this, BindMobileActivity.class);
			CartActivity.this.startActivity(intent);
		} else {
			String url = "https://m.api.shop.example/v1.0.5/shop/clearing?isfrom=5&platform=2"
					 + "&sys_version=" + BaseApplication.SYS_VERSION + "&app_version=" + BaseApplication.getAppVersionName();
			Log.i(TAG, url);
			// The result code comes back through ClearingTask to mHandler.
			new ClearingTask().execute(url);
		}

	}

	/**
	 * Returns false, so _crashUp goes from the login check straight to the clearing request.
	 */
	private boolean _isPhoneUnbind() {
		return false;
	}
	
	/**
	 * 设置购物车列表的选择状态
	 * 
	 * @param check
	 *            boolean
	 */
	private void _setCartListCheckStatus(boolean check)
	{
		// Only local state and the adapter change; no request here tells the server about the new
		// selection.
		int len = cartList.size();
		for (int i = 0; i < len; i++)
		{
			cartList.get(i).setCheck(check);
		}

		cartListAdapter.setList(cartList);
		cartListAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @param data
	 *            CartsList
	 */
	private void _showDeleteDialog(final CartsList data)
	{
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// show() comes before setContentView because an AlertDialog builds its own content when
		// first shown and would replace a layout set earlier.
		dialog.show();
		Window window = dialog.getWindow();

		// Three fifths of the width and two fifteenths of the height with integer division, e.g. a
		// 1080x1920 screen gives a 648x256 dialog.
		int dialogWidth = width * 3 / 5;
		int dialogHeight = height * 2 / 15;

		window.setContentView(R.layout.dialog_delete);
		window.setLayout(dialogWidth, dialogHeight);

		TextView title = (TextView) window.findViewById(R.id.dialog_delete_title);
		title.setText(data.getShopName());
		
		Button delete = (Button) window.findViewById(R.id.dialog_delete_delete);
		delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String id = data.getCartsId();
				Log.i(TAG, "id = " + id);
				// The second dialog asks for confirmation before anything is sent.
				_showDeleteEnsureDialog(id);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 
	 * @param cartsId
	 *            String
	 */
	private void _showDeleteEnsureDialog(final String cartsId)
	{
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		int dialogWidth = width * 3 / 5;
		// Taller than the first dialog: a height of 1920 pixels gives 384.
		int dialogHeight = height / 5;

		window.setContentView(R.layout.dialog_deleteensure);
		window.setLayout(dialogWidth, dialogHeight);

		TextView title = (TextView) window.findViewById(R.id.deleteensure_title);
		title.setText(R.string.dialog_bill_deleteensure);
		
		Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				// Clearing delIndex on cancel leaves no row marked for removal.
				delIndex = -1;
			}
		});

		Button sure = (Button) window.findViewById(R.id.deleteensure_sure);
		sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Set before the request starts, because LoadTask reads it on its background
				// thread to choose the delete parser.
				isDelete = true;
				_delCartItemById(cartsId);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Rebuilds the whole content from cartList: an empty list shows the notice, otherwise a new
	 * list layout gets the footer totals and rows, and BaseApplication.aCartList is refilled with
	 * the same rows.
	 */
	private void _refreshUI()
	{
		onLoad();
		if (cartList.size() < 1)
		{
			_loadNoticeEmptyLayout();
		} else {
			_loadCartListLayout();
			_reloadCartListTotalData();
		    cartListAdapter.setList(cartList);
		    cartListAdapter.notifyDataSetChanged();
		    BaseApplication.aCartList.clear();
		    BaseApplication.aCartList.addAll(cartList);
		}
	}

	private void _loadCartListData()
	{
		// Loads with the current shop filter; the response reaches the UI as handler message 0.
		String params = "?type=2&mark=" + mark;
		String url = "https://m.api.shop.example/v1.0.5/shop/carts";
		new LoadTask().execute(url + params);
	}

	private void _reloadCartListData()
	{
		// Runs after a delete finishes; only errNo 0 removes the row at delIndex, any other status
		// leaves the list and deleteStatus as they are.
		if (deleteStatus == 0)
		{
			// Reset before removal so a later message 1 cannot remove a second row on the same
			// status.
			deleteStatus = -1;
			cartList.remove(delIndex);
			delIndex = -1;
			_refreshUI();
		}
	}

	private void _reloadCartListTotalData()
	{
		// Needs the footer views that exist only after _loadCartListLayout; fills the count and a
		// money string built from the template resource.
		String money = getString(R.string.txt_billtopay_header_money);
		money = String.format(money, cartTotalMoneyTxt);

		String extra = getString(R.string.txt_billtopay_header_moneyextra);
		String coin = String.format(extra, cartTotalCoinTxt);

		cartTotalNumber.setText(cartTotalNumberTxt);
		cartTotalMoney.setText(money);
	}

	/**
	 * 
	 * @param cartsId
	 *            String
	 */
	private void _delCartItemById(String cartsId)
	{
		// Sent through LoadTask, which treats it as a delete only because isDelete is already
		// true.
		String params = "?cartsId=" + cartsId + "&type=2" + "&mark=" + mark;
		String url = "https://m.api.shop.example/v1.0.5/shop/cartsdel";
		new LoadTask().execute(url + params);
	}
	
	private void _loadHttpCartListData(String url)
	{
		// Runs on a background thread; it touches no views and hands its result to handler as
		// message 0.
		List<CartsList> list = new ArrayList<CartsList>();

		try
		{
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, this);
			Log.i(TAG, "jsonResult = " + jsonResult);
			if (jsonResult != null)
			{
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject dataJson = JSONUtils.getJSONObject(jsonObject,"data", null);

				// Totals are stored before the rows are parsed, so they update even if a later row
				// fails.
				cartTotalNumberTxt = dataJson.getString("validNum");
				cartTotalMoneyTxt = dataJson.getString("money");
				cartTotalCoinTxt = dataJson.getString("paoMoney");

				JSONArray array = JSONUtils.getJSONArray(dataJson, "cartsList", null);
				
				CartsList data;
				String cartId, goodsId, name, money, number, coin, logo, shopId, shopName, stockStatus, stockNumber;
				JSONObject item;
				int len = array.length();
				for (int i = 0; i < len; i++)
				{
					item = array.getJSONObject(i);
					cartId = item.getString("cartsId");
					goodsId = item.getString("goodsId");
					name = item.getString("goodsName");
					money = item.getString("price");
					number = item.getString("num");
					
					coin = item.getString("goodsPao");
					logo = item.getString("imageUrl");
					shopId = item.getString("shopId");
					shopName = item.getString("shopName");
					stockStatus = item.getString("stockStatus");
					
					// Stock shows the unlimited text unless stockStatus converts to 1, when the
					// server's stockNum is used, e.g. status "1" with stockNum "8" gives "8".
					stockNumber = getString(R.string.txt_stock_unlimited);
					if(NumFormatConvert.StrToInt(stockStatus) == 1) {
						stockNumber = item.getString("stockNum");
					}
					data = new CartsList(cartId, goodsId, name, money, number, coin, logo, shopId, shopName, stockStatus, stockNumber, true);
					list.add(data);
				}
			}

		}
		catch (Exception e)
		{
			// Any failure, including a missing data object, leaves list with the rows parsed so
			// far, possibly none.
			e.printStackTrace();
		}

		// Posted even on failure or a null response, so an unreachable server ends in a partial
		// list, or the empty notice when no rows were read.
		handler.obtainMessage(0, list).sendToTarget();
	}

	/**
	 * 
	 * @param url
	 *            String
	 */
	private void _loadHttpDeleteState(String url)
	{
		try
		{
			// Reads errNo from result into deleteStatus for _reloadCartListData, then the updated
			// totals from data; on failure deleteStatus keeps its previous value.
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, this);
			if (jsonResult != null)
			{
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject dataJson = JSONUtils.getJSONObject(jsonObject, "data", null);

				JSONObject dataObject = JSONUtils.getJSONObject(jsonObject, "result", null);
				String stateStr = dataObject.getString("errNo");
				deleteStatus = NumFormatConvert.StrToInt(stateStr);

				cartTotalNumberTxt = dataJson.getString("validNum");
				cartTotalMoneyTxt = dataJson.getString("money");
				cartTotalCoinTxt = dataJson.getString("paoMoney");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void _registerCartAddSubBroadcast()
	{
		// The guard makes repeated onResume calls register only once.
		if(receiveCartAddSubBroadCast == null){
			
			receiveCartAddSubBroadCast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			
			// These three actions are the ones ReceiveBroadCast checks.
			String cartAddSub = "cartAddSub";
			filter.addAction(cartAddSub);
			String longClick = "longClick";
			filter.addAction(longClick);
			String click = "click";
			filter.addAction(click);
			
			BroadcastHelper.registerReceiver(this, receiveCartAddSubBroadCast, filter);
		}

	}

	private void _unregisterCartAddSubBroadcast()
	{
		unregisterReceiver(receiveCartAddSubBroadCast);
		// Clearing the field lets a later _registerCartAddSubBroadcast register again.
		receiveCartAddSubBroadCast = null;
	}
	
	/**
	 * 
	 * @param cartsId
	 *            String
	 * @param num
	 *            int
	 */
	private void _loadCartAddSubData(final String cartsId, final int num)
	{
		// num is the quantity from the broadcast's number extra, sent with the row's cartsId.
		String params = "?type=2&cartsId=" + cartsId + "&num=" + num;
		String url = "https://m.api.shop.example/v1.0.5/shop/cartsupnum";
		new CartAddSubTask().execute(url + params);
	}

	/**
	 * 
	 * @param url
	 *            String
	 */
	private void _loadHttpCartAddSubData(String url)
	{
		try
		{
			// Shared by the quantity and check requests; like the delete parser it stores errNo in
			// deleteStatus and refreshes the total texts, leaving the rows untouched.
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, this);
			Log.i(TAG, "jsonResult = " + jsonResult);
			if (jsonResult != null)
			{
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject dataJson = JSONUtils.getJSONObject(jsonObject, "data", null);
				Log.i(TAG, "dataJson = " + dataJson.toString());
				JSONObject dataObject = JSONUtils.getJSONObject(jsonObject, "result", null);
				String stateStr = dataObject.getString("errNo");
				deleteStatus = NumFormatConvert.StrToInt(stateStr);
				Log.i(TAG, "deleteStatus = " + deleteStatus);
				cartTotalNumberTxt = dataJson.getString("validNum");
				cartTotalMoneyTxt = dataJson.getString("money");
				cartTotalCoinTxt = dataJson.getString("paoMoney");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param cartsId
	 *            String
	 * @param check
	 *            boolean
	 */
	private void _loadCartItemCheckData(final String cartsId, final boolean check)
	{
		// Checked maps to status 1 and unchecked to 2.
		int status = 1;
		if (!check)
		{
			status = 2;
		}

		String params = "?type=2&cartsId=" + cartsId + "&mark=" + mark + "&status=" + status;
		String url = "https://m.api.shop.example/v1.0.5/shop/checkgoods";
		new CartItemCheckTask().execute(url + params);
	}

	/**
	 * 
	 * @return String
	 */
	public String getIdsString()
	{
		// Joins the ids of checked rows with commas, e.g. rows 12 and 15 checked and 20 unchecked
		// give "12,15"; with nothing checked it returns an empty string.
		String ids = "", id = "";
		CartsList data;
		int len = cartList.size();
		int count = 0;
		
		for (int i = 0; i < len; i++)
		{
			data = cartList.get(i);
			if (data.isCheck())
			{
				id = data.getCartsId();
				ids = ids + id + ",";
				count++;
			}
		}
		
		if (count > 0)
		{//删除最后一个","
			ids = ids.substring(0, ids.lastIndexOf(","));
		}
		
		return ids;
	}
	
	private boolean _isValidCartIndex(int index)
	{
		// Positions come from broadcasts and may be stale once a reload shrinks the list, so every
		// receiver branch checks them first.
		return index >= 0 && index < cartList.size();
	}
	
	public class ReceiveBroadCast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The action picks the branch; each branch reads a list position from the position
			// extra, -1 when absent.
			String flag = intent.getAction();
			if(flag.equals("cartAddSub")){
				
				int type = intent.getIntExtra("type", -1);//1 加减 2 选择
				int index = intent.getIntExtra("position", -1);
				if (!_isValidCartIndex(index)) {
					return;
				}
				
				String cartsId = cartList.get(index).getCartsId();
				Log.i(TAG, "index = " + index);
				
				if(type == 1){
					int number = intent.getIntExtra("number", 1);
					Log.i(TAG, "number = " + number);
					// Kept for CartAddSubTask.onPostExecute, which reads that row's check state.
					addSubIndex = index;
					_loadCartAddSubData(cartsId, number);
				} else if(type == 2){
					boolean check = intent.getBooleanExtra("check", true);
					_loadCartItemCheckData(cartsId, check);
				}
				
			} else if(flag.equals("longClick")){
				
				int index = intent.getIntExtra("position", -1);
				if (!_isValidCartIndex(index)) {
					return;
				}
				CartsList data = cartList.get(index);
				_showDeleteDialog(data);
				// Recorded so _reloadCartListData can drop this row once the server confirms the
				// delete; the dialogs carry only the cartsId.
				delIndex = index;
				
			} else if(flag.equals("click")){
				int index = intent.getIntExtra("position", -1);
				if (!_isValidCartIndex(index)) {
					return;
				}
				CartsList data = cartList.get(index);
				
				Intent i = new Intent();
				i.setClass(CartActivity.this, GoodsDetailActivity.class);
				// The detail screen receives goodsId as an int converted from the row's string id.
				int goodsId = NumFormatConvert.StrToInt(data.getGoodsId());
				i.putExtra("goodsId", goodsId);
				i.putExtra("goodsName", data.getGoodsName());
				startActivity(i);
				
			}
		}
	}
	
	private class LoadTask extends AsyncTask<String, String, String>
	{

		/**
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(String... url)
		{
			String strUrl = url[0];
			Log.i(TAG, "url[0]"+strUrl);
			// isDelete picks the parser; a list load posts its own message 0, while a delete only
			// stores its status and totals.
			if (isDelete)
			{
				_loadHttpDeleteState(strUrl);
			}
			else
			{
				_loadHttpCartListData(strUrl);
			}

			return strUrl;
		}

		/**
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String str)
		{
			if (isDelete)
			{
				// Cleared on the UI thread before message 1, so the next LoadTask parses a cart
				// list again.
				isDelete = false;
				handler.sendEmptyMessage(1);
			}
		}

	}
	
	private class CartAddSubTask extends AsyncTask<String, String, String>
	{
		/**
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(String... url)
		{
			String strUrl = url[0];
			_loadHttpCartAddSubData(strUrl);
			return strUrl;
		}

		/**
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String str)
		{
			// Totals are refreshed only when the changed row is checked; addSubIndex must still
			// point into cartList.
			boolean check = cartList.get(addSubIndex).isCheck();
			if(check){
				handler.sendEmptyMessage(2);
			}
		}
	}
	
	private class CartItemCheckTask extends AsyncTask<String, String, String>
	{
		/**
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(String... url)
		{
			String strUrl = url[0];
			Log.i(TAG, "url[0]"+strUrl);
			
			// The check endpoint's response is parsed with the same code as the quantity endpoint.
			_loadHttpCartAddSubData(strUrl);
			return strUrl;
		}

		/**
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String str)
		{
			// Always refreshes the footer totals.
			handler.sendEmptyMessage(2);
		}
	}
	
	private class ClearingTask extends AsyncTask<String, Void, Integer>
    {
        /**
         * One Message per task, filled in across both halves: obj is set in the background and
         * what afterwards.
         */
        Message msg = new Message();
        private int flag = -1;
        @Override
        protected Integer doInBackground(String... params)
        {
            try
            {
                String jsonResult = NetTool.readTxtFileWithSessionid(params[0], "UTF-8", 4000, CartActivity.this);

                if (TextUtils.isEmpty(jsonResult)) {
                    return flag;
                }

                JSONObject jsonObj = new JSONObject(jsonResult);
                // result and data are read as strings and parsed again; a missing field throws and
                // the code falls back to -1.
                flag = new JSONObject(jsonObj.getString("result")).getInt("errNo");
                
                if (flag == 0) {
                    JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
                    // ordersId is set only on errNo 0, the one case in which mHandler opens the
                    // pay screen.
                    msg.obj = dataObj.getString("ordersId"); 
                }
            } catch (Exception e)
            {
                flag = -1;
                e.printStackTrace();
            }
            return flag;
        }
        
        @Override
        protected void onPostExecute(Integer result)
        {
            super.onPostExecute(result);
            // The returned code becomes msg.what, which mHandler switches on.
            msg.what = result.intValue();
            mHandler.sendMessage(msg);
        }
    }

}

/*
 * Shows a merchant's orders in four swipeable pages (待消费, 当天, 上周, 上月), each a pull-to-refresh grid
 * with an order count and a sum. A header tap or a swipe moves the ViewPager. When the scroll
 * settles, MyOnPageChangeListener maps the page to a server type, and _loadSaleData starts a
 * LoadSaleDataTask whose worker runs _loadData, parses the JSON and posts the order list or an
 * error code to handler. The handler runs on the UI thread, swaps in salelist and calls refreshUI,
 * which draws the page at prevIndex through one adapter shared by all grids. Item taps open a
 * detail activity chosen by order status, and a filter popup reloads the current type with a
 * filter code.
 */
package com.sylator.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.DrinkbillPagerAdapter;
import com.sylator.android.adapter.SaleOrderListApdater;
import com.sylator.android.bean.SaleOrderData;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.util.Constants;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家管理页面
 *
 */
@SuppressLint("CutPasteId")
public class SaleManageActivity extends Activity {

	private final String TAG = SaleManageActivity.class.getSimpleName();

	/** 头部【返回】按钮 */
	private LinearLayout back = null;

	/** 头部【待消费】按钮 */
	private Button saleWait = null;

	/** 头部【今天】按钮 */
	private Button saleDay = null;

	/** 头部【上周】按钮 */
	private Button saleWeek = null;

	/** 头部【上月】按钮 */
	private Button saleMonth = null;

	/** 声明ViewPager */
	private ViewPager viewPager = null;

	/**
	 * The four pages in pager order: 待消费 at 0, then 当天, 上周 and 上月. A page's position in this list
	 * is the prevIndex value that refreshUI and _showSaleHighLight switch on.
	 */
	private List<View> billPagerViews = null;

	/**
	 * Moved by a TranslateAnimation in onPageSelected. Its resting offset and horizontal scale are
	 * set once in init through the image matrix.
	 */
	private ImageView billPagerCursor = null;// 动画图片

	/**
	 * Width of one tab slot in pixels, computed in init as twice the centring offset plus the
	 * unscaled cursor bitmap width. onPageSelected multiplies it by page indexes to get the start
	 * and end x of the cursor slide.
	 */
	private int oneStep;// 单个动画间隔

	/**
	 * Tapping it opens the filter popup. It is hidden while page 0 is current, both in onCreate
	 * and in onPageSelected.
	 */
	private LinearLayout filterImg;

	/**
	 * Created on the first call to getFilterPopupwindow and kept for later taps. onPostExecute
	 * dismisses it when any load finishes, if it is still showing.
	 */
	private PopupWindow filterPop;

	/**
	 * Anchor for showAtLocation. The popup is placed by gravity at the bottom of that window
	 * rather than relative to this view.
	 */
	private ViewGroup parent;

	/**
	 * Root views of the four inflated pages. The last three come from one layout, so their widgets
	 * are found through these roots rather than through the activity.
	 */
	private View orderForWait, orderDay, orderWeek, orderMonth;

	private LayoutInflater inflater = null;

	/**
	 * Backing list of the single adapter shared by all four grids. The handler replaces the
	 * reference on the UI thread with each successfully loaded list.
	 */
	private List<SaleOrderData> salelist = new ArrayList<SaleOrderData>();

	/**
	 * The single adapter, created over the initial empty list. Each refresh method hands it the
	 * current salelist and sets it on the grid of the current page, so every grid that holds it
	 * shows the same rows.
	 */
	private SaleOrderListApdater saleListAdapter = null;

	/**     待消费    */
	private PullToRefreshGridView list_order_wait = null;
	
	/**
	 * Shown in place of the grid when the loaded list is empty. The day, week and month pages each
	 * have their own copy from the shared layout.
	 */
	private TextView orderWaitEmpty;

	/**
	 * Filled by refreshSaleWaitTotalUI with an HTML label and a coloured value, unlike the plain
	 * text used on the other three pages.
	 */
	private TextView orderNum;

	private TextView orderRental;

	/** 当天、上周、上月 共用控件 */
	/** 当天 */
	private PullToRefreshGridView list_day_sale = null;
	
	private TextView saleDayEmpty;

	/**
	 * The day page's count and sum, written as the raw strings from the last successful response,
	 * with no label or currency sign.
	 */
	private TextView tv_salemanage_day_total;

	private TextView tv_salemanage_day_extra_price;

	/** 上周  */
	private PullToRefreshGridView list_week_sale = null;
	
	private TextView saleWeekEmpty;

	private TextView tv_salemanage_week_total;

	private TextView tv_salemanage_week_extra_price;

	/** 上月  */
	private PullToRefreshGridView list_month_sale = null;
	
	private TextView saleMonthEmpty;

	private TextView tv_salemanage_month_total;

	private TextView tv_salemanage_month_extra_price;

	/**
	 * Zero-based index of the current pager page, 0 to 3, written by onPageSelected and
	 * _loadSalePager. Because refreshUI reads it when a message is handled, a response is drawn on
	 * whatever page is current at that moment, not necessarily on the page that sent the request.
	 */
	private int prevIndex = 0;

	/**
	 * Set to true when a response holds fewer orders than Constants.pageNumber.
	 */
	private boolean isLastData = false;

	/**
	 * orderCount and sumPrice hold the totals of the last successful response. They are written on
	 * the worker thread before the success message is posted, and read by the *TotalUI methods
	 * when that message is handled. They are kept as strings because they go straight into
	 * TextViews.
	 */
	private String orderCount = "0";

	private String sumPrice = "0";

	// type
	// 1：当天，2：上周，3：上月，4：待消费
	private int type = 4;
	/**
	 * One-based page number that pairs with type: page 1 with type 4, page 2 with type 1, page 3
	 * with type 2, page 4 with type 3. onPageScrollStateChanged rewrites both fields from
	 * prevIndex before each load.
	 */
	private int index_type = 1;

	private int filter = 0;

	/**
	 * 定义Handler，用于接收子线程接收的网络数据，并更新UI
	 */
	Handler handler = new Handler() {
		// The handler is created with the no-argument constructor while the activity is
		// constructed, so it is bound to the main looper. Every case below therefore runs on the
		// UI thread, although _loadData posts to it from the AsyncTask worker.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				// The posted list becomes salelist by reference, with no copy, so the adapter and
				// every item click listener now read this list.
				salelist = (List<SaleOrderData>) msg.obj;
				refreshUI();
			}
				break;
			case -1:
				// Empties the current list in place. refreshUI then shows the empty notice on
				// whichever page is current.
				salelist.clear();
				refreshUI();
				break;
			// Server error codes, and the 1002 that the catch block in _loadData sends, show a
			// ToastDialog built from the code and 1500. The list and the totals stay as they were.
			case 1002:
			case 1004:
            case 1008:
            case 1009:
            case 1010: {
                new ToastDialog(SaleManageActivity.this, msg.what, 1500, SaleManageActivity.this);
            }
            break;
			// 1007 shows the same toast and also starts LoginRegisterActivity.
			case 1007: {
				new ToastDialog(SaleManageActivity.this, msg.what, 1500, SaleManageActivity.this);
				// 跳转到登录页面
				Intent intent = new Intent(SaleManageActivity.this, LoginRegisterActivity.class);
				startActivity(intent);
			}
				break;
			}
		}
	};

	/**
	 * Order matters here. initViews fills the widget fields that initEvents attaches listeners to,
	 * and init needs billPagerCursor and starts the first load, for type 4 with filter 2. Because
	 * prevIndex defaults to 0, that first response is drawn on the 待消费 page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_manage);
		initViews();
		initEvents();
		init();
		// index_type starts at 1, the 待消费 page, which has no filter button. After this,
		// onPageSelected switches the button's visibility on each page change.
		if (index_type == 1) {
			filterImg.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the four pager pages and binds their widgets. Every lookup goes through an inflated
	 * page root, because the pages are not yet in the activity's view tree and three of them share
	 * ids.
	 */
	protected void initViews() {
		back = (LinearLayout) findViewById(R.id.salemanage_back_layout);
		billPagerCursor = (ImageView) findViewById(R.id.salemanage_cursor);
		parent = (ViewGroup) findViewById(R.id.filter_pop);
		filterImg = (LinearLayout) findViewById(R.id.filter_img);

		saleWait = (Button) findViewById(R.id.salemanage_wait);
		saleDay = (Button) findViewById(R.id.salemanage_day);
		saleWeek = (Button) findViewById(R.id.salemanage_week);
		saleMonth = (Button) findViewById(R.id.salemanage_month);

		viewPager = (ViewPager) findViewById(R.id.salemanage_pager);

		billPagerViews = new ArrayList<View>();

		inflater = getLayoutInflater();
		orderForWait = inflater.inflate(R.layout.order_for_wait, null);
		orderDay = inflater.inflate(R.layout.sale_order_day, null);
		// Week and month reuse the day layout. Looking up the same id on different roots is the
		// pattern that the CutPasteId suppression on the class silences.
		orderWeek = inflater.inflate(R.layout.sale_order_day, null);
		orderMonth = inflater.inflate(R.layout.sale_order_day, null);

		billPagerViews.add(orderForWait);
		billPagerViews.add(orderDay);
		billPagerViews.add(orderWeek);
		billPagerViews.add(orderMonth);

		// The order in which pages were added here fixes the index each page has in the pager, in
		// refreshUI and in the highlight switch.
		viewPager.setAdapter(new DrinkbillPagerAdapter(billPagerViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Starts over the initial empty salelist. The refresh methods later pass each replacement
		// list through setList.
		saleListAdapter = new SaleOrderListApdater(SaleManageActivity.this,
				salelist);

		list_order_wait = (PullToRefreshGridView) orderForWait
				.findViewById(R.id.salemanage_wait_list);
		orderWaitEmpty = (TextView) orderForWait.findViewById(R.id.salemanage_wait_emptynotice);
		
		orderNum = (TextView) orderForWait.findViewById(R.id.order_num);
		orderRental = (TextView) orderForWait.findViewById(R.id.order_rental);

		list_day_sale = (PullToRefreshGridView) orderDay
				.findViewById(R.id.salemanage_day_list);
		saleDayEmpty = (TextView) orderDay.findViewById(R.id.salemanage_day_emptynotice);
		tv_salemanage_day_total = (TextView) orderDay
				.findViewById(R.id.salemanage_day_total);
		tv_salemanage_day_extra_price = (TextView) orderDay
				.findViewById(R.id.salemanage_day_extra_price);

		list_week_sale = (PullToRefreshGridView) orderWeek
				.findViewById(R.id.salemanage_day_list);
		saleWeekEmpty = (TextView) orderWeek.findViewById(R.id.salemanage_day_emptynotice);
		tv_salemanage_week_total = (TextView) orderWeek
				.findViewById(R.id.salemanage_day_total);
		tv_salemanage_week_extra_price = (TextView) orderWeek
				.findViewById(R.id.salemanage_day_extra_price);

		list_month_sale = (PullToRefreshGridView) orderMonth
				.findViewById(R.id.salemanage_day_list);
		saleMonthEmpty = (TextView) orderMonth.findViewById(R.id.salemanage_day_emptynotice);
		tv_salemanage_month_total = (TextView) orderMonth
				.findViewById(R.id.salemanage_day_total);
		tv_salemanage_month_extra_price = (TextView) orderMonth
				.findViewById(R.id.salemanage_day_extra_price);
	}

	protected void initEvents() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SaleManageActivity.this.finish();
			}
		});

		// The header buttons set type and index_type and scroll the pager. The load itself starts
		// when the scroll settles, in onPageScrollStateChanged, which derives type again from the
		// page index.
		saleWait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 4;
				index_type = 1;
				viewPager.setCurrentItem(index_type - 1);
			}
		});

		saleDay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 1;
				index_type = 2;
				viewPager.setCurrentItem(index_type - 1);
			}
		});

		saleWeek.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 2;
				index_type = 3;
				viewPager.setCurrentItem(index_type - 1);
			}
		});

		saleMonth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 3;
				index_type = 4;
				viewPager.setCurrentItem(index_type - 1);
			}
		});

		/** 待消费 */
		list_order_wait.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {
				// On this page only orders with status "2" open a detail screen, and taps on any
				// other status do nothing. Extras are read from the shared salelist by grid
				// position, so the positions must match the adapter's row order.
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("2")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemToConsumedDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position)
							.getVerifyCode());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userId", salelist.get(position).getUserId());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					intent.putExtra("clientName", salelist.get(position).getClientName());
					// The key is spelled "oderSource" here and in the other listeners. The
					// receiving activities must read it under exactly this spelling.
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					startActivity(intent);
				} 
			}
		});
		
		// Pull-down and pull-up send the same request, so either gesture reloads the whole 待消费
		// list rather than fetching another page.
		list_order_wait.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				_loadSaleData(4, 2);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				_loadSaleData(4, 2);
			}
		});

		/** 当天 */
		list_day_sale.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {

				// The status checks are separate ifs that compare single-digit strings, ignoring
				// case. Statuses 2, 3, 4, 6, 7 and 9 each open their own detail activity, and any
				// other value opens nothing. The extras differ by status: only status 2 gets
				// userId and clientName, statuses 3, 4 and 7 add consumptionTime, and status 6
				// adds unsubscribeTime.
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("2")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemToConsumedDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("clientName", salelist.get(position).getClientName());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userId", salelist.get(position).getUserId());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				} 
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("3")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemAuditDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("consumptionTime", salelist.get(position).getConsumptionTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				} 
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("4")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemConsumedDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("consumptionTime", salelist.get(position).getConsumptionTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				}
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("6")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemUnsubscribedDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("unsubscribeTime", salelist.get(position).getUnsubscribeTime());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				}
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("7")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemRefundDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("consumptionTime", salelist.get(position).getConsumptionTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				}
				
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("9")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemInvalidConsumedDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				}
			}
		});

		// Both gestures on the day page reload type 1 with filter 0, whatever filter was last
		// chosen in the popup.
		list_day_sale.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				_loadSaleData(1, 0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				_loadSaleData(1, 0);
			}
		});

		list_week_sale.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {
				// Dispatch matches the day page: status 2, 3, 4, 6, 7 or 9 opens its own detail
				// activity, and other values open nothing.
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("2")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemToConsumedDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position)
							.getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("clientName", salelist.get(position).getClientName());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userId", salelist.get(position).getUserId());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				} 
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("3")) {
					System.out.println("退订审核");
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemAuditDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("consumptionTime", salelist.get(position).getConsumptionTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				} 
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("4")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemConsumedDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("consumptionTime", salelist.get(position).getConsumptionTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				}
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("6")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemUnsubscribedDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("unsubscribeTime", salelist.get(position).getUnsubscribeTime());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				}
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("7")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemRefundDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("consumptionTime", salelist.get(position).getConsumptionTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				}
				
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("9")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemInvalidConsumedDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				}
			}
		});
		
		// Both gestures reload type 2 with filter 0.
		list_week_sale.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				_loadSaleData(2, 0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				_loadSaleData(2, 0);
			}
		});

		list_month_sale.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView,
					int position, long id) {

				// Status 2 on this page sends userId but not clientName, unlike the day and week
				// pages. The other statuses send the same extras as on those pages.
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("2")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemToConsumedDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position)
							.getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userId", salelist.get(position).getUserId());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				} 
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("3")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemAuditDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("consumptionTime", salelist.get(position).getConsumptionTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				} 
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("4")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemConsumedDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("consumptionTime", salelist.get(position).getConsumptionTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				}
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("6")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemUnsubscribedDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("unsubscribeTime", salelist.get(position).getUnsubscribeTime());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				}
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("7")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemRefundDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("consumptionTime", salelist.get(position).getConsumptionTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				}
				
				if (salelist.get(position).getOrderStatus().equalsIgnoreCase("9")) {
					Intent intent = new Intent(SaleManageActivity.this,
							SaleItemInvalidConsumedDetailActivity.class);
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("oderSource", salelist.get(position).getOrderSource());
					intent.putExtra("shopName", salelist.get(position).getShopName());
					intent.putExtra("orderCode", salelist.get(position).getOrderCode());
					intent.putExtra("verifyCode", salelist.get(position).getVerifyCode());
					intent.putExtra("userAvatarUrl", salelist.get(position).getUserAvatarUrl());
					intent.putExtra("userName", salelist.get(position).getUserName());
					intent.putExtra("orderStatus", salelist.get(position).getOrderStatus());
					intent.putExtra("seats", salelist.get(position).getSeatsinfo());
					intent.putExtra("scheduledTime", salelist.get(position).getScheduledTime());
					intent.putExtra("price", salelist.get(position).getPrice());
					intent.putExtra("mobile", salelist.get(position).getMobile());
					intent.putExtra("scheduledPer", salelist.get(position).getScheduledPer());
					startActivity(intent);
				}
			}
		});
		
		// Both gestures reload type 3 with filter 0.
		list_month_sale.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				_loadSaleData(3, 0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				_loadSaleData(3, 0);
			}
		});

		// After the first tap, getFilterPopupwindow returns the kept popup, so the show call is
		// skipped while that popup is already up.
		filterImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				filterPop = getFilterPopupwindow();
				if (!filterPop.isShowing()) {
					filterPop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				}
			}
		});
	}

	/**
	 * Places the tab cursor and starts the first data load.
	 */
	protected void init() {
		/** 初始化动画 */
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_div);
		int width = bitmap.getWidth();
		// Centres the cursor inside a quarter of the screen. With a 1080 px screen and a 120 px
		// bitmap, offset = (270 - 120) / 2 = 75.
		int offset = (BaseApplication.mScreenWidth / 4 - width) / 2;

		Matrix matrix = new Matrix();
		// Draws the cursor at two thirds of its width, then shifts it right by offset. The scale
		// does not enter oneStep, which uses the unscaled width.
		matrix.setScale(0.6666667f, 1f);
		matrix.postTranslate(offset, 0);

		billPagerCursor.setImageMatrix(matrix);
		// In the example, oneStep = 75 * 2 + 120 = 270, a quarter of the screen. An odd difference
		// loses a pixel to integer division: on a 1084 px screen the slot is 271, (271 - 120) / 2
		// = 75, and oneStep is 270.
		oneStep = offset * 2 + width;

		// The first load is for the 待消费 page.
		_loadSaleData(4, 2);
	}

	/**
	 * 拼接请求地址，并加载数据
	 */
	private void _loadSaleData(int type, int filter) {
		// The parameter type shadows the field. Type 4 forces filter 2 whatever is passed, so
		// popup choices have no effect while type is 4: for example, (4, 0) and (4, 9) both send
		// filter=2, while (2, 9) sends filter=9.
		String url = "https://api.shop.example/v1.0.5/account/businesslist?type=" + type + "&filter="
				+ (type == 4 ? 2 : filter);
		// Each call starts its own task. Overlapping requests can finish in any order, and the
		// last message handled decides what is shown.
		new LoadSaleDataTask().execute(url);
	}

	/**
	 * 加载数据
	 */
	private List<SaleOrderData> _loadData(String url) {
		// Runs on the AsyncTask worker thread. Results reach the UI only through handler messages,
		// and the returned list goes to onPostExecute, which does not read it.
		List<SaleOrderData> list = new ArrayList<SaleOrderData>();
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, SaleManageActivity.this);

			// An empty or null result posts -1, which clears the current list on the UI thread.
			if(TextUtils.isEmpty(jsonResult)){
				handler.sendEmptyMessage(-1);
			}
			JSONObject jsonObject = new JSONObject(jsonResult);
			// 【解析result: 错误信息】
			JSONObject errObject = JSONUtils.getJSONObject(jsonObject,
					"result", null);
			int errNo = errObject.getInt("errNo");
			// errNo values not listed below post nothing, so the screen keeps its current rows and
			// only onPostExecute ends the refresh indicators.
			switch (errNo) {
			case 0: {
				// 【解析data】
				JSONObject dataJson = JSONUtils.getJSONObject(jsonObject,
						"data", null);
				// The totals are written to fields before the list is posted. sumPrice goes
				// through get and valueOf, so a number or a string both become text.
				orderCount = String.valueOf(dataJson.getInt("orderCount"));
				sumPrice = String.valueOf(dataJson.get("sumPrice"));

				JSONArray array = JSONUtils.getJSONArray(dataJson,"orderList", null);
				// If no orderList array is obtained, no message is posted even though errNo is 0,
				// and the previous rows stay on screen.
				if (array != null) {
					int len = array.length();
					// A response with fewer orders than Constants.pageNumber marks the end of the
					// data.
					if (len < Constants.pageNumber) {
						isLastData = true;
					}
					// 数组
					for (int i = 0; i < len; i++) {
						JSONObject item = array.getJSONObject(i);
	
						// Numeric fields are read with getInt and turned into strings. A missing
						// key or a non-numeric value throws, which drops the whole response
						// through the catch, including any orders already parsed, because the
						// local list is never posted.
						String orderId = String.valueOf(item.getInt("orderId"));
						String shopId = String.valueOf(item.getInt("shopId"));
						String shopName = item.getString("shopName");
						String userId = String.valueOf(item.getInt("userId"));
						String userName = item.getString("userName");
						String userAvatar = item.getString("userAvatar");
						String mobile = item.getString("mobile");
						// 座位信息
						String seatsInfo = item.getString("seatsInfo");
						System.out.println("座位信息："+seatsInfo);
						String scheduledTime = item.getString("scheduledTime");
						String consumptionTime = item.getString("consumptionTime");
						String unsubscribeTime = item.getString("unsubscribeTime");
						// price, like verifyCode below, is read with get and valueOf, so it
						// accepts either a number or a string.
						String price = String.valueOf(item.get("price"));
						// 订单状态
						String orderStatus = String.valueOf(item.getInt("orderStatus"));
						String orderCode = item.getString("orderCode");
						String verifyCode = String.valueOf(item.get("verifyCode"));
						String clientName = item.getString("clientName");
						
						String orderSource = String.valueOf(item.getInt("orderSource"));
						
						// 预约人数
						String scheduledPer;
						// For orderSource "1" the count is set to "0" without reading the key.
						// Every other source must supply scheduledPer as an integer, or the parse
						// fails.
						if ("1".equals(orderSource)) {
							scheduledPer = "0";
						} else {
							scheduledPer = String.valueOf(item.getInt("scheduledPer"));
						}
	
						// The SaleOrderData arguments are positional. Note that mobile comes
						// before userAvatar here, although the two are read in the other order
						// above.
						SaleOrderData data = new SaleOrderData(orderId, shopId,
								shopName, userId, userName, mobile, userAvatar,
								seatsInfo, scheduledTime, consumptionTime,
								unsubscribeTime, price, orderStatus, scheduledPer,
								orderCode, verifyCode, clientName, orderSource);
	
						list.add(data);
					}
	
					// Posts the complete list as message 0, and the handler swaps it in as
					// salelist on the UI thread.
					handler.obtainMessage(0, list).sendToTarget();
				}
			}
				break;
			case 1002:
			case 1004:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
				// These codes reach the handler unchanged. There, 1007 also opens the login
				// screen.
				handler.sendEmptyMessage(errNo);// 发送网络数据接收失败的消息
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1002);// 发送网络数据接收失败的消息
		}

		return list;
	}

	/**
	 * 根据不同的标题类型，刷新主界面
	 */
	private void refreshUI() {
		// Picks the page from prevIndex at handling time. A response started on one page and
		// handled after a swipe is drawn on the new page.
		switch (prevIndex) {
		case 0:
			refreshSaleWaitUI();
			break;
		case 1:
			refreshSaleDayUI();
			break;
		case 2:
			refreshSaleWeekUI();
			break;
		case 3:
			refreshSaleMonthUI();
			break;
		}
	}

	/**  待消费  */
	private void refreshSaleWaitUI() {
		// INVISIBLE rather than GONE keeps the grid's space in the layout while the empty notice
		// shows.
		if (salelist.size() < 1) {
			list_order_wait.setVisibility(View.INVISIBLE);
			orderWaitEmpty.setVisibility(View.VISIBLE);
		} else {
			list_order_wait.setVisibility(View.VISIBLE);
			orderWaitEmpty.setVisibility(View.INVISIBLE);
		}
		// Ends this grid's refresh indicator. onPostExecute also ends it on all four grids.
		list_order_wait.onRefreshComplete();

		saleListAdapter.setList(salelist);
		saleListAdapter.notifyDataSetChanged();

		// Sets the shared adapter on this grid, so this page draws the list just passed to
		// setList.
		list_order_wait.setAdapter(saleListAdapter);
		
		refreshSaleWaitTotalUI();
	}
	
	/** 待消费 ：总单数、总金额更新  */
	private void refreshSaleWaitTotalUI() {
		// Html.fromHtml colours each value with a font tag. orderCount and sumPrice go into the
		// markup as they are, and the sum is prefixed with ￥.
		orderNum.setText(Html.fromHtml("订单总数：<font color='#ff0087'>"+orderCount+"</font>"));
		orderRental.setText(Html.fromHtml("消费金额：<font color='#ff0087'>￥"+sumPrice+"</font>"));
	}
	
	/** 每日消费 */
	private void refreshSaleDayUI() {
		
		// Same steps as refreshSaleWaitUI, but for the day page's grid, notice and plain-text
		// totals.
		if (salelist.size() < 1) {
			list_day_sale.setVisibility(View.INVISIBLE);
			saleDayEmpty.setVisibility(View.VISIBLE);
		} else {
			list_day_sale.setVisibility(View.VISIBLE);
			saleDayEmpty.setVisibility(View.INVISIBLE);
		}
		
		list_day_sale.onRefreshComplete();

		saleListAdapter.setList(salelist);
		saleListAdapter.notifyDataSetChanged();

		list_day_sale.setAdapter(saleListAdapter);
		
		refreshSaleDayTotalUI();
	}
	
	private void refreshSaleDayTotalUI() {
		tv_salemanage_day_total.setText(orderCount);
		tv_salemanage_day_extra_price.setText(sumPrice);
	}

	private void refreshSaleWeekUI() {
		// Same steps for the week page's widgets, which come from its own copy of the day layout.
		if (salelist.size() < 1) {
			list_week_sale.setVisibility(View.INVISIBLE);
			saleWeekEmpty.setVisibility(View.VISIBLE);
		} else {
			list_week_sale.setVisibility(View.VISIBLE);
			saleWeekEmpty.setVisibility(View.INVISIBLE);
		}
		
		list_week_sale.onRefreshComplete();

		saleListAdapter.setList(salelist);
		saleListAdapter.notifyDataSetChanged();

		list_week_sale.setAdapter(saleListAdapter);
		
		refreshSaleWeekTotalUI();
	}
	
	private void refreshSaleWeekTotalUI() {
		tv_salemanage_week_total.setText(orderCount);
		tv_salemanage_week_extra_price.setText(sumPrice);
	}

	private void refreshSaleMonthUI() {
		// Same steps for the month page's widgets.
		if (salelist.size() < 1) {
			list_month_sale.setVisibility(View.INVISIBLE);
			saleMonthEmpty.setVisibility(View.VISIBLE);
		} else {
			list_month_sale.setVisibility(View.VISIBLE);
			saleMonthEmpty.setVisibility(View.INVISIBLE);
		}
		
		list_month_sale.onRefreshComplete();

		saleListAdapter.setList(salelist);
		saleListAdapter.notifyDataSetChanged();

		list_month_sale.setAdapter(saleListAdapter);
		
		refreshSaleMonthTotalUI();
	}
	
	private void refreshSaleMonthTotalUI() {
		tv_salemanage_month_total.setText(orderCount);
		tv_salemanage_month_extra_price.setText(sumPrice);
	}

	private void _showSaleHighLight() {
		// Highlights the header button of the page at prevIndex. It is called when a scroll
		// settles and again after _loadSalePager starts a load.
		switch (prevIndex) {
		case 0:
			_showSaleWaitHighlight();
			break;
		case 1:
			_showSaleDayHighlight();
			break;
		case 2:
			_showSaleWeekHighlight();
			break;
		case 3:
			_showSaleMonthHighlight();
			break;
		}

	}
	
	private void _showSaleWaitHighlight() {
		Resources resource = getResources();
		// The current page's button gets find_btn_txt_color, and the other three get
		// find_btn_txt_sel_color.
		ColorStateList csl = resource
				.getColorStateList(R.color.find_btn_txt_color);
		if (csl != null) {
			saleWait.setTextColor(csl);
		}
		
		csl = resource.getColorStateList(R.color.find_btn_txt_sel_color);
		if (csl != null) {
			saleDay.setTextColor(csl);
			saleWeek.setTextColor(csl);
			saleMonth.setTextColor(csl);
		}
	}

	private void _showSaleDayHighlight() {
		Resources resource = getResources();
		// The day button gets find_btn_txt_color, and the rest get the other colour list.
		ColorStateList csl = resource
				.getColorStateList(R.color.find_btn_txt_color);
		if (csl != null) {
			saleDay.setTextColor(csl);
		}

		csl = resource.getColorStateList(R.color.find_btn_txt_sel_color);
		if (csl != null) {
			saleWait.setTextColor(csl);
			saleWeek.setTextColor(csl);
			saleMonth.setTextColor(csl);
		}
	}

	private void _showSaleWeekHighlight() {
		Resources resource = getResources();
		// The week button gets find_btn_txt_color, and the rest get the other colour list.
		ColorStateList csl = resource
				.getColorStateList(R.color.find_btn_txt_color);
		if (csl != null) {
			saleWeek.setTextColor(csl);
		}

		csl = resource.getColorStateList(R.color.find_btn_txt_sel_color);
		if (csl != null) {
			saleWait.setTextColor(csl);
			saleDay.setTextColor(csl);
			saleMonth.setTextColor(csl);
		}
	}

	private void _showSaleMonthHighlight() {
		Resources resource = getResources();
		// The month button gets find_btn_txt_color, and the rest get the other colour list.
		ColorStateList csl = resource
				.getColorStateList(R.color.find_btn_txt_color);
		if (csl != null) {
			saleMonth.setTextColor(csl);
		}

		csl = resource.getColorStateList(R.color.find_btn_txt_sel_color);
		if (csl != null) {
			saleWait.setTextColor(csl);
			saleDay.setTextColor(csl);
			saleWeek.setTextColor(csl);
		}
	}

	/**
	 * 切换到当前标签页，加载数据并更新标题高亮
	 */
	private void _loadSalePager() {
		// index_type is 1-based and pages are 0-based. Only the 待消费 page (index 0) asks for
		// filter 2, and the others ask for 0 (all), as their pull-downs do. The page is already
		// current here, so setCurrentItem starts no new scroll.
		prevIndex = index_type - 1;
		if (prevIndex == 0) {
			_loadSaleData(type, 2);
		} else {
			_loadSaleData(type, 0);
		}
		
		viewPager.setCurrentItem(prevIndex);
		_showSaleHighLight();
	}

	/***************** 加载数据 *****************/

	/**
	 * 加载数据异步任务
	 */
	private class LoadSaleDataTask extends AsyncTask<String, String, List<SaleOrderData>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<SaleOrderData> doInBackground(String... url) {
			// Runs _loadData off the UI thread on the URL passed to execute. Only url[0] is read.
			return _loadData(url[0]);
		}

		@Override
		protected void onPostExecute(List<SaleOrderData> result) {
			// salelist is replaced only by the handler on success, so the rows shown and the list
			// read by the click handlers stay the same. The refresh indicators end here for every
			// outcome.
			list_order_wait.onRefreshComplete();
			list_day_sale.onRefreshComplete();
			list_week_sale.onRefreshComplete();
			list_month_sale.onRefreshComplete();
			// Closes the filter popup once the load it started has ended, whatever the outcome.
			if (filterPop != null) {
				if (filterPop.isShowing())
					filterPop.dismiss();
			}
		}
	}

	/***************** ViewPager *****************/

	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Called when a drag or a setCurrentItem scroll settles. onPageSelected has already moved
		 * prevIndex, so this maps it to type and index_type and loads that page. A drag that
		 * settles back on the same page reloads it as well.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				_showSaleHighLight();
				
				// Page 0 maps to type 4, and pages 1 to 3 map to types 1 to 3. In every case
				// index_type is prevIndex + 1.
				switch (prevIndex) {
				case 0:
					type = 4;
					index_type = 1;
					break;
				case 1:
					type = 1;
					index_type = 2;
					break;
				case 2:
					type = 2;
					index_type = 3;
					break;
				case 3:
					type = 3;
					index_type = 4;
					break;
				}
				_loadSalePager();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The cursor slides from the old page's slot to the new one. With oneStep at 270,
			// going from page 0 to page 2 animates x from 0 to 540.
			Animation animation = new TranslateAnimation(oneStep * prevIndex,
					oneStep * position, 0, 0);
			// prevIndex is updated only after the animation has taken its start value from the old
			// index.
			prevIndex = position;
			
			// Page 0 hides the filter button, and every other page shows it.
			if (prevIndex + 1 == 1) {
				filterImg.setVisibility(View.GONE);
			} else {
				filterImg.setVisibility(View.VISIBLE);
			}

			// setFillAfter keeps the cursor at its end position. Without it, the image would jump
			// back to its matrix offset after each 300 ms slide.
			animation.setFillAfter(true);
			animation.setDuration(300);
			billPagerCursor.startAnimation(animation);
		}

	}

	/***************** PopupWindow *****************/

	public PopupWindow getFilterPopupwindow() {
		// 设置PopupWindow显示区域Height
		Rect frame = new Rect();
		// The top of the visible frame is taken as the status bar height.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

		int statusBarHeight = frame.top;
		// Converts a 50 dp title bar to pixels, for example 150 px at a density of 3.
		int titleHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
						.getDisplayMetrics());

		// The popup fills the screen below the status and title bars: 1920 - (72 + 150) = 1698 px
		// for those sample values.
		int height = BaseApplication.mScreenHeight
				- (statusBarHeight + titleHeight);

		View view = getLayoutInflater().inflate(R.layout.filter_pop, null);

		// The popup is created once, from the view inflated on that first call, and kept in
		// filterPop. Later calls reuse it and only reapply the settings below.
		if (filterPop == null) {
			filterPop = new PopupWindow(view, BaseApplication.mScreenWidth,
					height, true);
		}

		// Focusable and outside-touchable, together with a non-null background drawable, let a
		// touch outside the popup or the back key dismiss it.
		filterPop.setFocusable(true);
		filterPop.setOutsideTouchable(true);
		filterPop.setBackgroundDrawable(new BitmapDrawable());

		// The listeners are attached to the view inflated in this call.
		setClickListener(view);

		return filterPop;
	}

	/**
	 * Each filter button reloads the current type with its own filter code, which _loadSaleData
	 * replaces with 2 when type is 4. The popup stays open until onPostExecute closes it when that
	 * load ends.
	 */
	private void setClickListener(View view) {
		Button filterAll = (Button) view.findViewById(R.id.filter_all);
		Button filterWait = (Button) view.findViewById(R.id.filter_wait);
		Button filterDone = (Button) view.findViewById(R.id.filter_done);
		Button filterDebooking = (Button) view.findViewById(R.id.filter_debooking);

		Button filterDebookRefund = (Button) view
				.findViewById(R.id.filter_debook_refund);
		Button filterUnsubscribe = (Button) view
				.findViewById(R.id.filter_unsubscribe);
		Button filterInvalid = (Button) view.findViewById(R.id.filter_invalid);

		// Tapping the popup's own background, outside the buttons, closes it at once without a
		// reload.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				filterPop.dismiss();
			}
		});

		filterAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_loadSaleData(type,0); // 全部
			}
		});

		filterWait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_loadSaleData(type,2); // 待消费
			}
		});

		filterDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_loadSaleData(type, 4); // 已消费
			}
		});
		
		filterDebooking.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				_loadSaleData(type, 3); //挂账
			}
		});

		filterDebookRefund.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_loadSaleData(type, 7); //退款完成  挂账退款
			}
		});

		filterUnsubscribe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_loadSaleData(type, 6); //退订
			}
		});

		filterInvalid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_loadSaleData(type,9); //过期
			}
		});
	}

}

/*
 * Shows the details of one order, fetched by the id, type and status passed in the starting
 * intent, and offers the actions that status allows: pay or cancel, review, unsubscribe, buy
 * again, or delete. onCreate shows a loading dialog and starts LoadTask, whose background thread
 * picks one of four JSON parsers by status; each parser fills the matching bean field and item
 * list, then posts message 0 to handler, which calls the matching UI builder on the main thread.
 * Each builder empties orderDetailListLayout and inflates one of two layouts, chosen by the
 * orderSource string "1" or "2". Actions run further AsyncTasks whose results come back as handler
 * message codes that show a ToastDialog, open another activity or finish with RESULT_OK.
 */
package com.sylator.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.OrderDetailConsumedListAdapter;
import com.sylator.android.adapter.OrderDetailInvalidListAdapter;
import com.sylator.android.adapter.OrderDetailToconsumeListAdapter;
import com.sylator.android.adapter.OrderDetailValidListAdapter;
import com.sylator.android.bean.GoodsBuy;
import com.sylator.android.bean.OrderConsumedDetail;
import com.sylator.android.bean.OrderConsumedDetailData;
import com.sylator.android.bean.OrderDetail;
import com.sylator.android.bean.OrderDetailData;
import com.sylator.android.bean.OrderInvalidDetail;
import com.sylator.android.bean.OrderInvalidDetailData;
import com.sylator.android.bean.ToconsumeOrderDetail;
import com.sylator.android.bean.ToconsumeOrderDetailData;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.TimeStampUtils;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.common.view.XRTextView;
import com.sylator.android.view.xlistview.SlipListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields below are written on AsyncTask worker threads (beans, item lists, errMsg, shopIdToJudge)
 * and read on the main thread once handler receives a message, so the post to handler is what
 * orders those writes before the reads.
 */
public class OrderDetailsActivity extends Activity {
	/**
	 * Log tag used by the parsers when the server response comes back empty.
	 */
	private final String TAG = "OrderDetailsActivity";
	/**
	 * Back button container; its click finishes the activity.
	 */
	private LinearLayout back = null;
	/**
	 * Delete button container, made visible and wired only by the consumed and voided builders.
	 */
	private LinearLayout delete = null;

	/**
	 * Order id sent to the detail request; stays -1 if the starting intent carries no "ordersId"
	 * extra.
	 */
	private int ordersId = -1;
	/**
	 * Sent as the type query parameter of the detail request and not read anywhere else.
	 */
	private int type = -1;
	/**
	 * Selects both the parser and the UI builder: 1 to pay, 2 to consume, 3 voided, 4 consumed.
	 * Any other value, including the -1 default, matches no case, so nothing is parsed or drawn.
	 */
	private int status = -1;

	/**
	 * Server errMessage kept by a parser or task just before it posts an error code; only the 1007
	 * branch of handler shows this text, the other codes show the code itself.
	 */
	private String errMsg = null;

	/**
	 * Created in initViews and used by every UI builder to inflate the status layout.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Container that holds exactly one inflated status layout at a time; each builder clears it
	 * before adding its own.
	 */
	private LinearLayout orderDetailListLayout = null;

	/**
	 * Root of the layout inflated by the last UI builder; reassigned on every build and then added
	 * to orderDetailListLayout.
	 */
	private LinearLayout autoLayout = null;
	/**
	 * Bean for a to-pay order, replaced on each successful parse with status 1.
	 */
	private OrderDetail orderDetail = null;
	/**
	 * Goods rows of a to-pay order; the same list object is handed to the adapter and read by
	 * ReceiveBroadCast, so the parser refills it in place instead of replacing it.
	 */
	private List<OrderDetailData> orderDetailDatalist = new ArrayList<OrderDetailData>();
	/**
	 * Adapter built over orderDetailDatalist each time the to-pay shop layout is drawn.
	 */
	private OrderDetailValidListAdapter topayOrderListAdapter;
	// 待付款小票
	private SlipListView topayOrderList;
	// 活动记录单Header部
	private TextView topayOrderCode;
	/**
	 * Countdown label of the booking layout, updated every second by a CountDownTimer.
	 */
	private TextView topayCountDown;
	private TextView topayShopName;
	private TextView createTime;
	private TextView topayStaffName;
	private TextView numText;
	private TextView moneyHead;
	/**
	 * Shows the scheduledPer value of the order.
	 */
	private TextView scheduledPer;
	/**
	 * Shows the names of all goods joined with spaces.
	 */
	private TextView seatName;
	private TextView arriveTime;
	private TextView money;
	private Button topayCommit;
	private Button topayCancel;
	// 门店待付款活动记录单Header部
	private TextView topayShop_Ordercode;
	private TextView topayShop_Time;
	private TextView topayShop_staffName;
	private TextView topayShop_ShopName;
	/**
	 * Countdown label of the shop layout, fed by its own CountDownTimer.
	 */
	private TextView topayShop_CountDown;
	private TextView topayTotalNumber;
	private TextView topayTotalMoney;

	// 待消费活动记录单
	private ToconsumeOrderDetail toconsumeOrderDetail = null;
	/**
	 * Goods rows of an order awaiting consumption, refilled in place by its parser so the adapter
	 * keeps seeing the same list.
	 */
	private List<ToconsumeOrderDetailData> toconsumeOrderDetailDatalist = new ArrayList<ToconsumeOrderDetailData>();
	private OrderDetailToconsumeListAdapter toconsumeOrderListAdapter;
	// 待消费小票
	private SlipListView toconsumeOrderList;
	// 待消费Header部
	private TextView toconsumeOrderCode;
	private TextView toconsumeConsumeCode;
	private TextView toconsumeShopName;
	/**
	 * Review button; kept visible only when the order is unreviewed, valid and has unsubscribe
	 * value 0.
	 */
	private Button toconsumeJudge;
	/**
	 * Unsubscribe button; its label comes from the server's unsubscribeStatus string.
	 */
	private Button toconsumeDebook;
	// 门店待消费Header部
	private TextView toconsume_shop_orderCode;
	private TextView toconsume_shop_consumecode;
	private TextView toconsume_shop_shopName;
	private TextView toconsume_shop_staffName;
	private Button toconsumeRecart;
	private TextView toconsumeStaff;
	private TextView toconsumeMoney;
	private TextView toconsumeArriveTime;
	private TextView toconsumeSeatName;
	private TextView toconsumeNumText;
	/**
	 * Header label set to the people caption from resources.
	 */
	private TextView toconsumeNumHead;
	private TextView toconsumeTotalNumber;
	/**
	 * Shows the invalidGoodNum count from the server.
	 */
	private TextView toconsumeTotalInvalidNumber;
	private TextView toconsumeTotalMoney;
	// 已消费活动记录单
	private OrderConsumedDetail consumedOrderDetail = null;
	/**
	 * Goods rows of a consumed order, refilled in place by its parser.
	 */
	private List<OrderConsumedDetailData> consumedOrderDetailDatalist = new ArrayList<OrderConsumedDetailData>();
	private OrderDetailConsumedListAdapter consumedOrderListAdapter;
	// 已消费小票
	private SlipListView consumedOrderList;
	// 已消费Header部
	private TextView consumedShopName;
	private TextView consumedOrderCode;
	private TextView consumedConsumeCode;
	private TextView consumedTime;
	private TextView consumedNum;
	private TextView consumedNumText;
	private TextView consumedSeatName;
	private TextView consumedMoney;
	private Button consumedButton;
	/**
	 * Footer row that holds consumedButton; hidden with GONE once the order has been reviewed.
	 */
	private View buttonLayout;
	// 门店已消费Header部
	private TextView consumed_shop_shopName;
	private TextView consumed_shop_ordercode;
	private TextView consumed_shop_consumeCode;
	private TextView consumed_shop_consumetime;
	private TextView consumed_shop_staffName;
	/**
	 * Review button of the shop layout; made INVISIBLE rather than GONE when the order is already
	 * reviewed, so its space is kept.
	 */
	private Button consumedJudge;
	private TextView consumedStaff;
	private Button consumedRecart;
	private TextView consumedTotalNumber;
	private TextView consumedTotalMoney;
	// 已作废活动记录单
	private OrderInvalidDetail invalidOrderDetail = null;
	/**
	 * Goods rows of a voided order, refilled in place by its parser.
	 */
	private List<OrderInvalidDetailData> invalidOrderDetailDatalist = new ArrayList<OrderInvalidDetailData>();
	private OrderDetailInvalidListAdapter invalidOrderListAdapter;
	// 已作废小票
	private SlipListView invalidOrderList;
	// 已作废Header部
	private TextView invalidSeatName;
	private TextView invalidNum;
	private TextView invalidOrderCode;
	private TextView invalidMoney;
	/**
	 * Shows the statusDes value of the voided order.
	 */
	private TextView invalidStatus;
	private TextView invalidCreateTime;
	private TextView invalidShopName;
	private TextView invalidStaff;
	// 门店已作废Header部
	private TextView invalid_shop_shopName;
	private TextView invalid_shop_orderCode;
	private TextView invalid_shop_createTime;
	private TextView invalid_shop_staffName;
	private Button invalidRecart;
	private TextView invalidTotalNumber;
	private TextView invalidTotalMoney;

	// 广播
	private ReceiveBroadCast receiveOrderDetailActionBroadCast = null;
	/**
	 * Loading dialog shown in onCreate and dismissed by LoadTask; set back to null when hidden.
	 */
	private LoadingDialog dialog;

	/**
	 * Shop id passed to the review and unsubscribe screens; each parser except the to-pay one
	 * overwrites it for every goods item, so it ends holding the last item's shopId, and stays 0
	 * if no item set it.
	 */
	private int shopIdToJudge;// 点评用
	/**
	 * Screen size copied from BaseApplication in init; read only by the delete confirmation
	 * dialog.
	 */
	private int width = 0;
	private int height = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The call order matters: the loading dialog appears before the request starts, initViews
		// finds back before initEvents uses it, and init last starts the load, which needs
		// inflater and orderDetailListLayout already set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		showDialog();
		initViews();
		initEvents();
		init();
	}

	/**
	 * Request 3 comes from _recartNow and shows the cart choice dialog; request 1 comes from the
	 * unsubscribe screen and reloads the order so the new state is drawn. Other results are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 3) {
				_showEnsureDialog();
			} else if (requestCode == 1) {
				// 取消预约返回订单详情
				_loadOrderDetailData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration done in onResume.
		_unregisterOrderDetailActionBroadcast();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the statistics service, matching the onResume call.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		// Registers the item receiver; the null check inside keeps repeated resumes from
		// registering a second receiver.
		_registerOrderDetailActionBroadcast();
		super.onResume();
	}

	protected void initViews() {
		back = (LinearLayout) findViewById(R.id.orderdetails_back_layout);
		delete = (LinearLayout) findViewById(R.id.orderdetails_delete_layout);
		inflater = LayoutInflater.from(this);
		// Every UI builder adds its layout here.
		orderDetailListLayout = (LinearLayout) findViewById(R.id.orderdetails_listOrderDetailLayout);
	}

	protected void initEvents() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Closes the screen without setting a result.
				finish();
			}
		});
	}

	protected void init() {
		width = BaseApplication.mScreenWidth;
		height = BaseApplication.mScreenHeight;
		Intent intent = getIntent();
		// Missing extras leave -1; with status -1 neither switch matches, so LoadTask only hides
		// the loading dialog and the screen stays empty.
		ordersId = intent.getIntExtra("ordersId", -1);
		type = intent.getIntExtra("type", -1);
		status = intent.getIntExtra("status", -1);
		// Starts the background load; the UI is built only when the parser posts message 0.
		_loadOrderDetailData();
	}

	/** 初始化订单UI */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs on the main thread, since the Handler was created during activity construction on
		// that thread; the AsyncTasks post here because they cannot touch views. Codes: -1 empty
		// response, 0 data parsed, 1 buy-now item ready, 2 items added to the cart, 1000
		// cancel-type request done, and the server error codes passed through unchanged.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				// An empty or null network response from any request lands here.
				ToastHelper.showInfoToast(OrderDetailsActivity.this,
						getString(R.string.txt_errCode_jsonnull), 1000);
				break;
			case 0:
				// 已提取到数据
				_updateOrderDetailUI();
				break;
			case 1:
				// 重新购买
				Intent intent = new Intent(OrderDetailsActivity.this,
						GoodsModifyNumActivity.class);
				// LoadBuyitnowTask attaches the GoodsBuy it parsed as msg.obj; this is the only
				// message carrying an object.
				GoodsBuy buy = (GoodsBuy) msg.obj;
				intent.putExtra("obj", buy);
				OrderDetailsActivity.this.startActivity(intent);
				break;
			case 2:
				// Shows the toast with code 1000 before going to the cart, after LoadRecartNowTask
				// reported a status of 1.
				new ToastDialog(OrderDetailsActivity.this, 1000, 1500,
						OrderDetailsActivity.this);
				// 前往购物车
				Intent intentB = new Intent(OrderDetailsActivity.this,
						CartActivity.class);
				OrderDetailsActivity.this.startActivity(intentB);
				break;
			case 1002:
				new ToastDialog(OrderDetailsActivity.this, msg.what, 1500,
						OrderDetailsActivity.this);
				break;
			case 1000:
				new ToastDialog(OrderDetailsActivity.this, msg.what, 1500,
						OrderDetailsActivity.this);
				// Posted by _loadHttpCancelState when the server returns status 1 for cancel,
				// unsubscribe or delete; RESULT_OK lets the calling screen know the order changed
				// before this one closes.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case 1004:
				new ToastDialog(OrderDetailsActivity.this, msg.what, 1500,
						OrderDetailsActivity.this);
				break;
			case 1007:
				// The only branch that shows the server's errMessage text; it then opens the login
				// and register screen.
				new ToastDialog(OrderDetailsActivity.this, errMsg, 1500,
						OrderDetailsActivity.this);
				Intent intentA = new Intent(OrderDetailsActivity.this,
						LoginRegisterActivity.class);
				startActivity(intentA);
				break;
			case 1008:
				new ToastDialog(OrderDetailsActivity.this, msg.what, 1500,
						OrderDetailsActivity.this);
				break;
			case 1009:
				new ToastDialog(OrderDetailsActivity.this, msg.what, 1500,
						OrderDetailsActivity.this);
				break;
			case 1010:
				new ToastDialog(OrderDetailsActivity.this, msg.what, 1500,
						OrderDetailsActivity.this);
				break;
			default:

				break;
			}
		}
	};

	/** 更新UI界面 */
	private void _updateOrderDetailUI() {
		// Uses the same status mapping as _loadJasonOrderDetailsData, so each builder reads the
		// bean its matching parser filled.
		switch (status) {
		case 1:
			// 待付款
			_updateTopayOrderDetailUI();
			break;
		case 2:
			// 待消费
			_updateToconsumeOrderDetailUI();
			break;
		case 3:
			// 已作废
			_updateInvalidOrderDetailUI();
			break;
		case 4:
			// 已消费
			_updateConsumedOrderDetailUI();
			break;
		default:
			break;
		}
	}

	/**
	 * Views must exist before events: the event step sets listeners on the buttons found while
	 * inflating.
	 */
	private void _updateTopayOrderDetailUI() {
		// 初始化view
		_initOrderTopayViews();
		// 初始化events
		_initOrderTopayEvent();
	}

	private void _initOrderTopayViews() {
		// Clearing first means a reload, such as after returning from the unsubscribe screen,
		// replaces the old layout instead of stacking a second one.
		orderDetailListLayout.removeAllViews();
		String orderSource = orderDetail.getOrderSource();
		// Source "1" uses the shop layout with a goods list and totals; source "2" uses the
		// booking layout with seats, people count and arrival time.
		if ("1".equals(orderSource)) {
			View order_shop_details_valid = inflater.inflate(
					R.layout.order_shop_details_valid, null);
			autoLayout = (LinearLayout) order_shop_details_valid
					.findViewById(R.id.orderdetailvalid_shop_layout);
			topayCommit = (Button) autoLayout
					.findViewById(R.id.orderdetailsvalid_shop_commit);
			topayCancel = (Button) autoLayout
					.findViewById(R.id.orderdetailsvalid_shop_cancel);
			topayShop_ShopName = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_shop_shopname);
			topayShop_ShopName.setText(orderDetail.getShopName());
			topayShop_Ordercode = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_shop_ordercode);
			topayShop_Ordercode.setText(orderDetail.getOrdersCode());
			topayShop_Time = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_shop_time);
			topayShop_Time.setText(orderDetail.getCreateTime());
			topayShop_staffName = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_staffname);
			topayShop_staffName.setText(orderDetail.getStaffName());
			topayTotalNumber = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_total);
			topayTotalNumber.setText(orderDetail.getValidNum());
			topayTotalMoney = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_money);
			// The resource string is a format pattern filled with the money value that
			// NumFormatConvert renders with two decimals.
			String totalMoneyTxt = getString(R.string.txt_billtopay_header_money);
			totalMoneyTxt = String.format(totalMoneyTxt,
					NumFormatConvert.StrToFloat2Decimal(orderDetail.getMoney()));
			topayTotalMoney.setText(totalMoneyTxt);
			topayOrderList = (SlipListView) autoLayout
					.findViewById(R.id.orderdetailsvalid_list);
			// The adapter wraps the shared orderDetailDatalist, which the parser filled before
			// posting message 0.
			topayOrderListAdapter = new OrderDetailValidListAdapter(this,
					orderDetailDatalist);
			topayOrderList.setAdapter(topayOrderListAdapter);
			topayOrderList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> viewGroup, View view,
						int position, long arg3) {
					// The clicked row's shopId and the order's shop name open the shop screen.
					OrderDetailData data = orderDetailDatalist.get(position);
					Intent intent = new Intent();
					intent.setClass(OrderDetailsActivity.this,
							NightClubInfoActivity.class);
					int shopId = data.getShopId();
					intent.putExtra("id", shopId);
					intent.putExtra("shopName", orderDetail.getShopName());
					OrderDetailsActivity.this.startActivity(intent);
				}
			});
			topayShop_CountDown = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_shop_timecount);
			// Both times come from the server as strings, pass through StrToInt and IntToLong, and
			// their difference is the timer length CountDownTimer takes in milliseconds. For
			// example, converted values 1000000 and 1090000 give a diff of 90000, so the label
			// ticks once a second for 90 seconds.
			long timeStart = TimeStampUtils.IntToLong(NumFormatConvert
					.StrToInt(orderDetail.getServerTime()));
			long timeStop = TimeStampUtils.IntToLong(NumFormatConvert
					.StrToInt(orderDetail.getLockTime()));
			long diff = timeStop - timeStart;
			// The timer is started here and not kept in a field; it keeps running while the
			// activity exists.
			new CountDownTimer(diff, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					topayShop_CountDown.setText(TimeStampUtils
							.getCountTime(millisUntilFinished));
				}

				@Override
				public void onFinish() {
					// When the payment window runs out the screen closes with RESULT_OK, so the
					// caller can refresh its list.
					setResult(Activity.RESULT_OK);
					OrderDetailsActivity.this.finish();
				}
			}.start();
		} else if ("2".equals(orderSource)) {
			View orderDetailsValid = inflater.inflate(
					R.layout.order_details_valid, null);
			autoLayout = (LinearLayout) orderDetailsValid
					.findViewById(R.id.orderdetailvalid_layout);
			// UI
			topayOrderCode = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_ordercode);
			topayCountDown = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_timecount);
			topayShopName = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_shopname);
			// Label for the order's creation time.
			createTime = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_createTime);
			topayStaffName = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_staffname);
			numText = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_num_head);
			moneyHead = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_money_head);
			scheduledPer = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_num);
			seatName = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_seat);
			arriveTime = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_arrive);
			money = (TextView) autoLayout
					.findViewById(R.id.orderdetailsvalid_money);
			topayCommit = (Button) autoLayout
					.findViewById(R.id.orderdetailsvalid_commit);
			topayCancel = (Button) autoLayout
					.findViewById(R.id.orderdetailsvalid_cancel);

			// 请匹配以下UI名称/排版
			numText.setText(getString(R.string.txt_salemanage_item_people_header));
			moneyHead.setText(getString(R.string.txt_money));

			// UI填充
			topayOrderCode.setText(orderDetail.getOrdersCode());
			topayShopName.setText(orderDetail.getShopName());
			createTime.setText(orderDetail.getCreateTime());
			topayCommit.setText(getString(R.string.txt_order_pay));
			topayStaffName.setText(orderDetail.getStaffName());
			scheduledPer.setText(orderDetail.getScheduledPer());
			List<OrderDetailData> detailList = orderDetail.getOrderDetailList();
			// Joins every goods name with a trailing space; names "A" and "B" give "A B ". The
			// to-pay parser always sets a list, so detailList is not null here.
			String setName = "";
			int len = detailList.size();
			for (int i = 0; i < len; ++i) {
				setName = setName + detailList.get(i).getGoodsName() + " ";
			}
			seatName.setText(setName);
			arriveTime.setText(orderDetail.getArriveTime());
			String moneyStr = orderDetail.getMoney();
			// Money is written with the yuan sign only when the string is non-empty; otherwise the
			// layout's own text stays.
			if (!TextUtils.isEmpty(moneyStr)) {
				money.setText("￥" + moneyStr);
			}
			final long timeStart = TimeStampUtils.IntToLong(NumFormatConvert
					.StrToInt(orderDetail.getServerTime()));
			final long timeStop = TimeStampUtils.IntToLong(NumFormatConvert
					.StrToInt(orderDetail.getLockTime()));
			// Same countdown as the shop branch, driving topayCountDown instead.
			final long diff = timeStop - timeStart;
			new CountDownTimer(diff, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					topayCountDown.setText(TimeStampUtils
							.getCountTime(millisUntilFinished));
				}

				@Override
				public void onFinish() {
					setResult(Activity.RESULT_OK);
					OrderDetailsActivity.this.finish();
				}
			}.start();
		}
		// Adds whichever layout was just inflated.
		orderDetailListLayout.addView(autoLayout);
	}

	private void _initOrderTopayEvent() {
		// Both branches found topayCommit and topayCancel, so these listeners apply to either
		// layout.
		topayCommit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Paying needs a bound phone, so an unbound user is sent to BindMobileActivity
				// instead of GoodsPayActivity.
				if (_isPhoneUnbind()) {
					intent.setClass(OrderDetailsActivity.this,
							BindMobileActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(OrderDetailsActivity.this,
							GoodsPayActivity.class);
					intent.putExtra("orderId", orderDetail.getOrdersId());
					OrderDetailsActivity.this.startActivity(intent);
				}

			}
		});
		topayCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancel asks for confirmation first; the request is sent only from the dialog.
				_showCancelEnsureDialog();
			}
		});
	}

	/** 取消订单 */
	private void _showCancelEnsureDialog() {
		// The dialog is shown before its window content is replaced, so the custom layout fills
		// the created window; it is sized to three quarters of the screen width and a quarter of
		// its height, e.g. 810 by 480 on a 1080 by 1920 screen.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		int w = BaseApplication.mScreenWidth * 3 / 4;
		int h = BaseApplication.mScreenHeight / 4;
		window.setContentView(R.layout.dialog_deleteensure);
		window.setLayout(w, h);
		TextView title = (TextView) window.findViewById(R.id.deleteensure_title);
		// The title depends on status; a status other than 1 or 2 keeps the layout's default
		// title.
		if (status == 1) {
			title.setText(getString(R.string.dialog_bill_cancelensure));
		} else if (status == 2) {
			title.setText(getString(R.string.dialog_bill_debookensure));
		}
		Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		Button sure = (Button) window.findViewById(R.id.deleteensure_sure);
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only a to-pay order sends the cancel request; for any other status confirming
				// just closes the dialog.
				if (status == 1) {
					_cancelPaybillById(orderDetail.getOrdersId());
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Treats the phone as bound only when existMobile converts to 1; any other result of StrToInt
	 * counts as unbound.
	 */
	private boolean _isPhoneUnbind() {
		String mobile = BaseApplication.mineInfo.existMobile;
		// This local status shadows the order status field for the rest of the method.
		int status = NumFormatConvert.StrToInt(mobile);
		if (status == 1) {
			return false;
		}
		return true;
	}

	/** 取消支付单 */
	private void _cancelPaybillById(String orderId) {
		// The result goes through CancelLoadTask into _loadHttpCancelState, which posts 1000 on
		// success.
		String params = "?ordersId=" + orderId;
		String url = "https://m.api.orders.example/v1.0.5/shop/cancelorder";
		new CancelLoadTask().execute(url + params);
	}

	/**
	 * Same two-step build as the to-pay path, for an order awaiting consumption.
	 */
	private void _updateToconsumeOrderDetailUI() {
		// 初始化view
		_initOrderToconsumeViews();
		// 初始化events
		_initOrderToconsumeEvent();
	}

	private void _initOrderToconsumeViews() {
		orderDetailListLayout.removeAllViews();
		// Same source rule: "1" shop layout, "2" booking layout; the order bean here is
		// toconsumeOrderDetail.
		String orderSource = toconsumeOrderDetail.getOrderSource();
		if ("1".equals(orderSource)) {
			// 【门店活动记录单】
			View order_shop_details_toconsume = inflater.inflate(
					R.layout.order_shop_details_toconsume, null);
			autoLayout = (LinearLayout) order_shop_details_toconsume
					.findViewById(R.id.orderdetailtoconsume_shop_layout);
			// Found here and wired in _initOrderToconsumeEvent, so both branches must assign
			// toconsumeJudge and toconsumeDebook.
			toconsumeJudge = (Button) autoLayout
					.findViewById(R.id.orderdetailtoconsume_shop_judge);
			// UI
			toconsume_shop_shopName = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_shop_shopname_header);
			toconsume_shop_shopName.setText(toconsumeOrderDetail.getShopName());
			toconsume_shop_orderCode = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_shop_ordercode);
			toconsume_shop_orderCode.setText(toconsumeOrderDetail
					.getOrdersCode());
			toconsume_shop_consumecode = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_shop_consumecode);
			toconsume_shop_consumecode.setText(toconsumeOrderDetail
					.getVerifyCode());
			toconsume_shop_staffName = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_shop_staffName);
			toconsume_shop_staffName.setText(toconsumeOrderDetail
					.getStaffName());
			toconsumeDebook = (Button) autoLayout
					.findViewById(R.id.orderdetailtoconsume_shop_debook);
			// The review button shows only when all three hold: not yet reviewed, consumeStatus
			// was 1, and the unsubscribe value is 0.
			if (!toconsumeOrderDetail.isJudged()
					&& toconsumeOrderDetail.isOrderValid()
					&& toconsumeOrderDetail.getDebook() == 0) {
				toconsumeJudge.setVisibility(View.VISIBLE);
			}
			// The unsubscribe button needs both is_unsub and consumeStatus equal to 1 at parse
			// time.
			if (toconsumeOrderDetail.isDebookEnable()
					&& toconsumeOrderDetail.isOrderValid()) {
				toconsumeDebook.setVisibility(View.VISIBLE);
				toconsumeDebook.setText(toconsumeOrderDetail.getDebookStatus());
			}
			// Listview
			toconsumeOrderList = (SlipListView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_list);
			// The adapter wraps toconsumeOrderDetailDatalist, refilled by the parser before
			// message 0.
			toconsumeOrderListAdapter = new OrderDetailToconsumeListAdapter(
					this, toconsumeOrderDetailDatalist);
			toconsumeOrderList.setAdapter(toconsumeOrderListAdapter);
			toconsumeOrderList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> viewGroup, View view,
						int position, long arg3) {
					ToconsumeOrderDetailData data = toconsumeOrderDetailDatalist
							.get(position);
					Intent intent = new Intent();
					intent.setClass(OrderDetailsActivity.this,
							NightClubInfoActivity.class);
					int shopId = data.getShopId();
					intent.putExtra("id", shopId);
					intent.putExtra("shopName", toconsumeOrderDetail
							.getShopName());
					OrderDetailsActivity.this.startActivity(intent);
				}
			});
			// 统计部分
			toconsumeTotalNumber = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_total);
			// Counts arrive as strings from the server and are shown as they are.
			toconsumeTotalNumber
					.setText(toconsumeOrderDetail.getValidNum());
			toconsumeTotalInvalidNumber = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_totalinvalid);
			toconsumeTotalInvalidNumber.setText(toconsumeOrderDetail
					.getInvalidNumber());
			toconsumeTotalMoney = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_money);
			// Same two-decimal money format as the other shop layouts.
			String totalMoneyTxt = getString(R.string.txt_billtopay_header_money);
			totalMoneyTxt = String.format(totalMoneyTxt, NumFormatConvert
					.StrToFloat2Decimal(toconsumeOrderDetail.getMoney()));

			toconsumeTotalMoney.setText(totalMoneyTxt);
			toconsumeRecart = (Button) autoLayout
					.findViewById(R.id.orderdetailtoconsume_recart);
			// Buy again adds the whole order to the cart via LoadRecartNowTask.
			toconsumeRecart.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					_recartOrder(toconsumeOrderDetail.getOrdersId());

				}
			});
		} else if ("2".equals(orderSource)) {
			View orderDetailsToconsume = inflater.inflate(
					R.layout.order_details_toconsume, null);
			autoLayout = (LinearLayout) orderDetailsToconsume
					.findViewById(R.id.orderdetailtoconsume_layout);
			// UI
			toconsumeShopName = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_shopname);
			toconsumeOrderCode = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_ordercode);
			toconsumeConsumeCode = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_consumecode);
			toconsumeJudge = (Button) autoLayout
					.findViewById(R.id.orderdetailtoconsume_judge);
			toconsumeDebook = (Button) autoLayout
					.findViewById(R.id.orderdetailtoconsume_debook);
			toconsumeNumHead = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_counsumeNum_header);
			toconsumeNumHead
					.setText(getString(R.string.txt_salemanage_item_people_header));
			toconsumeNumText = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_counsumeNum);
			toconsumeSeatName = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_counsumeSeat);
			toconsumeArriveTime = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_counsumeArrive);
			toconsumeMoney = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_counsumeMoney);
			toconsumeStaff = (TextView) autoLayout
					.findViewById(R.id.orderdetailtoconsume_staffcode);
			// Same visibility rules as the shop branch.
			if (!toconsumeOrderDetail.isJudged()
					&& toconsumeOrderDetail.isOrderValid()
					&& toconsumeOrderDetail.getDebook() == 0) {
				toconsumeJudge.setVisibility(View.VISIBLE);
			}
			if (toconsumeOrderDetail.isDebookEnable()
					&& toconsumeOrderDetail.isOrderValid()) {
				toconsumeDebook.setVisibility(View.VISIBLE);
				toconsumeDebook.setText(toconsumeOrderDetail.getDebookStatus());
			}
			toconsumeShopName.setText(toconsumeOrderDetail.getShopName());
			toconsumeOrderCode.setText(toconsumeOrderDetail.getOrdersCode());
			toconsumeConsumeCode.setText(toconsumeOrderDetail.getVerifyCode());
			toconsumeStaff.setText(toconsumeOrderDetail.getStaffName());
			List<ToconsumeOrderDetailData> list = toconsumeOrderDetail
					.getOrderDetailList();
			String seatName = "";
			// The goods names are joined only when a list is present; otherwise the seat label
			// keeps its layout text.
			if (list != null) {
				int len = list.size();
				for (int i = 0; i < len; i++) {
					seatName += list.get(i).getGoodsName() + " ";
				}
				toconsumeSeatName.setText(seatName);
			}
			// Money here is shown raw with the yuan sign, unlike the two-decimal format of the
			// shop layout.
			toconsumeMoney.setText("￥" + toconsumeOrderDetail.getMoney());
			toconsumeNumText.setText(toconsumeOrderDetail.getValidNum());
			toconsumeArriveTime.setText(toconsumeOrderDetail.getArriveTime());
		}
		orderDetailListLayout.addView(autoLayout);
	}

	private void _initOrderToconsumeEvent() {
		// Both listeners are set regardless of visibility; a hidden button cannot be clicked, so
		// the visibility rules above decide which actions apply.
		toconsumeJudge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// 去点评 =>上传订单编号
				_toShopJudge(toconsumeOrderDetail.getOrdersId(),
						toconsumeOrderDetail.getOrdersCode());
			}
		});
		toconsumeDebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				_dealDebook();
			}
		});
	}

	/**
	 * Sends the shop id captured by the parser together with the order id and code to the review
	 * screen.
	 */
	private void _toShopJudge(String ordersId, String ordersCode) {
		Intent intent = new Intent(OrderDetailsActivity.this,
				ConsumeJudgeActivity.class);
		intent.putExtra("shopId", shopIdToJudge);
		intent.putExtra("orderId", ordersId);
		intent.putExtra("orderCode", ordersCode);
		startActivity(intent);
	}
	
	// 重新购买（加入购物车并不结算）
	private void _recartOrder(String ordersId) {
		// Adds platform=2 and the system and app versions to the request; the result comes back as
		// handler message 2 or 1002.
		String params = "?ordersId=" + ordersId + "&platform=2"
				+ "&sys_version="
				+ BaseApplication.SYS_VERSION + "&app_version="
				+ BaseApplication.getAppVersionName();
		String url = "https://m.api.orders.example/v1.0.5/shop/againbuy";
		new LoadRecartNowTask().execute(url + params);
	}

	// 结算确认
	private void _showEnsureDialog() {
		// Shown after GoodsCartActivity returns RESULT_OK for request 3; it reuses the delete
		// confirmation layout with both buttons relabelled, one closing the dialog and one opening
		// the cart.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		int w = BaseApplication.mScreenWidth * 3 / 4;
		int h = BaseApplication.mScreenHeight / 4;
		window.setContentView(R.layout.dialog_deleteensure);
		window.setLayout(w, h);
		TextView title = (TextView) window
				.findViewById(R.id.deleteensure_title);
		title.setText(R.string.dialog_cart_success);
		Button continuescan = (Button) window
				.findViewById(R.id.deleteensure_cancel);
		continuescan.setText(R.string.txt_detailorder_continuescan);
		continuescan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				return;
			}
		});
		Button tocashup = (Button) window.findViewById(R.id.deleteensure_sure);
		tocashup.setText(R.string.txt_detailorder_tocashup);
		tocashup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Intent intent = new Intent(OrderDetailsActivity.this,
						CartActivity.class);
				startActivity(intent);
				return;
			}
		});
	}

	// 处理取消预约和确认退款
	private void _dealDebook() {
		// The value comes from the server's unsubscribe field: 0 opens the unsubscribe screen, 3
		// asks to cancel the booking, 7 shows the refund notice, and any other value does nothing.
		int status = toconsumeOrderDetail.getDebook();
		switch (status) {
		case 0:
			// 去退订
			Intent intent = new Intent(this, UnsubscribeActivity.class);
			intent.putExtra("shopId", shopIdToJudge);
			intent.putExtra("ordersId", toconsumeOrderDetail.getOrdersId());
			// Request code 1 makes onActivityResult reload the order when the unsubscribe screen
			// returns RESULT_OK.
			startActivityForResult(intent, 1);
			break;
		case 3:
			// 取消预约（不退款）
			_showDebookCancelDialog();
			break;
		case 7:
			// 确认退款
			_showDebookRefundDialog();
			break;
		default:
			break;
		}
	}

	/** 取消预约框 */
	private void _showDebookCancelDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		int w = BaseApplication.mScreenWidth * 3 / 4;
		// This dialog is half the screen height, taller than the other confirmations.
		int h = BaseApplication.mScreenHeight / 2;
		window.setContentView(R.layout.dialog_close_style);
		window.setLayout(w, h);
		TextView content = (TextView) window
				.findViewById(R.id.dialogclosestyle_notice);
		String contentTxt = getString(R.string.txt_detailorder_debook_cancel_notice);
		// The notice pattern is filled with the audit_time string saved as debookingTime.
		contentTxt = String.format(contentTxt,
				toconsumeOrderDetail.getDebookingTime());
		content.setText(contentTxt);
		Button close = (Button) window.findViewById(R.id.dialogclosestyle_close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		Button cancel = (Button) window
				.findViewById(R.id.dialogclosestyle_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The dialog closes before the request starts; the outcome arrives later through
				// CancelLoadTask.
				dialog.dismiss();
				_debookNow(toconsumeOrderDetail.getOrdersId());
			}
		});
	}

	/** 确认退款框 */
	private void _showDebookRefundDialog() {
		// Informational only: its single button just dismisses the dialog and no request is sent.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		int w = BaseApplication.mScreenWidth * 3 / 4;
		int h = BaseApplication.mScreenHeight / 3;
		window.setContentView(R.layout.dialog_alert);
		window.setLayout(w, h);
		Button close = (Button) window.findViewById(R.id.sure_button);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		TextView title = (TextView) window.findViewById(R.id.alert_title);
		title.setText(R.string.txt_detailorder_debook_refund);
		XRTextView content = (XRTextView) window
				.findViewById(R.id.alert_content);
		content.setText(R.string.txt_detailorder_debook_refund_notice);
	}

	// 马上选购（参数：商品ID）已作废小票
	private void _recartNow(int goodsId) {
		// Request code 3 ties the result to _showEnsureDialog in onActivityResult.
		Intent intent = new Intent(this, GoodsCartActivity.class);
		intent.putExtra("goodsId", goodsId);
		startActivityForResult(intent, 3);
	}

	// 取消预约(参数：订单ID)
	private void _debookNow(String ordersId) {
		// Shares CancelLoadTask and its status handling with order cancellation and deletion.
		String params = "?ordersId=" + ordersId;
		String url = "https://m.api.orders.example/v1.0.5/shop/cancelunsubscribe";
		new CancelLoadTask().execute(url + params);
	}

	/**
	 * Same two-step build for a consumed order.
	 */
	private void _updateConsumedOrderDetailUI() {
		// 初始化view
		_initOrderConsumedViews();
		// 初始化events
		_initOrderConsumedEvent();
	}

	private void _initOrderConsumedViews() {
		// 显示删除按钮
		delete.setVisibility(View.VISIBLE);
		// The delete button was just made visible; only the consumed and voided builders do this,
		// and each sets the delete listener for its own bean.
		orderDetailListLayout.removeAllViews();
		String orderSource = consumedOrderDetail.getOrderSource();
		// Same source rule as the other builders, reading consumedOrderDetail.
		if ("1".equals(orderSource)) {
			View order_shop_details_consumed = inflater.inflate(
					R.layout.order_shop_details_consumed, null);
			autoLayout = (LinearLayout) order_shop_details_consumed
					.findViewById(R.id.orderdetailconsumed_shop_layout);
			// Header
			consumed_shop_shopName = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_shop_shopname);
			consumed_shop_shopName.setText(consumedOrderDetail.getShopName());
			consumed_shop_ordercode = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_shop_ordercode);
			consumed_shop_ordercode.setText(consumedOrderDetail.getOrdersCode());
			consumed_shop_consumeCode = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_shop_consumecode);
			consumed_shop_consumeCode.setText(consumedOrderDetail
					.getVerifyCode());
			consumed_shop_consumetime = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_shop_consumetime);
			consumed_shop_consumetime.setText(consumedOrderDetail
					.getConfirmTime());
			consumed_shop_staffName = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_shop_staff);
			consumed_shop_staffName.setText(consumedOrderDetail.getStaffName());
			consumedTotalNumber = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_total);
			consumedTotalNumber.setText(consumedOrderDetail.getValidNum());
			consumedTotalMoney = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_money);
			// Same two-decimal money format as the other shop layouts.
			String totalMoneyTxt = getString(R.string.txt_billtopay_header_money);
			totalMoneyTxt = String.format(totalMoneyTxt, NumFormatConvert
					.StrToFloat2Decimal(consumedOrderDetail.getMoney()));
			consumedTotalMoney.setText(totalMoneyTxt);
			consumedJudge = (Button) autoLayout
					.findViewById(R.id.orderdetailconsumed_judge);
			// Only an unreviewed order gets a click listener on the review button.
			if (consumedOrderDetail.isJudged()) {
				consumedJudge.setVisibility(View.INVISIBLE);
			} else {
				consumedJudge.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						_toShopJudge(consumedOrderDetail.getOrdersId(),
								consumedOrderDetail.getOrdersCode());
					}
				});
			}
			consumedRecart = (Button) autoLayout
					.findViewById(R.id.orderdetailconsumed_recart);
			// Buy again for a consumed order goes through the same againbuy request as the other
			// states.
			consumedRecart.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					_recartOrder(consumedOrderDetail.getOrdersId());
				}
			});
			// Listview
			consumedOrderList = (SlipListView) autoLayout
					.findViewById(R.id.orderdetailconsumed_list);
			// The adapter wraps consumedOrderDetailDatalist, refilled before message 0.
			consumedOrderListAdapter = new OrderDetailConsumedListAdapter(
					this, consumedOrderDetailDatalist);
			consumedOrderList.setAdapter(consumedOrderListAdapter);
			consumedOrderList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> viewGroup, View view,
						int position, long arg3) {
					OrderConsumedDetailData data = consumedOrderDetailDatalist
							.get(position);
					Intent intent = new Intent();
					intent.setClass(OrderDetailsActivity.this,
							NightClubInfoActivity.class);
					int shopId = data.getShopId();
					intent.putExtra("id", shopId);
					intent.putExtra("shopName", consumedOrderDetail
							.getShopName());// 已消费参数
					OrderDetailsActivity.this.startActivity(intent);
				}
			});
		} else if ("2".equals(orderSource)) {
			View orderDetailsConsumed = inflater.inflate(
					R.layout.order_details_consumed, null);
			autoLayout = (LinearLayout) orderDetailsConsumed
					.findViewById(R.id.orderdetailconsumed_layout);
			// UI
			consumedShopName = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_shopname);
			consumedOrderCode = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_ordercode);
			consumedConsumeCode = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_consumecode);
			consumedTime = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_consumetime);
			consumedNum = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_counsumeNum_header);
			consumedNumText = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_counsumeNum);
			consumedSeatName = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_counsumeSeat);
			consumedMoney = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_counsumeMoney);
			buttonLayout = autoLayout
					.findViewById(R.id.orderdetailconsumed_footer_layout);
			consumedButton = (Button) autoLayout
					.findViewById(R.id.orderdetailconsumed_commit);
			consumedStaff = (TextView) autoLayout
					.findViewById(R.id.orderdetailconsumed_staff);
			// ------UI填充
			consumedShopName.setText(consumedOrderDetail.getShopName());
			consumedOrderCode.setText(consumedOrderDetail.getOrdersCode());
			consumedConsumeCode.setText(consumedOrderDetail.getVerifyCode());
			consumedTime.setText(consumedOrderDetail.getConfirmTime());
			consumedNumText.setText(consumedOrderDetail.getValidNum());
			{
				// The goods names are joined only when a list is present.
				List<OrderConsumedDetailData> list = consumedOrderDetail
						.getOrderDetailList();
				if (list != null) {
					int len = list.size();
					String seatName = "";
					for (int i = 0; i < len; i++) {
						seatName += list.get(i).getGoodsName() + " ";
					}
					consumedSeatName.setText(seatName);
				}
			}
			consumedMoney.setText("￥" + consumedOrderDetail.getMoney());
			consumedStaff.setText(consumedOrderDetail.getStaffName());
			consumedNum
					.setText(getString(R.string.txt_salemanage_item_people_header));
			// A reviewed order hides the whole footer; otherwise its button is relabelled and
			// opens the review screen.
			if (consumedOrderDetail.isJudged()) {
				buttonLayout.setVisibility(View.GONE);
			} else {
				consumedButton.setText(getString(R.string.txt_detailorder_staff));
				consumedButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						_toShopJudge(consumedOrderDetail.getOrdersId(),
								consumedOrderDetail.getOrdersCode());
					}
				});
			}
		}
		orderDetailListLayout.addView(autoLayout);
	}

	private void _initOrderConsumedEvent() {
		// The delete listener reads the bean that the consumed parser filled.
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				_showDeleteEnsureDialog(consumedOrderDetail.getOrdersId());
			}
		});
	}

	// 删除确认框
	private void _showDeleteEnsureDialog(String orderId) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// A final copy so the anonymous listener below can capture the id.
		final String billId = orderId;
		Window window = dialog.getWindow();
		// Uses the width and height copied in init, whereas the other dialogs read BaseApplication
		// directly; the ratios 3/4 and 1/4 match theirs.
		int w = width * 3 / 4;
		int h = height / 4;
		window.setContentView(R.layout.dialog_deleteensure);
		window.setLayout(w, h);
		Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		Button sure = (Button) window.findViewById(R.id.deleteensure_sure);
		sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The delete request starts before the dialog closes; its result comes back
				// through handler.
				_delPaybillById(billId);
				dialog.dismiss();
			}
		});
	}

	/** 删除取消支付单 */
	private void _delPaybillById(String orderId) {
		// The query key here is orderid, spelled unlike the ordersId key sent by the other
		// requests; the response is read by _loadHttpCancelState.
		String params = "?orderid=" + orderId;
		String url = "https://m.api.orders.example/v1.0.5/shop/delorder";
		new CancelLoadTask().execute(url + params);
	}

	/**
	 * Same two-step build for a voided order.
	 */
	private void _updateInvalidOrderDetailUI() {
		// 初始化view
		_initOrderInvalidViews();
		// 初始化events
		_initOrderInvalidEvent();
	}

	private void _initOrderInvalidViews() {
		// 显示删除按钮
		delete.setVisibility(View.VISIBLE);
		orderDetailListLayout.removeAllViews();
		// Same source rule, reading invalidOrderDetail.
		String orderSource = invalidOrderDetail.getOrderSource();
		if ("1".equals(orderSource)) {
			View order_shop_details_invalid = inflater.inflate(
					R.layout.order_shop_details_invalid, null);
			// Header
			autoLayout = (LinearLayout) order_shop_details_invalid
					.findViewById(R.id.orderdetailinvalid_shop_layout);
			invalid_shop_shopName = (TextView) autoLayout
					.findViewById(R.id.orderdetailinvalid_shop_shopname);
			invalid_shop_shopName.setText(invalidOrderDetail.getShopName());
			invalid_shop_orderCode = (TextView) autoLayout
					.findViewById(R.id.orderdetailinvalid_shop_ordercode);
			invalid_shop_orderCode.setText(invalidOrderDetail.getOrdersCode());
			invalid_shop_createTime = (TextView) autoLayout
					.findViewById(R.id.orderdetailinvalid_shop_createtime);
			invalid_shop_createTime.setText(invalidOrderDetail.getCreateTime());
			invalid_shop_staffName = (TextView) autoLayout
					.findViewById(R.id.orderdetailinvalid_shop_staff);
			invalid_shop_staffName.setText(invalidOrderDetail.getStaffName());
			invalidTotalNumber = (TextView) autoLayout
					.findViewById(R.id.orderdetailinvalid_total);
			invalidTotalNumber.setText(invalidOrderDetail.getValidNum());
			invalidTotalMoney = (TextView) autoLayout
					.findViewById(R.id.orderdetailinvalid_money);
			// Same two-decimal money format as the other shop layouts.
			String totalMoneyTxt = getString(R.string.txt_billtopay_header_money);
			totalMoneyTxt = String.format(totalMoneyTxt, NumFormatConvert
					.StrToFloat2Decimal(invalidOrderDetail.getMoney()));
			invalidTotalMoney.setText(totalMoneyTxt);
			invalidRecart = (Button) autoLayout
					.findViewById(R.id.orderdetailinvalid_recart);
			invalidRecart.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// 重新购买
					_recartOrder(invalidOrderDetail.getOrdersId());
				}
			});
			// Listview
			invalidOrderList = (SlipListView) autoLayout
					.findViewById(R.id.orderdetailinvalid_list);
			// The adapter wraps invalidOrderDetailDatalist, refilled before message 0.
			invalidOrderListAdapter = new OrderDetailInvalidListAdapter(this,
					invalidOrderDetailDatalist);
			invalidOrderList.setAdapter(invalidOrderListAdapter);
			invalidOrderList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> viewGroup, View view,
						int position, long arg3) {
					OrderInvalidDetailData data = invalidOrderDetailDatalist
							.get(position);
					Intent intent = new Intent();
					intent.setClass(OrderDetailsActivity.this,
							NightClubInfoActivity.class);
					int shopId = data.getShopId();
					intent.putExtra("id", shopId);
					intent.putExtra("shopName", invalidOrderDetail
							.getShopName());// 已作废参数
					OrderDetailsActivity.this.startActivity(intent);
				}
			});
		} else if ("2".equals(orderSource)) {
			View viewLayer = inflater.inflate(R.layout.order_details_invalid,
					null);
			autoLayout = (LinearLayout) viewLayer
					.findViewById(R.id.orderdetailinvalid_layout);
			// UI
			invalidShopName = (TextView) autoLayout
					.findViewById(R.id.orderdetailinvalid_shopname);
			invalidShopName.setText(invalidOrderDetail.getShopName());
			invalidOrderCode = (TextView) autoLayout
					.findViewById(R.id.orderdetailinvalid_ordercode);
			invalidOrderCode.setText(invalidOrderDetail.getOrdersCode());
			invalidStaff = (TextView) autoLayout
					.findViewById(R.id.orderdetailinvalid_staff);
			invalidStaff.setText(invalidOrderDetail.getStaffName());
			invalidSeatName = (TextView) autoLayout
					.findViewById(R.id.orderdetailinvalid_counsumeSeat);
			List<OrderInvalidDetailData> list = invalidOrderDetail
					.getOrderDetailList();
			// The goods names are joined only when a list is present.
			if (list != null) {
				int len = list.size();
				String seatName = "";
				for (int i = 0; i < len; i++) {
					seatName += list.get(i).getGoodsName() + " ";
				}
				invalidSeatName.setText(seatName);
			}
			invalidCreateTime = (TextView) autoLayout
					.findViewById(R.id.orderdetailinvalid_consumetime);
			invalidCreateTime.setText(invalidOrderDetail.getArriveTime());
			invalidMoney = (TextView) autoLayout
					.findViewById(R.id.orderdetailinvalid_counsumeMoney);
			invalidMoney.setText("￥" + invalidOrderDetail.getMoney());
			invalidStatus = (TextView) autoLayout
					.findViewById(R.id.orderdetailinvalid_status);
			invalidStatus.setText(invalidOrderDetail.getStatusDes());
			invalidNum = (TextView) autoLayout
					.findViewById(R.id.orderdetailinvalid_counsumeNum);
			invalidNum.setText(invalidOrderDetail.getValidNum());
		}
		orderDetailListLayout.addView(autoLayout);
	}

	private void _initOrderInvalidEvent() {
		// Delete for a voided order passes its own order id to the shared confirmation dialog.
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				_showDeleteEnsureDialog(invalidOrderDetail.getOrdersId());
			}
		});
	}

	private void _refreshOrderDetailInvalidTotalUI() {
		// 更新价格
		String money = getString(R.string.txt_billtopay_header_money);
		String.format(money, orderDetail.getMoney());
		String coin = getString(R.string.txt_billtopay_header_moneyextra);
		String.format(coin, orderDetail.getPaoMoney());
	}

	private void _setOrderDetailListItemCheckStatus(int index, boolean check) {
		_calOrderDetailListItemCheckTotalInfo();
		_refreshOrderDetailInvalidTotalUI();
	}

	private void _calOrderDetailListItemCheckTotalInfo() {
	}

	// 再次购买
	private void _rebuyNow(String goodsId) {
		// Asks the server to buy one unit of the goods item now; LoadBuyitnowTask turns the reply
		// into a GoodsBuy and posts message 1.
		String url = "https://m.api.orders.example/v1.0.5/shop/buyitnow?targetId="
				+ goodsId + "&type=2&num=1&platform=2";
		new LoadBuyitnowTask().execute(url);
	}

	/** 加载数据 */
	private void _loadOrderDetailData() {
		// The three values read from the intent form the query; with the -1 defaults they are sent
		// as "-1".
		String params = "?ordersId=" + ordersId + "&type=" + type + "&status="
				+ status;
		String url = "https://m.api.orders.example/v1.0.5/orders/orderDetail";
		new LoadTask().execute(url + params);
	}

	/** 解析json数据 */
	private void _loadJasonOrderDetailsData(String url) {
		// Runs on LoadTask's worker thread, so the parsers below may block on the network and must
		// touch the UI only through handler.
		switch (status) {
		case 1:
			_loadJasonTopayOrderDetailsData(url);
			break;
		case 2:
			_loadJasonToconsumeOrderDetailsData(url);
			break;
		case 3:
			_loadJasonInvalidOrderDetailsData(url);
			break;
		case 4:
			_loadJasonConsumedOrderDetailsData(url);
			break;
		default:
			break;
		}
	}

	/** 解析待付款订单数据 */
	private void _loadJasonTopayOrderDetailsData(String url) {
		// Goods rows are collected into a local list first; the shared list is replaced only after
		// the whole parse succeeds.
		List<OrderDetailData> list = new ArrayList<OrderDetailData>();
		try {
			// The request sends the session id with UTF-8 and the 3000 argument; a null or empty
			// reply is treated as a failed network call and posts -1.
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, this);
			if (TextUtils.isEmpty(jsonResult)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject,
						"result", null);
				// A missing result object or errNo throws, and the catch below only prints the
				// trace, so no message is posted and the screen stays empty after the loading
				// dialog closes.
				int errNo = errObject.getInt("errNo");
				// Code 0 builds the bean; each listed error code keeps errMessage and posts the
				// code, returning before the shared list is touched.
				switch (errNo) {
				case 0:
					// Each getString and getInt throws JSONException when its key is missing,
					// which aborts the whole parse into the catch block.
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject,
							"data", null);
					// 解析jason逻辑
					String ordersId = dataJson.getString("ordersId");
					String ordersCode = dataJson.getString("ordersCode");
					String orderSource = dataJson.getString("orderSource");
					String scheduledPer = dataJson.getString("scheduledPer");
					String createTime = dataJson.getString("createTime");
					String lockTime = dataJson.getString("lockTime");
					String serverTime = dataJson.getString("serverTime");
					String validNum = dataJson.getString("validNum");
					String money = dataJson.getString("money");
					String paoMoney = dataJson.getString("paoMoney");
					String shopId = dataJson.getString("shopId");
					String shopName = dataJson.getString("shopName");
					String staffName = dataJson.getString("staffName");
					String arriveTime = dataJson.getString("arriveTime");

					JSONArray array = JSONUtils.getJSONArray(dataJson,
							"goodsList", null);
					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject item = array.getJSONObject(i);
						String goodsId = item.getString("goodsId");
						int goodsShopId = item.getInt("shopId");
						String goodsName = item.getString("goodsName");
						String imageUrl = item.getString("imageUrl");
						String goodsNum = item.getString("goodsNum");
						String totalPrice = item.getString("totalPrice");
						String totalPao = item.getString("totalPao");
						OrderDetailData data = new OrderDetailData();
						data.setGoodsId(goodsId);
						data.setShopId(goodsShopId);
						data.setImageUrl(imageUrl);
						data.setGoodsNum(goodsNum);
						data.setTotalPrice(totalPrice);
						data.setTotalPao(totalPao);
						data.setGoodsName(goodsName);
						list.add(data);
					}
					orderDetail = new OrderDetail();
					orderDetail.setOrdersId(ordersId);
					orderDetail.setOrdersCode(ordersCode);
					orderDetail.setOrderSource(orderSource);
					orderDetail.setScheduledPer(scheduledPer);
					orderDetail.setCreateTime(createTime);
					orderDetail.setLockTime(lockTime);
					orderDetail.setServerTime(serverTime);
					orderDetail.setValidNum(validNum);
					orderDetail.setMoney(money);
					orderDetail.setPaoMoney(paoMoney);
					orderDetail.setShopId(shopId);
					orderDetail.setShopName(shopName);
					orderDetail.setArriveTime(arriveTime);
					orderDetail.setStaffName(staffName);
					orderDetail.setOrderDetailList(list);
					break;
				case 1002:
				case 1004:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
					errMsg = errObject.getString("errMessage");
					handler.sendEmptyMessage(errNo);
					return;
				default:
					break;
				}
				// Refilled in place on this worker thread before message 0 is posted, so the
				// adapter built on the main thread sees the full list.
				orderDetailDatalist.clear();
				orderDetailDatalist.addAll(list);
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 解析待消费订单数据 */
	private void _loadJasonToconsumeOrderDetailsData(String url) {
		List<ToconsumeOrderDetailData> list = new ArrayList<ToconsumeOrderDetailData>();
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, this);

			if (TextUtils.isEmpty(jsonResult)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject,
						"result", null);
				// Same errNo handling as the to-pay parser.
				int errNo = errObject.getInt("errNo");
				switch (errNo) {
				case 0:
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject,
							"data", null);
					String validNum = dataJson.getString("validNum");
					String money = dataJson.getString("money");
					String paoMoney = dataJson.getString("paoMoney");
					String ordersId = dataJson.getString("ordersId");
					String ordersCode = dataJson.getString("ordersCode");
					String orderSource = dataJson.getString("orderSource");
					String scheduledPer = dataJson.getString("scheduledPer");
					String verifyCode = dataJson.getString("verifyCode");
					// The unsubscribe value is later switched on in _dealDebook and compared with
					// 0 for the review button.
					int debook = dataJson.getInt("unsubscribe");
					String debookingTime = dataJson.getString("audit_time");
					String arriveTime = dataJson.getString("arriveTime");

					String consumeTime = dataJson.getString("consumeTime");
					String validGoodsNum = dataJson.getString("validGoodsNum");
					String invalidNum = dataJson.getString("invalidGoodNum");
					String shopName = dataJson.getString("shopName");
					String debookStatus = dataJson.getString("unsubscribeStatus");
					String staffName = dataJson.getString("staffName");
					boolean judgeFlag = false;
					// The three flags are true only when their server field equals exactly 1:
					// evalStatus gives judged, consumeStatus gives valid, and is_unsub gives
					// unsubscribe enabled.
					if (1 == dataJson.getInt("evalStatus")) {
						judgeFlag = true;
					}
					boolean isOrderValid = false;
					if (1 == dataJson.getInt("consumeStatus")) {
						isOrderValid = true;
					}
					boolean isDebookEnable = false;
					if (1 == dataJson.getInt("is_unsub")) {
						isDebookEnable = true;
					}

					// goodsList
					JSONArray array = JSONUtils.getJSONArray(dataJson,
							"goodsList", null);
					if (array != null) {
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject item = array.getJSONObject(i);
							String goodsId = item.getString("goodsId");
							String goodsName = item.getString("goodsName");
							// Overwritten for each item, so the last item's shop wins; items with
							// shopId 5 then 8 leave 8 for the review and unsubscribe screens.
							shopIdToJudge = item.getInt("shopId");
							String imageUrl = item.getString("imageUrl");
							String expireTime = item.getString("expireTime");
							String orderStatus = item.getString("orderStatus");
							String goodsNum = item.getString("goodsNum");
							String totalPrice = item.getString("totalPrice");
							String totalPao = item.getString("totalPao");
							ToconsumeOrderDetailData data = new ToconsumeOrderDetailData();
							data.setGoodsId(goodsId);
							data.setGoodsName(goodsName);
							data.setShopId(shopIdToJudge);
							data.setImageUrl(imageUrl);
							data.setExpireTime(expireTime);
							data.setOrderStatus(orderStatus);
							data.setGoodsNum(goodsNum);
							data.setTotalPrice(totalPrice);
							data.setTotalPao(totalPao);
							list.add(data);
						}
					}
					// The bean is replaced whole, so no value from an earlier load survives a
					// reload.
					toconsumeOrderDetail = new ToconsumeOrderDetail();
					toconsumeOrderDetail.setValidNum(validNum);
					toconsumeOrderDetail.setMoney(money);
					toconsumeOrderDetail.setPaoMoney(paoMoney);
					toconsumeOrderDetail.setOrdersId(ordersId);
					toconsumeOrderDetail.setOrdersCode(ordersCode);
					toconsumeOrderDetail.setOrderSource(orderSource);
					toconsumeOrderDetail.setScheduledPer(scheduledPer);
					toconsumeOrderDetail.setVerifyCode(verifyCode);
					toconsumeOrderDetail.setDebook(debook);
					toconsumeOrderDetail.setDebookingTime(debookingTime);
					toconsumeOrderDetail.setArriveTime(arriveTime);
					toconsumeOrderDetail.setConsumeTime(consumeTime);
					toconsumeOrderDetail.setValidGoodsNum(validGoodsNum);
					toconsumeOrderDetail.setInvalidNumber(invalidNum);
					toconsumeOrderDetail.setShopName(shopName);
					toconsumeOrderDetail.setDebookStatus(debookStatus);
					toconsumeOrderDetail.setStaffName(staffName);
					toconsumeOrderDetail.setJudged(judgeFlag);
					toconsumeOrderDetail.setOrderValid(isOrderValid);
					toconsumeOrderDetail.setDebookEnable(isDebookEnable);
					toconsumeOrderDetail.setOrderDetailList(list);
					break;
				case 1002:
				case 1004:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
					errMsg = errObject.getString("errMessage");
					handler.sendEmptyMessage(errNo);
					return;
				default:
					break;
				}
				// Refilled in place, as in the other parsers, before message 0.
				toconsumeOrderDetailDatalist.clear();
				toconsumeOrderDetailDatalist.addAll(list);
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 解析已消费订单数据 */
	private void _loadJasonConsumedOrderDetailsData(String url) {
		List<OrderConsumedDetailData> list = new ArrayList<OrderConsumedDetailData>();
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, this);
			if (TextUtils.isEmpty(jsonResult)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject,
						"result", null);
				// Same errNo handling as the other parsers.
				int errNo = errObject.getInt("errNo");
				switch (errNo) {
				case 0:
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject,
							"data", null);
					String ordersId = dataJson.getString("ordersId");
					String ordersCode = dataJson.getString("ordersCode");
					String verifyCode = dataJson.getString("verifyCode");
					String confirmTime = dataJson.getString("confirmTime");
					String orderSource = dataJson.getString("orderSource");
					String payTime = dataJson.getString("payTime");
					String payMent = dataJson.getString("payMent");
					String validNum = dataJson.getString("validNum");
					String money = dataJson.getString("money");
					String paoMoney = dataJson.getString("paoMoney");
					int shopId = dataJson.getInt("shopId");
					String shopName = dataJson.getString("shopName");
					String staffName = dataJson.getString("staffName");
					boolean judgeFlag = false;
					// Only evalStatus equal to 1 marks the order reviewed, which hides the review
					// controls.
					if (1 == dataJson.getInt("evalStatus")) {
						judgeFlag = true;
					}

					// goodsList
					JSONArray array = JSONUtils.getJSONArray(dataJson,
							"goodsList", null);
					if (array != null) {
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject item = array.getJSONObject(i);
							String goodsId = item.getString("goodsId");
							// Last item's shopId wins, as in the to-consume parser.
							shopIdToJudge = item.getInt("shopId");
							String goodsName = item.getString("goodsName");
							String imageUrl = item.getString("imageUrl");
							String goodsNum = item.getString("goodsNum");
							String totalPrice = item.getString("totalPrice");
							String totalPao = item.getString("totalPao");
							OrderConsumedDetailData data = new OrderConsumedDetailData();
							data.setGoodsId(goodsId);
							data.setShopId(shopIdToJudge);
							data.setGoodsName(goodsName);
							data.setImageUrl(imageUrl);
							data.setGoodsNum(goodsNum);
							data.setTotalPrice(totalPrice);
							data.setTotalPao(totalPao);
							list.add(data);
						}
					}
					consumedOrderDetail = new OrderConsumedDetail();
					consumedOrderDetail.setOrdersId(ordersId);
					consumedOrderDetail.setOrdersCode(ordersCode);
					consumedOrderDetail.setVerifyCode(verifyCode);
					consumedOrderDetail.setConfirmTime(confirmTime);
					consumedOrderDetail.setPayTime(payTime);
					consumedOrderDetail.setPayMent(payMent);
					consumedOrderDetail.setValidNum(validNum);
					consumedOrderDetail.setOrderSource(orderSource);
					consumedOrderDetail.setMoney(money);
					consumedOrderDetail.setPaoMoney(paoMoney);
					consumedOrderDetail.setShopId(shopId);
					consumedOrderDetail.setShopName(shopName);
					consumedOrderDetail.setStaffName(staffName);
					consumedOrderDetail.setJudged(judgeFlag);
					consumedOrderDetail.setOrderDetailList(list);
					break;
				case 1002:
				case 1004:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
					errMsg = errObject.getString("errMessage");
					handler.sendEmptyMessage(errNo);
					return;
				default:
					break;
				}
				// Refilled in place before message 0.
				consumedOrderDetailDatalist.clear();
				consumedOrderDetailDatalist.addAll(list);
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 解析已作废订单数据 */
	private void _loadJasonInvalidOrderDetailsData(String url) {
		List<OrderInvalidDetailData> list = new ArrayList<OrderInvalidDetailData>();
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, this);
			if (TextUtils.isEmpty(jsonResult)) {
				Log.v(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject,
						"result", null);
				// Same errNo handling as the other parsers.
				int errNo = errObject.getInt("errNo");
				switch (errNo) {
				case 0:
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject,
							"data", null);
					String validNum = dataJson.getString("validNum");
					String money = dataJson.getString("money");
					String paoMoney = dataJson.getString("paoMoney");
					String ordersId = dataJson.getString("ordersId");
					String ordersCode = dataJson.getString("ordersCode");
					String orderSource = dataJson.getString("orderSource");
					String scheduledPer = dataJson.getString("scheduledPer");
					String orderStatus = dataJson.getString("orderStatus");
					String createTime = dataJson.getString("createTime");
					String arriveTime = dataJson.getString("arriveTime");
					int shopId = dataJson.getInt("shopId");
					String shopName = dataJson.getString("shopName");
					String staffName = dataJson.getString("staffName");
					JSONArray array = JSONUtils.getJSONArray(dataJson,
							"goodsList", null);
					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject item = array.getJSONObject(i);
						String goodsId = item.getString("goodsId");
						// Last item's shopId wins, as in the other parsers.
						shopIdToJudge = item.getInt("shopId");
						String goodsName = item.getString("goodsName");
						String imageUrl = item.getString("imageUrl");
						String goodsNum = item.getString("goodsNum");
						String totalPrice = item.getString("totalPrice");
						String totalPao = item.getString("totalPao");
						OrderInvalidDetailData data = new OrderInvalidDetailData();
						data.setGoodsId(goodsId);
						data.setShopId(shopIdToJudge);
						data.setGoodsName(goodsName);
						data.setImageUrl(imageUrl);
						data.setGoodsNum(goodsNum);
						data.setTotalPrice(totalPrice);
						data.setTotalPao(totalPao);
						list.add(data);
					}
					invalidOrderDetail = new OrderInvalidDetail();
					invalidOrderDetail.setValidNum(validNum);
					invalidOrderDetail.setMoney(money);
					invalidOrderDetail.setPaoMoney(paoMoney);
					invalidOrderDetail.setOrdersId(ordersId);
					invalidOrderDetail.setOrdersCode(ordersCode);
					invalidOrderDetail.setOrderSource(orderSource);
					invalidOrderDetail.setScheduledPer(scheduledPer);
					invalidOrderDetail.setOrderStatus(orderStatus);
					invalidOrderDetail.setCreateTime(createTime);
					invalidOrderDetail.setArriveTime(arriveTime);
					invalidOrderDetail.setShopId(shopId);
					invalidOrderDetail.setShopName(shopName);
					invalidOrderDetail.setStaffName(staffName);
					invalidOrderDetail.setOrderDetailList(list);
					break;
				case 1002:
				case 1004:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
					errMsg = errObject.getString("errMessage");
					handler.sendEmptyMessage(errNo);
					return;
				default:
					break;
				}
				// Refilled in place before message 0.
				invalidOrderDetailDatalist.clear();
				invalidOrderDetailDatalist.addAll(list);
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加载取消订单状态
	private void _loadHttpCancelState(String url) {
		// Shared by cancel, unsubscribe and delete: a data status of 1 posts 1000, which closes
		// the screen with RESULT_OK, and any other status posts 1002.
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, this);
			if (TextUtils.isEmpty(jsonResult)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject,
						"result", null);
				// Unlike the detail parsers, the listed error codes break instead of return, but
				// nothing follows the switch here, so the effect is the same.
				int errNo = errObject.getInt("errNo");
				switch (errNo) {
				case 0:
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject,
							"data", null);
					int statusToJudge = dataJson.getInt("status");
					if (statusToJudge == 1) {
						handler.sendEmptyMessage(1000);
					} else {
						handler.sendEmptyMessage(1002);
					}
					break;
				case 1002:
				case 1004:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
					errMsg = errObject.getString("errMessage");
					handler.sendEmptyMessage(errNo);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 注册列表项操作广播
	private void _registerOrderDetailActionBroadcast() {
		// Guarding on the field keeps a second onResume from registering another receiver;
		// onDestroy resets it to null.
		if (receiveOrderDetailActionBroadCast == null) {
			receiveOrderDetailActionBroadCast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			String flagA = "OrderDetailItemAction";
			String flagC = "OrderDetailItemCheck";
			filter.addAction(flagA);
			filter.addAction(flagC);
			// Listens for the two item actions sent by the list adapters.
			BroadcastHelper.registerReceiver(this, receiveOrderDetailActionBroadCast, filter);
		}
	}

	private void _unregisterOrderDetailActionBroadcast() {
		// Unregisters through the activity while registration goes through BroadcastHelper.
		unregisterReceiver(receiveOrderDetailActionBroadCast);
		receiveOrderDetailActionBroadCast = null;
	}

	/**
	 * Receives item actions from the list rows. "OrderDetailItemAction" carries typeA and
	 * position: type 1 buys the item now and type 3 opens the cart screen for it.
	 * "OrderDetailItemCheck" carries typeC and position and runs the check helpers.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String flag = intent.getAction();
			if (flag.equals("OrderDetailItemAction")) {
				int type = intent.getIntExtra("typeA", -1);
				int index = intent.getIntExtra("position", -1);
				// The position indexes orderDetailDatalist, the to-pay goods list.
				OrderDetailData data = orderDetailDatalist.get(index);
				String goodsId = data.getGoodsId();
				switch (type) {
				case 1:
					_rebuyNow(goodsId);// 上传商品ID
					break;
				case 3:
					// The goods id string is converted to int because GoodsCartActivity receives
					// it as an int extra.
					_recartNow(NumFormatConvert.StrToInt(goodsId));
					break;
				default:
					break;
				}
			} else if (flag.equals("OrderDetailItemCheck")) {
				boolean check = intent.getBooleanExtra("typeC", false);
				int index = intent.getIntExtra("position", -1);
				_setOrderDetailListItemCheckStatus(index, check);
			}
		}
	}

	/**
	 * Runs the buy-now request off the main thread and hands the parsed item to handler as message
	 * 1; errors go out as their codes.
	 */
	private class LoadBuyitnowTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				String jsonResult = NetTool.readTxtFileWithSessionid(
						params[0], "UTF-8", 3000,
						OrderDetailsActivity.this);
				// Only a null reply is skipped here; an empty string reaches the JSONObject
				// constructor, throws, and is caught.
				if (jsonResult != null) {
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject flagObj = new JSONObject(
							jsonObj.getString("result"));
					// The result value is read as a string and parsed again, so it must be a JSON
					// object or a JSON string holding one.
					int errNo = flagObj.getInt("errNo");
					switch (errNo) {
					case 0:
						String dataStr = jsonObj.getString("data");
						JSONObject resultObj = new JSONObject(dataStr);
						if (resultObj != null) {
							String id = resultObj.getString("id");
							String goodsId = resultObj.getString("goodsId");
							String goodsName = resultObj
									.getString("goodsName");
							int goodsNum = resultObj.getInt("goodsNum");
							String price = resultObj.getString("price");
							String paoMoney = resultObj
									.getString("paoMoney");
							String shopName = resultObj
									.getString("shopName");
							GoodsBuy buy = new GoodsBuy();
							// Integer.parseInt throws when id is not numeric; the catch below
							// swallows it and nothing is posted.
							buy.setId(Integer.parseInt(id));
							buy.setGoodsId(goodsId);
							buy.setGoodsName(goodsName);
							buy.setGoodsNum(goodsNum);
							buy.setPrice(price);
							buy.setPaoMoney(paoMoney);
							buy.setShopName(shopName);
							Message msg = new Message();
							// Message 1 makes handler open GoodsModifyNumActivity with this
							// GoodsBuy as the "obj" extra.
							msg.what = 1;
							msg.obj = buy;
							handler.sendMessage(msg);
						}
						break;
					case 1002:
					case 1004:
					case 1007:
					case 1008:
					case 1009:
					case 1010:
						errMsg = flagObj.getString("errMessage");
						handler.sendEmptyMessage(errNo);
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	// 重新购买并结算
	private class LoadRecartNowTask extends AsyncTask<String, Void, Void> {
		/**
		 * Runs the buy-again request: a data status of 1 posts 2, which shows a toast and opens
		 * the cart, any other status posts 1002, and an empty reply posts -1.
		 */
		@Override
		protected Void doInBackground(String... params) {
			try {
				String jsonResult = NetTool.readTxtFileWithSessionid(
						params[0], "UTF-8", 3000,
						OrderDetailsActivity.this);
				if (TextUtils.isEmpty(jsonResult)) {
					handler.sendEmptyMessage(-1);
				} else {
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject flagObj = new JSONObject(
							jsonObj.getString("result"));
					int errNo = flagObj.getInt("errNo");
					switch (errNo) {
					case 0:
						String dataStr = jsonObj.getString("data");
						JSONObject resultObj = new JSONObject(dataStr);
						if (resultObj != null) {
							int status = resultObj.getInt("status");
							if (status == 1) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(1002);
							}
						}
						break;
					case 1002:
					case 1004:
					case 1007:
					case 1008:
					case 1009:
					case 1010:
						errMsg = flagObj.getString("errMessage");
						handler.sendEmptyMessage(errNo);
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Loads and parses the order on a worker thread; the parser itself posts to handler, so the
	 * returned url is not used for the result.
	 */
	private class LoadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			// Parsing happens here on the worker thread, and the parser posts message 0 or an
			// error code itself.
			_loadJasonOrderDetailsData(strUrl);
			return strUrl;

		}

		@Override
		protected void onPostExecute(String str) {
			// Runs on the main thread after the parse, whatever its outcome, so the loading dialog
			// never stays open; message 0 may be handled before or after this.
			hideDialog();
		}
	}

	/**
	 * Runs the cancel, unsubscribe and delete requests; all results reach the user through handler
	 * messages, so nothing is done after execution.
	 */
	private class CancelLoadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			_loadHttpCancelState(strUrl);
			return strUrl;

		}

		@Override
		protected void onPostExecute(String str) {

		}
	}

	/**
	 * Creates the dialog lazily, since hideDialog sets the field back to null.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = new LoadingDialog(this);
		}
		dialog.show();
	}

	/**
	 * Does nothing when no dialog is showing, so a repeated call has no effect.
	 */
	private void hideDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// Cleared so a later showDialog builds a fresh dialog.
			dialog = null;
		}
	}
}

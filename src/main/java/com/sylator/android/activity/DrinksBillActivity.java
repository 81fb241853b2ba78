/*
 * Shows the user's orders in four swipeable tabs: to pay, to consume, consumed and invalid. Each
 * tab has a pull-to-refresh grid filled from the order-list endpoint, sent with status 1, 2, 4 or
 * 3 and paged by an offset. Loader tasks fetch and parse JSON on a worker thread, append the new
 * page to a copy of the current list and post it to the handler. On the main thread the handler
 * swaps the list in and refreshes only the tab at prevIndex. drinkBillType (1-4) and prevIndex
 * (0-3) track the shown tab, the select* fields filter every list request, and adapters report
 * item actions through broadcasts registered in onResume.
 */
package com.sylator.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.BillConsumedListAdapter;
import com.sylator.android.adapter.BillInvalidListAdapter;
import com.sylator.android.adapter.BillToconsumeListAdapter;
import com.sylator.android.adapter.BillTopayListApdater;
import com.sylator.android.adapter.DrinkbillPagerAdapter;
import com.sylator.android.bean.BaseShopInfo;
import com.sylator.android.bean.BillConsumedData;
import com.sylator.android.bean.BillInvalidData;
import com.sylator.android.bean.BillToconsumeData;
import com.sylator.android.bean.BillTopayData;
import com.sylator.android.bean.BillTopayDetailData;
import com.sylator.android.dialog.BillSelectDialogActivity;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.util.Constants;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.ToastHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢购订单界面
 */
public class DrinksBillActivity extends Activity {
	
	private final String TAG = "DrinksBillActivity";
	
	private LinearLayout back = null;
	private LinearLayout billType = null;
	
	
	private List<BaseShopInfo> shopList = new ArrayList<BaseShopInfo>();// 商家列表
	
	
	/**
	 * The three filter values go out as the mark, orderStatus and shopId parameters on every
	 * order-list request. _loadDrinksBillData sets them from the filter dialog's result, and they
	 * stay in force until the next result.
	 */
	private int selectMark = 0;// 筛选标示
	private int selectStatus = 0;// 订单状态筛选
	private int selectShop = 0;// 已选商家的ID值
	
	private Button billTopay = null;// 待付款
	private Button billToconsume = null;// 待消费
	private Button billConsumed = null;// 已消费
	private Button billInvalid = null;// 已失效
	private ImageView billPagerCursor = null;// 切换滑动分割线
	/**
	 * _loadBillPager sets prevIndex to drinkBillType - 1. The page listener relies on that pairing
	 * to tell whether a settled page has been loaded yet.
	 */
	private int drinkBillType = 1;// 订单类型， 1:待付款，2:待消费，3:已消费，4:已失效 默认1
	/**
	 * Pixels from the left of each quarter-width tab slot to the cursor image, centring the image
	 * in its slot; computed in init.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Index of the current page, 0-3. It picks which tab _refreshUI redraws, which status
	 * _getBillStatus reports and where the cursor animation starts.
	 */
	private int prevIndex = 0;// 前一个页卡索引
	private ViewPager billPager = null;// 订单Pager
	private List<View> billPagerViews = null;
	private View pagerTopay = null;
	private View pagerToconsume = null;
	private View pagerConsumed = null;
	private View pagerInvalid = null;
	private LayoutInflater inflater = null;
	
	/********************************************************************************************/
	/**
	 * 待付款
	 */
	
	private PullToRefreshGridView listTopay = null;// 待付款列表
	private BillTopayListApdater listTopayAdapter = null;// 待付款订单适配器
	private CheckBox billTopayAll;// 全选
	/**
	 * One-shot flag. A single item's change can leave only some items checked, and the select-all
	 * box is then unchecked in code. The flag makes the listener skip that one call, so the other
	 * items keep their check marks.
	 */
	private boolean isItemCheck = false;// item是否选中 
	private TextView billTopayEmpty = null;// 待付款空列表通知
	private TextView billTopayTotal = null;// 订单总数量
	private TextView billTopayNumber = null;// 酒数量总数量
	private TextView billTopayMoney = null;// 总价格
	private TextView billTopayCoin = null;// 附加泡币
	private Button billTopayCommit = null;// 提交
	private List<BillTopayData> billTopayList = new ArrayList<BillTopayData>();// 待付款订单数据
	/**
	 * Paging offset sent as "once" by the to-pay, to-consume and consumed loads. Each load sets it
	 * to the accumulated list size, and it returns to 0 when a tab reloads from its first page.
	 * The three tabs share this one field.
	 */
	private int count = 0;// 分页加载列表个数
	/**
	 * Set when a returned page's length is not a multiple of the page size, which marks the last
	 * page of to-pay orders.
	 */
	private boolean isLastTopay = false;
	/**
	 * Set just before a cancel request so that CancelLoadTask.onPostExecute takes the cancel path
	 * rather than the delete path. That method clears it again.
	 */
	private boolean isCancel = false;
	/**
	 * Handler codes 100-103 switch a grid to pull-from-start only. This turns off pull-up paging
	 * once the whole list is shorter than one page.
	 */
	private static final int PULL_CHANGE_PAY = 100;// 待付款拉动隐藏
	private static final int PULL_CHANGE_CONSUME = 101;// 待消费拉动隐藏
	private static final int PULL_CHANGE_CONSUMED = 102;// 已消费拉动隐藏
	private static final int PULL_CHANGE_INVALID = 103;// 已失效拉动隐藏
	
	/**
	 * Footer totals for the to-pay tab, kept as display text. _refreshTopayTotalUI writes them
	 * into the footer; the two calculation methods and the uncheck-all branch set them.
	 */
	private String billTopayTotalTxt = "0";// 订单总数量
	private String billTopayNumberTxt = "0";// 酒数量总数量
	private String billTopayMoneyTxt = "0";// 总价格
	private String billTopayCoinTxt = "0";// 附加泡币
	private RelativeLayout billTopayFooter = null;// 底部总体信息
	private View billTopayFooterDiv = null;
	
	
	/********************************************************************************************/
	/**
	 * 待消费
	 */
	private PullToRefreshGridView listToconsume = null;// 待消费列表
	private BillToconsumeListAdapter listToconsumeAdapter = null;// 待消费订单适配器
	private TextView billToconsumeEmpty = null;// 待消费空列表通知
	private TextView billToconsumeTotal = null;// 有效订单总数量
	private TextView billToconsumeInvalidTotal = null;// 失效订单总数量
	private List<BillToconsumeData> billToconsumeList = new ArrayList<BillToconsumeData>();// 待消费订单数据
	private boolean isLastToconsume = false;
	/**
	 * Header counts for the to-consume tab, taken from the validNum and invalidNum fields of each
	 * successful response.
	 */
	private String billToconsumeTotalTxt = "0";// 有效订单总数量
	private String billToconsumeInvalidTotalTxt = "0";// 失效订单总数量
	
	/********************************************************************************************/
	/**
	 * 已消费
	 */
	private PullToRefreshGridView listConsumed = null;// 已消费列表
	private BillConsumedListAdapter listConsumedAdapter = null;// 已消费订单适配器
	private TextView billConsumedEmpty = null;// 已消费空列表通知
	private TextView billConsumedTotal = null;// 已消费数量
	private List<BillConsumedData> billConsumedList = new ArrayList<BillConsumedData>();// 已消费订单数据
	private boolean isLastConsumed = false;
	/**
	 * Taken from the validNum field of each successful consumed-list response.
	 */
	private String billConsumedTotalTxt = "0";// 已消费数量
	
	/********************************************************************************************/
	/**
	 * 已失效
	 */
	private PullToRefreshGridView listInvalid = null;// 已失效列表
	private BillInvalidListAdapter listInvalidAdapter = null;// 已失效订单适配器
	private List<BillInvalidData> billInvalidList = new ArrayList<BillInvalidData>();// 已失效订单数据
	private TextView billInvalidEmpty = null;// 已失效空列表通知
	private boolean isLastInvalid = false;
	/**
	 * Offset for the invalid tab. _loadInvalidBillData reads it from the invalid list's size
	 * rather than using the shared count.
	 */
	private int countInvalid = 0;
	
	
	/**
	 * Screen size in pixels, read in init. The cursor offset and both dialog sizes are derived
	 * from it.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Distance in pixels between two neighbouring tab positions, used to compute the cursor's
	 * start and end x in onPageSelected.
	 */
	private int oneStep;
	private int twoStep;
	
	/**
	 * Read from the launching intent. Both the back button and onBackPressed use these flags to
	 * pick which shared activity list in BaseApplication to finish along with this screen.
	 */
	private boolean isFromClub;
	private boolean isFromBill;
	
	/**
	 * The "status" value from the last delete or cancel response, or -1. _reloadTopayBillData acts
	 * only when it is 1 and then puts it back to -1.
	 */
	private int deleteStatus = -1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_drinkbill);
		
		isFromClub = getIntent().getBooleanExtra("isFromClub", false);
		isFromBill = getIntent().getBooleanExtra("isFromBill", false);
		
		// Order matters here. initEvents attaches listeners to the views found by initViews, and
		// init positions the cursor and starts the first load.
		this.initViews();
		this.initEvents();
		
		this.init();
		
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onResume.
		this._unregisterBillActionBroadcast();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// The analytics library's pause call pairs with its resume call in onResume.
		StatService.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		StatService.onResume(this);
		// This runs on every resume. The null check inside keeps the receiver from being
		// registered twice; onDestroy sets the field back to null.
		this._registerBillActionBroadcast();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1-4 come from the order detail screen, one per tab in tab order. Code 5
		// comes from the filter dialog, whose result carries a shopId extra.
		if (resultCode == RESULT_OK) {
			// a bill's details came back changed (1-4, one per tab): its tab loads again from the first page
			if (requestCode >= 1 && requestCode <= 4) {
				// drinkBillType still names the tab that opened the detail screen, so that tab is
				// reloaded.
				this._loadBillPager();
			} else if (requestCode == 5) {
				if (data != null) {
					this._loadDrinksBillData(data);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void initViews() {
		// 返回
		back = (LinearLayout) this.findViewById(R.id.mine_drinkbill_back_layout);
		// 选择
		billType = (LinearLayout) this.findViewById(R.id.mine_drinkbill_type);

		// 待付款
		billTopay = (Button) this.findViewById(R.id.mine_drinkbill_topay);
		// 待消费
		billToconsume = (Button) this.findViewById(R.id.mine_drinkbill_toconsume);
		// 已消费
		billConsumed = (Button) this.findViewById(R.id.mine_drinkbill_consumed);
		// 已失效
		billInvalid = (Button) this.findViewById(R.id.mine_drinkbill_invalid);
		// 切换滑动分割线
		billPagerCursor = (ImageView) this.findViewById(R.id.mine_drinkbill_cursor);
		// Pager
		billPager = (ViewPager) this.findViewById(R.id.mine_drinkbill_pager);
		// Pages go in tab order: to pay, to consume, consumed, invalid. A page's index is
		// therefore drinkBillType - 1, and _getBillStatus maps it to the API status.
		billPagerViews = new ArrayList<View>();
		
		inflater = this.getLayoutInflater();
		pagerTopay = inflater.inflate(R.layout.mine_billtopay, null);
		pagerToconsume = inflater.inflate(R.layout.mine_billtoconsume, null);
		pagerConsumed = inflater.inflate(R.layout.mine_billconsumed, null);
		pagerInvalid = inflater.inflate(R.layout.mine_billinvalid, null);
		
		billPagerViews.add(pagerTopay);
		billPagerViews.add(pagerToconsume);
		billPagerViews.add(pagerConsumed);
		billPagerViews.add(pagerInvalid);
		
		// The pager adapter is given the four inflated page views.
		billPager.setAdapter(new DrinkbillPagerAdapter(billPagerViews));
		billPager.setCurrentItem(0);
		// The listener moves the cursor when a page is selected, and loads the tab a swipe comes
		// to rest on.
		billPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// 待付款部分
		listTopay = (PullToRefreshGridView) pagerTopay.findViewById(R.id.billtopay_list);// 待付款列表
		// Only the to-pay adapter receives its list here. The other three adapters get their lists
		// through setList in the refresh methods.
		listTopayAdapter = new BillTopayListApdater(this, billTopayList);
		listTopay.setAdapter(listTopayAdapter);
		
		billTopayEmpty = (TextView) pagerTopay.findViewById(R.id.billtopay_emptynotice);
		billTopayTotal = (TextView) pagerTopay.findViewById(R.id.billtopay_footer_total);// 底部信息布局-订单总数
		billTopayNumber = (TextView) pagerTopay.findViewById(R.id.billtopay_footer_totalextra);// 底部信息布局-买酒数量
		billTopayMoney = (TextView) pagerTopay.findViewById(R.id.billtopay_footer_money);// 底部信息布局-费用
		billTopayCoin = (TextView) pagerTopay.findViewById(R.id.billtopay_footer_moneyfooter);// 底部信息布局-泡币信息
		billTopayAll = (CheckBox) pagerTopay.findViewById(R.id.billtopay_footer_all);// 底部信息布局-全选
		billTopayCommit = (Button) pagerTopay.findViewById(R.id.billtopay_commit);// 底部信息布局-提交
		billTopayFooter = (RelativeLayout) pagerTopay.findViewById(R.id.billtopay_footer_layout);// 底部信息布局
		billTopayFooterDiv = pagerTopay.findViewById(R.id.billtopay_footer_div);// 底部信息间隔条
		
		
		// 待消费部分
		listToconsume = (PullToRefreshGridView) pagerToconsume.findViewById(R.id.billtoconsume_list);// 待消费列表
		listToconsumeAdapter = new BillToconsumeListAdapter(this);
		listToconsume.setAdapter(listToconsumeAdapter);
		
		billToconsumeEmpty = (TextView) pagerToconsume.findViewById(R.id.billtoconsume_emptynotice);
		billToconsumeTotal = (TextView) pagerToconsume.findViewById(R.id.billtoconsume_total);
		billToconsumeInvalidTotal = (TextView) pagerToconsume.findViewById(R.id.billtoconsume_totalinvalid);
		
		// 已消费部分
		listConsumed = (PullToRefreshGridView) pagerConsumed.findViewById(R.id.billconsumed_list);
		listConsumedAdapter = new BillConsumedListAdapter(this);
		listConsumed.setAdapter(listConsumedAdapter);
		
		billConsumedEmpty = (TextView) pagerConsumed.findViewById(R.id.billconsumed_emptynotice);
		billConsumedTotal = (TextView) pagerConsumed.findViewById(R.id.billconsumed_total);
		
		// 已失效部分
		listInvalid = (PullToRefreshGridView) pagerInvalid.findViewById(R.id.billinvalid_list);
		listInvalidAdapter = new BillInvalidListAdapter(this);
		listInvalid.setAdapter(listInvalidAdapter);
		billInvalidEmpty = (TextView) pagerInvalid.findViewById(R.id.billinvalid_emptynotice);
	}

	protected void initEvents() {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Back from the club flow finishes each non-null activity recorded in
				// club_activityList, then this one. The bill flow does the same with
				// bill_activityList. Otherwise only this screen closes.
				if (isFromClub) {
					for (int i=0;i<BaseApplication.club_activityList.size();i++) {
						if (BaseApplication.club_activityList.get(i) != null) {
							BaseApplication.club_activityList.get(i).finish();
						}
					}
					DrinksBillActivity.this.finish();
					return;
				} 
				if (isFromBill) {
					for (int i=0;i<BaseApplication.bill_activityList.size();i++) {
						if (BaseApplication.bill_activityList.get(i) != null) {
							BaseApplication.bill_activityList.get(i).finish();
						}
					}
					DrinksBillActivity.this.finish();
					return;
				}
				
				DrinksBillActivity.this.finish();
			}
		});

		// Opens the filter dialog. Its choice comes back through onActivityResult with request
		// code 5.
		billType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DrinksBillActivity.this._dealWithBillTypeClickEvent();
			}
		});

		billTopay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab button sets the tab type. _loadBillPager then turns to that page, sets
				// the text colours and reloads the list from its first page.
				drinkBillType = 1;
				DrinksBillActivity.this._loadBillPager();
			}
		});
		
		billToconsume.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drinkBillType = 2;
				DrinksBillActivity.this._loadBillPager();
			}
		});
		
		billConsumed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drinkBillType = 3;
				DrinksBillActivity.this._loadBillPager();
			}
		});
		
		billInvalid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drinkBillType = 4;
				DrinksBillActivity.this._loadBillPager();
			}
		});
		
		// 待付款部分
		listTopay.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Pull-down clears the list and resets the offset, so the next request asks for
				// offset 0. Pull-up reuses the current count and fetches the page after the rows
				// already shown.
				billTopayList.clear();
				listTopayAdapter.notifyDataSetChanged();
				isLastTopay = false;
				count = 0;
				DrinksBillActivity.this._loadTopayBillData();				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				DrinksBillActivity.this._loadTopayBillData();
			}
		});
		
		listTopay.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> viewGroup, View view,
					int position, long arg3) {
				
				// The grid position indexes billTopayList directly, the list this adapter was
				// built with.
				int index = position;
				BillTopayData data = billTopayList.get(index);
				
				Intent intent = new Intent();
				intent.setClass(DrinksBillActivity.this, OrderDetailsActivity.class);
				
				int ordersId = data.getOrdersId();
				int type = data.getType();
				
				intent.putExtra("ordersId", ordersId);
				intent.putExtra("type", type);
				// The detail screen receives API status 1. Its result returns with request code 1
				// and makes onActivityResult reload the shown tab.
				intent.putExtra("status", 1);
				DrinksBillActivity.this.startActivityForResult(intent, 1);
				
			}
		});
		
		
		// When the select-all box changes, every to-pay item takes the box's state unless
		// isItemCheck says the change came from a single item's update.
		billTopayAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DrinksBillActivity.this._setBillTopayListCheckStatus(isChecked);
			}
		});
		
		// Commits every checked order in a single pay request.
		billTopayCommit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DrinksBillActivity.this._billTopayCommit();
			}
		});
		
		// 待消费部分
		listToconsume.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				int index = position;
				// The position is read against billToconsumeList, which the handler replaces on
				// each load.
				BillToconsumeData data = billToconsumeList.get(index);
				
				Intent intent = new Intent();
				intent.setClass(DrinksBillActivity.this, OrderDetailsActivity.class);
				
				int ordersId = data.getOrdersId();
				int type = data.getType();
				
				intent.putExtra("ordersId", ordersId);
				intent.putExtra("type", type);
				intent.putExtra("status", 2);
				// Passes API status 2 with request code 2, as for the to-pay grid.
				DrinksBillActivity.this.startActivityForResult(intent, 2);
				
			}
		});
		
		listToconsume.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				
				billToconsumeList.clear();
				listToconsumeAdapter.notifyDataSetChanged();
				isLastToconsume = false;
				count = 0;
				DrinksBillActivity.this._loadToconsumeBillData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				DrinksBillActivity.this._loadToconsumeBillData();
			}
		});
		
		// 已消费部分
		listConsumed.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				Log.i(TAG, "position" + position);
				
				int index = position;
				BillConsumedData data = billConsumedList.get(index);
				
				Intent intent = new Intent();
				intent.setClass(DrinksBillActivity.this, OrderDetailsActivity.class);
				
				int ordersId = data.getOrdersId();
				int type = data.getType();
				
				intent.putExtra("ordersId", ordersId);
				intent.putExtra("type", type);
				// The consumed tab passes API status 4 but request code 3. Request codes follow
				// page order, while status follows the API's numbering.
				intent.putExtra("status", 4);
				DrinksBillActivity.this.startActivityForResult(intent, 3);
				
			}
		});
		
		listConsumed.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				
				billConsumedList.clear();
				listConsumedAdapter.notifyDataSetChanged();
				isLastConsumed = false;
				count = 0;
				DrinksBillActivity.this._loadConsumedBillData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				DrinksBillActivity.this._loadConsumedBillData();
			}
		});
		
		
		// 已失效部分
		listInvalid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Log.i(TAG, "position" + position);
				
				int index = position;
				BillInvalidData data = billInvalidList.get(index);
				
				Intent intent = new Intent();
				intent.setClass(DrinksBillActivity.this, OrderDetailsActivity.class);
				
				int ordersId = data.getOrdersId();
				int type = data.getType();
				
				intent.putExtra("ordersId", ordersId);
				intent.putExtra("type", type);
				// The invalid tab passes API status 3 with request code 4, the reverse pairing of
				// the consumed tab.
				intent.putExtra("status", 3);
				DrinksBillActivity.this.startActivityForResult(intent, 4);
			}
		});

		listInvalid.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				billInvalidList.clear();
				listInvalidAdapter.notifyDataSetChanged();
				isLastInvalid = false;
				count = 0;
				// The invalid load takes its offset from the list size, which the clear above has
				// just set to 0.
				DrinksBillActivity.this._loadInvalidBillData();
				
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				DrinksBillActivity.this._loadInvalidBillData();
				
			}
		});

	}
	
	/**
	 * Ends the refresh animation on all four grids and notifies all four adapters, whichever tab
	 * asked for it.
	 */
	private void onLoad() {
		listTopay.onRefreshComplete();
		listTopayAdapter.notifyDataSetChanged();
		listToconsume.onRefreshComplete();
		listToconsumeAdapter.notifyDataSetChanged();
		listConsumed.onRefreshComplete();
		listConsumedAdapter.notifyDataSetChanged();
		listInvalid.onRefreshComplete();
		listInvalidAdapter.notifyDataSetChanged();
	}
	
	protected void init() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		// Width of the divider image used as the tab cursor. The offset and step size are built
		// from it.
		int bmpWidth = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bg_div).getWidth();// 获取图片宽度
		
		// Example: a screen 1080 pixels wide with a 120-pixel image gives 1080 / 4 = 270, then
		// (270 - 120) / 2 = 75.
		offset = (width / 4 - bmpWidth) / 2;// 计算偏移量
		
		Matrix matrix = new Matrix();
		// The image is shrunk horizontally to 0.625 of its width, then moved right by offset into
		// the first slot.
		matrix.setScale(0.625f, 1.0f);
		matrix.postTranslate(offset, 0);
		billPagerCursor.setImageMatrix(matrix);
		
		// With the numbers above, oneStep = 75 * 2 + 120 = 270, one quarter of the screen, so tab
		// n sits n * 270 pixels from the start.
		oneStep = offset * 2 + bmpWidth;
		twoStep = oneStep * 2;
		
		// A "showData" extra of 2 opens the to-consume tab through _loadBillPager. Any other value
		// loads the first page of the to-pay tab, which the pager already shows with drinkBillType
		// at its default 1.
		int type = this.getIntent().getIntExtra("showData", -1);
		if (type == 2) {
			drinkBillType = type;
			this._loadBillPager();
		} else {
			this._loadTopayBillData();
		}
		
	}
	
	public void _dealWithBillTypeClickEvent() {
		this._gotoSelectDialogActivity();
	}
	
	private void _gotoSelectDialogActivity() {
		// getLocationOnScreen fills x at index 0 and y at index 1.
		int[] locations = new int[2];
		
		billType.getLocationOnScreen(locations);
		
		// The screen y of the filter bar's bottom edge. It is passed to the dialog as layoutHeight
		// together with the current tab's API status.
		int layoutHeight = locations[1] + billType.getHeight();
		
		Intent intent = new Intent(this, BillSelectDialogActivity.class);
		intent.putExtra("status", this._getBillStatus());
		intent.putExtra("layoutHeight", layoutHeight);
		// Request code 5 routes the dialog's result to _loadDrinksBillData.
		this.startActivityForResult(intent, 5);
		this.overridePendingTransition(R.anim.in_uptodown, 0);
	}

	
	/**
	 * Turns the dialog's shopId into filters. 0 clears all three; 1 and 2 set the mark; 3, 4 and 5
	 * set order status 4, 1 and 3; any other value is sent as the shop id. For example, shopId 4
	 * yields mark 0, orderStatus 1, shopId 0, while shopId 37 yields mark 0, orderStatus 0, shopId
	 * 37.
	 */
	private void _loadDrinksBillData(Intent data) {
		int shopId = data.getIntExtra("shopId", 0);
		Log.i(TAG, "shopId = " + shopId);
		
		switch (shopId) {
		case 0:
			this.selectMark = 0;
			this.selectStatus = 0;
			this.selectShop = 0;
			break;
		case 1:
			this.selectMark = 1;
			this.selectStatus = 0;
			this.selectShop = 0;
			break;
		case 2:
			this.selectMark = 2;
			this.selectStatus = 0;
			this.selectShop = 0;
			break;
		case 3:
			this.selectMark = 0;
			this.selectStatus = 4;
			this.selectShop = 0;
			break;
		case 4:
			this.selectMark = 0;
			this.selectStatus = 1;
			this.selectShop = 0;
			break;
		case 5:
			this.selectMark = 0;
			this.selectStatus = 3;
			this.selectShop = 0;
			break;

		default:
			this.selectMark = 0;
			this.selectStatus = 0;
			this.selectShop = shopId;
			break;
		}
		
		// the filtered list loads from its first page in place of the shown one, as a tab click loads it
		this._loadBillPager();
		
	}
	
	/**
	 * When isItemCheck is set, the call came from a partial selection unchecking the box; items
	 * stay as they are and the flag is cleared. Otherwise each item takes the new state. Checking
	 * sums totals over all items, unchecking sets every total to "0", and the adapter is then
	 * redrawn.
	 */
	private void _setBillTopayListCheckStatus(boolean check) {
		
		if (!isItemCheck) {
			int len = billTopayList.size();
			for (int i = 0; i < len; i++) {
				BillTopayData data = billTopayList.get(i);
				data.setCheck(check);
			}
			if (check) {
				_calBillTopayTotalInfo();
				_refreshTopayTotalUI();
			} else {
				billTopayTotalTxt = "0";
				billTopayNumberTxt = "0";
				billTopayMoneyTxt = "0";
				billTopayCoinTxt = "0";
				_refreshTopayTotalUI();
			}
			listTopayAdapter.setList(billTopayList);
			listTopayAdapter.notifyDataSetChanged();
		} else {
			isItemCheck = false;
		}
	}
	
	/**
	 * Sums over every item without looking at its check mark, since it runs only after all items
	 * were checked. Example: orders with sumNum 2 and 3, sumPrice "10.5" and "4", and coins 1 and
	 * 0 give total 2, number 5, money 14.5 formatted to two decimals, and coin 1.
	 */
	private void _calBillTopayTotalInfo() {
		int len = billTopayList.size();
		int total = 0;
		int number = 0;
		float money = 0;
		int coin = 0;
		
		for (int i = 0; i < len; i++) {
			BillTopayData data = billTopayList.get(i);
			total += 1;
			number += data.getSumNum();
			money += NumFormatConvert.StrToFloat(data.getSumPrice());
			coin += data.getSumPaoMoney();
		}
		
		billTopayTotalTxt = "" + total;
		billTopayNumberTxt = "" + number;
		billTopayMoneyTxt = NumFormatConvert.StrToFloat2Decimal("" + money);
		billTopayCoinTxt = "" + coin;
	}
	
	/**
	 * Called from a BillTopayItemCheck broadcast after the index has been bounds-checked. One item
	 * changes, the totals are recomputed over checked items only, and the footer is redrawn.
	 */
	private void _setBillTopayListItemCheckStatus(int index,
			boolean check) {
		billTopayList.get(index).setCheck(check);
		_calBillTopayListItemCheckTotalInfo();
		_refreshTopayTotalUI();
	}
	
	/**
	 * mcount and total count the same checked items. If all are checked, the select-all box is
	 * set; if none are, it is cleared; if only some are, isItemCheck is raised before clearing the
	 * box. With an empty list mcount equals len at 0, so the box is set checked.
	 */
	private void _calBillTopayListItemCheckTotalInfo() {
		int len = billTopayList.size();
		
		int total = 0;
		int number = 0;
		float money = 0;
		int coin = 0;
		int mcount = 0;
		
		for (int i = 0; i < len; i++) {
			BillTopayData data = billTopayList.get(i);
			if (data.isCheck()) {
				mcount++;
				total += 1;
				number += data.getSumNum();
				money += NumFormatConvert.StrToFloat(data.getSumPrice());
				coin += data.getSumPaoMoney();
			}
		}
		
		billTopayTotalTxt = "" + total;
		billTopayNumberTxt = "" + number;
		billTopayMoneyTxt = NumFormatConvert.StrToFloat2Decimal("" + money);
		billTopayCoinTxt = "" + coin;
		
		// Example: 3 orders with 2 checked sets isItemCheck and unchecks the box. The box listener
		// then sees the flag, clears it and leaves the two orders checked.
		if (mcount == len) {
			billTopayAll.setChecked(true);
		} else {
			if (mcount == 0) {
				billTopayAll.setChecked(false);
			} else {
				// 部分选中时取消全选框，但不清除各项的选中状态
				isItemCheck = true;
				billTopayAll.setChecked(false);
			}
		}
	}
	
	/**
	 * Without a bound phone number, the bind screen opens. Otherwise the pay screen gets the
	 * comma-joined ids of the checked orders with flag "mutil". This screen is then added to
	 * bill_activityList, which the back handlers here finish when isFromBill is set.
	 */
	private void _billTopayCommit() {
		Intent intent = new Intent();
		if (_isPhoneUnbind()) {
			intent.setClass(this, BindMobileActivity.class);
			this.startActivity(intent);
		} else {
			intent.setClass(this, GoodsPayActivity.class);
			intent.putExtra("orderId", _getIdsString());
			intent.putExtra("flag", "mutil");
			intent.putExtra("isFromBill", isFromBill);
			this.startActivity(intent);
			BaseApplication.bill_activityList.add(this);
		}
	}
	
	/**
	 * Single-order payment started from an item's pay action. It takes the same phone check and
	 * recording step as the multi-order commit, but without the flag or isFromBill extras.
	 */
	private void _gotoPayEnsure(String ordersId) {
		Intent intent = new Intent();
		if (_isPhoneUnbind()) {
			intent.setClass(this, BindMobileActivity.class);
			this.startActivity(intent);
		} else {
			intent.setClass(this, GoodsPayActivity.class);
			intent.putExtra("orderId", ordersId);
			this.startActivity(intent);
			BaseApplication.bill_activityList.add(this);
		}
	}
	
	/**
	 * The cached profile's existMobile is parsed as an int. Any value other than 1 counts as no
	 * phone bound.
	 */
	private boolean _isPhoneUnbind() {
		int status = NumFormatConvert.StrToInt(BaseApplication.mineInfo.existMobile);
		Log.i(TAG, "status = " + status);
		
		if (status != 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Example: checked orders 12 and 15 build "12,15,", and the last comma is cut to give "12,15".
	 * With nothing checked, count stays 0 and an empty string is returned.
	 */
	private String _getIdsString() {
		String orderIds = "";
		int len = billTopayList.size();
		
		int count = 0;
		
		for (int i = 0; i < len; i++) {
			BillTopayData data = billTopayList.get(i);
			if (data.isCheck()) {
				orderIds += data.getOrdersId() + ",";
				count++;
			}
		}
		if (count > 0) {
			orderIds = orderIds.substring(0, orderIds.lastIndexOf(","));
		}
		
		Log.i(TAG, "orderIds = " + orderIds);
		return orderIds;
	}
	
	private void _loadBillPager() {
		// prevIndex is set before the page changes. The listener's idle check then finds this page
		// already handled and does not start a second load.
		prevIndex = drinkBillType -1;
		
		billPager.setCurrentItem(prevIndex);
		this._showBillHighLight();
		
		// The chosen tab's list is cleared and its adapter notified before the first-page request,
		// so old rows don't show while loading. The response is then appended to an empty copy.
		switch (prevIndex) {
		case 0:
			billTopayList.clear();
			listTopayAdapter.notifyDataSetChanged();
			count = 0;
			this._loadTopayBillData();
			break;
		case 1:
			billToconsumeList.clear();
			listToconsumeAdapter.notifyDataSetChanged();
			count = 0;
			this._loadToconsumeBillData();
			break;
		case 2:
			billConsumedList.clear();
			listConsumedAdapter.notifyDataSetChanged();
			count = 0;
			this._loadConsumedBillData();
			break;
		case 3:
			billInvalidList.clear();
			listInvalidAdapter.notifyDataSetChanged();
			count = 0;
			this._loadInvalidBillData();
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Picks the colour method for the tab at prevIndex. Indexes outside 0-3 change nothing.
	 */
	private void _showBillHighLight() {
		switch (prevIndex) {
		case 0:
			this._showBillTopayHighlight();
			break;
		case 1:
			this._showBillToconsumeHighlight();
			break;
		case 2:
			this._showBillConsumedHighlight();
			break;
		case 3:
			this._showBillInvalidHighlight();
			break;
			
		default:
			break;
		}
	}

	/**
	 * The active tab's button gets the find_btn_txt_color list, and the other three get
	 * find_btn_txt_sel_color. Each assignment is skipped if its colour list lookup returns null.
	 */
	private void _showBillTopayHighlight() {
		Resources resource = this.getResources();
		ColorStateList csl = resource.getColorStateList(R.color.find_btn_txt_color);
		if (csl != null) {
			billTopay.setTextColor(csl);
		}
		csl = resource.getColorStateList(R.color.find_btn_txt_sel_color);
		if (csl != null) {
			
			billToconsume.setTextColor(csl);
			billConsumed.setTextColor(csl);
			billInvalid.setTextColor(csl);
		}
	}

	/**
	 * Same colour scheme as the to-pay method, with the to-consume button as the active one.
	 */
	private void _showBillToconsumeHighlight() {
		Resources resource = this.getResources();
		ColorStateList csl = resource
				.getColorStateList(R.color.find_btn_txt_color);
		if (csl != null) {
			billToconsume.setTextColor(csl);
		}
		csl = resource.getColorStateList(R.color.find_btn_txt_sel_color);
		if (csl != null) {
			
			billTopay.setTextColor(csl);
			
			billConsumed.setTextColor(csl);
			billInvalid.setTextColor(csl);
		}

	}

	/**
	 * Same colour scheme, with the consumed button as the active one.
	 */
	private void _showBillConsumedHighlight() {
		Resources resource = this.getResources();
		ColorStateList csl = resource
				.getColorStateList(R.color.find_btn_txt_color);
		if (csl != null) {
			billConsumed.setTextColor(csl);
		}
		csl = resource.getColorStateList(R.color.find_btn_txt_sel_color);
		if (csl != null) {
			
			billToconsume.setTextColor(csl);
			billTopay.setTextColor(csl);
			
			billInvalid.setTextColor(csl);
		}

	}
	
	/**
	 * Same colour scheme, with the invalid button as the active one.
	 */
	private void _showBillInvalidHighlight() {
		Resources resource = this.getResources();
		ColorStateList csl = resource
				.getColorStateList(R.color.find_btn_txt_color);
		if (csl != null) {
			billInvalid.setTextColor(csl);
		}
		csl = resource.getColorStateList(R.color.find_btn_txt_sel_color);
		if (csl != null) {
			
			billTopay.setTextColor(csl);
			billToconsume.setTextColor(csl);
			billConsumed.setTextColor(csl);
			
		}

	}
	
	/**
	 * Keeps the cursor and the loaded list in step with the page the pager shows, whether it got
	 * there by a swipe or by setCurrentItem.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int index) {
			
			// The cursor slides from the old slot's x to the new one. For example, moving from
			// page 0 to page 2 with oneStep 270 goes from 0 to 540 pixels over 300 ms. fillAfter
			// keeps it at the end point.
			Animation animation = new TranslateAnimation(oneStep * prevIndex, oneStep * index, 0, 0);
			prevIndex = index;
			animation.setFillAfter(true);
			animation.setDuration(300);
			billPagerCursor.startAnimation(animation);
		
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// settled on another page than the one last loaded (not the tapped tab, nor a drag back): that tab loads
			if (state == ViewPager.SCROLL_STATE_IDLE && prevIndex != drinkBillType - 1) {
				DrinksBillActivity.this._showBillHighLight();
				// Turns the settled page index back into the tab type 1-4 before _loadBillPager
				// reloads that tab from its first page.
				switch (prevIndex) {
				case 0:
					drinkBillType = 1;
					break;
				case 1:
					drinkBillType = 2;
					break;
				case 2:
					drinkBillType = 3;
					break;
				case 3:
					drinkBillType = 4;
					break;
				default:
					break;
				}
				DrinksBillActivity.this._loadBillPager();
			}
		}
	}

	
	private void _showBuyCancelDialog(BillTopayData data) {
		
	}
	
	/**
	 * Created during construction on the main thread, so it runs on the main looper. The
	 * worker-thread loaders send every list and error here to be applied on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			// -1 follows an empty network response. The shown tab is redrawn with whatever list
			// the preceding message left, and an info toast is shown for 1000 ms.
			case -1:
				DrinksBillActivity.this._refreshUI();
				ToastHelper.showInfoToast(DrinksBillActivity.this, DrinksBillActivity.this.getString(R.string.txt_errCode_jsonnull),
						1000);
				break;	
			case 0:
				DrinksBillActivity.this._refreshUI();
				break;
				
			// 5-8: a loaded list (to pay, to consume, consumed, invalid) for its adapter, given on the main thread
			case 5:
				billTopayList.clear();
				// msg.obj is the full list the worker built from a copy plus the new page. The
				// shown list is replaced wholesale, so the adapter's backing list changes only on
				// the main thread.
				billTopayList.addAll((List<BillTopayData>) msg.obj);
				DrinksBillActivity.this._refreshUI();
				break;
				
			case 6:
				billToconsumeList.clear();
				billToconsumeList.addAll((List<BillToconsumeData>) msg.obj);
				DrinksBillActivity.this._refreshUI();
				break;
				
			case 7:
				billConsumedList.clear();
				billConsumedList.addAll((List<BillConsumedData>) msg.obj);
				DrinksBillActivity.this._refreshUI();
				break;
				
			case 8:
				billInvalidList.clear();
				billInvalidList.addAll((List<BillInvalidData>) msg.obj);
				DrinksBillActivity.this._refreshUI();
				break;
				
			case 1:
				// a cancelled bill: load the bills to pay again from the first
				billTopayList.clear();
				listTopayAdapter.notifyDataSetChanged();
				count = 0;
				DrinksBillActivity.this._loadTopayBillData();
				break;
				
			// Codes 2 and 3 load the next page of the consumed and invalid tabs with their current
			// offsets.
			case 2:
				DrinksBillActivity.this._loadConsumedBillData();
				break;
				
			case 3:
				DrinksBillActivity.this._loadInvalidBillData();
				break;
				
			// Sent after the shop list has loaded, to open the filter dialog.
			case 4:
				DrinksBillActivity.this._gotoSelectDialogActivity();
				break;
				
			case PULL_CHANGE_PAY:
				listTopay.setMode(Mode.PULL_FROM_START);
				break;
				
			case PULL_CHANGE_CONSUME:
				listToconsume.setMode(Mode.PULL_FROM_START);
				break;
				
			case PULL_CHANGE_CONSUMED:
				listConsumed.setMode(Mode.PULL_FROM_START);
				break;
				
			case PULL_CHANGE_INVALID:
				listInvalid.setMode(Mode.PULL_FROM_START);
				break;
				
			// Server error codes forwarded by the loaders. Each code is passed to ToastDialog,
			// which is shown for 1500 ms.
			case 1002:
			case 1004:
			case 1008:
			case 1009:
			case 1010:
				new ToastDialog(DrinksBillActivity.this, msg.what, 1500, DrinksBillActivity.this);
				break;
			case 1007:
				
				new ToastDialog(DrinksBillActivity.this, msg.what, 1500, DrinksBillActivity.this);
				
				// For 1007, the login screen also opens after the dialog.
				Intent intentA = new Intent(DrinksBillActivity.this, LoginRegisterActivity.class);
				DrinksBillActivity.this.startActivity(intentA);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Only the tab at prevIndex is redrawn. A list message for another tab updates that tab's data
	 * list, and its views show the new rows at that tab's next redraw.
	 */
	private void _refreshUI() {
		switch (prevIndex) {
		case 0:
			this._refreshTopayUI();
			break;
		case 1:
			this._refreshToconsumeUI();
			break;
		case 2:
			this._refreshConsumedUI();
			break;
		case 3:
			this._refreshInvalidUI();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 刷新待付款UI
	 */
	private void _refreshTopayUI() {
		
		// An empty list hides the grid, footer and divider and shows the empty notice. A non-empty
		// list does the reverse.
		if (billTopayList.size() < 1) {
			listTopay.setVisibility(View.INVISIBLE);
			billTopayFooter.setVisibility(View.GONE);
			billTopayFooterDiv.setVisibility(View.GONE);
			billTopayEmpty.setVisibility(View.VISIBLE);
		} else {
			listTopay.setVisibility(View.VISIBLE);
			billTopayFooter.setVisibility(View.VISIBLE);
			billTopayFooterDiv.setVisibility(View.VISIBLE);
			billTopayEmpty.setVisibility(View.INVISIBLE);
		}
		if (isLastTopay) {
			this.onLoad();
		}
		// The adapter receives the current list, and onLoad then notifies it and stops the refresh
		// animation. The footer shows the stored total texts.
		listTopayAdapter.setList(billTopayList);
		this.onLoad();
		this._refreshTopayTotalUI();
	}
	
	/**
	 * The money and coin texts are formatted into their string resources, while the order and
	 * bottle counts are shown as they stand.
	 */
	private void _refreshTopayTotalUI() {
		String money = this.getString(R.string.txt_billtopay_header_money);
		money = String.format(money, billTopayMoneyTxt);
		
		String extra = this.getString(R.string.txt_billtopay_header_moneyextra);
		extra = String.format(extra, billTopayCoinTxt);
		
		billTopayTotal.setText(billTopayTotalTxt);
		billTopayNumber.setText(billTopayNumberTxt);
		billTopayMoney.setText(money);
		billTopayCoin.setText(extra);
	}
	
	/**
	 * 刷新代消费UI
	 */
	private void _refreshToconsumeUI() {
		
		// An empty list hides the grid and shows the empty notice; otherwise the grid shows and
		// the notice is removed from layout.
		if (billToconsumeList.size() < 1) {
			listToconsume.setVisibility(View.GONE);
			billToconsumeEmpty.setVisibility(View.VISIBLE);
		} else {
			listToconsume.setVisibility(View.VISIBLE);
			billToconsumeEmpty.setVisibility(View.GONE);
		}
		
		if (isLastToconsume) {
			this.onLoad();
		}
		
		listToconsumeAdapter.setList(billToconsumeList);
		listToconsumeAdapter.notifyDataSetChanged();
		// The header shows the valid and invalid counts stored by the last successful to-consume
		// response.
		this._refreshToconsumeTotalUI();
		this.onLoad();
	}
	
	private void _refreshToconsumeTotalUI() {
		billToconsumeTotal.setText(billToconsumeTotalTxt);
		billToconsumeInvalidTotal.setText(billToconsumeInvalidTotalTxt);
	}
	
	/**
	 * 刷新已消费UI
	 */
	private void _refreshConsumedUI() {
		if (billConsumedList.size() < 1) {
			listConsumed.setVisibility(View.GONE);
			billConsumedEmpty.setVisibility(View.VISIBLE);
		} else {
			listConsumed.setVisibility(View.VISIBLE);
			billConsumedEmpty.setVisibility(View.GONE);
		}
		
		if (isLastConsumed) {
			this.onLoad();
		}
		
		listConsumedAdapter.setList(billConsumedList);
		listConsumedAdapter.notifyDataSetChanged();
		// The header shows the validNum stored by the last successful consumed response.
		this._refreshConsumedTotalUI();
		this.onLoad();
	}
	
	private void _refreshConsumedTotalUI() {
		billConsumedTotal.setText(billConsumedTotalTxt);
	}
	
	/**
	 * 刷新已失效UI
	 */
	private void _refreshInvalidUI() {
		// Same empty-state switch as the other tabs. This tab has no header or footer count.
		if (billInvalidList.size() < 1) {
			listInvalid.setVisibility(View.GONE);
			billInvalidEmpty.setVisibility(View.VISIBLE);
		} else {
			listInvalid.setVisibility(View.VISIBLE);
			billInvalidEmpty.setVisibility(View.GONE);
		}
		
		if (isLastInvalid) {
			this.onLoad();
		}
		
		listInvalidAdapter.setList(billInvalidList);
		listInvalidAdapter.notifyDataSetChanged();
		this.onLoad();
	}
	
	private void _showDeleteEnsureDialog(final String orderId, final int flag) {
		final AlertDialog dialog = new AlertDialog.Builder(DrinksBillActivity.this).create();
		// show() comes before the window's content is set. AlertDialog installs its own layout
		// when first shown, and that would replace content set earlier.
		dialog.show();
		
		final String billId = orderId;

		Window window = dialog.getWindow();
		
		// The dialog is three fifths of the screen width by one fifth of its height. For example,
		// a 1080 x 1920 screen gives 648 x 384.
		int w = width * 3 / 5;
		int h = height / 5;
		
		window.setContentView(R.layout.dialog_deleteensure);
		window.setLayout(w, h);
		
		TextView title = (TextView) window.findViewById(R.id.deleteensure_title);
		// Flag 0 gets the delete title and flag 2 the cancel title. Any other flag, such as the
		// type sent by consumed or invalid items, keeps the layout's own title.
		if (flag == 0) {
			title.setText(this.getString(R.string.dialog_bill_deleteensure));
		} else if (flag == 2) {
			title.setText(this.getString(R.string.dialog_bill_cancelensure));
		}
		
		Button cancel = (Button) window.findViewById(R.id.deleteensure_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Button sure = (Button) window.findViewById(R.id.deleteensure_sure);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming with flag 2 raises isCancel and sends the cancel request. Any other
				// flag sends the delete request for billId. Either way the dialog then closes.
				if (flag == 2) {
					isCancel = true;
					_cancelPaybillById(billId);
				} else {
					new CancelLoadTask().execute("https://m.api.shop.example/v1.0.5/shop/delorder?orderid=" + billId);
				}
				
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Menu shown for a to-pay order, titled with its order code. Its delete button leads to the
	 * confirmation dialog with flag 0.
	 */
	public void _showDeleteDialog(final BillTopayData data) {
		final AlertDialog dialog = new AlertDialog.Builder(
				DrinksBillActivity.this).create();
		dialog.show();

		Window window = dialog.getWindow();
		int w = width * 3 / 5;
		// Two fifteenths of the screen height. On a 1920-pixel-tall screen that is 256 pixels.
		int h = height * 2/ 15;
		window.setContentView(R.layout.dialog_delete);
		window.setLayout(w, h);
		TextView title = (TextView) window.findViewById(R.id.dialog_delete_title);
		title.setText("" + data.getOrdersCode());
		Button delete = (Button) window.findViewById(R.id.dialog_delete_delete);
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int ordersId = data.getOrdersId();
				Log.i(TAG, "ordersId = " + ordersId);
				
				DrinksBillActivity.this._showDeleteEnsureDialog("" + ordersId, 0);
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 删除成功后重新加载待付款信息
	 */
	public void _reloadTopayBillData() {
		// Reloads only if the last delete or cancel response returned status 1. The status is
		// reset first, so a second call does nothing until another response sets it.
		if (deleteStatus == 1) {
			deleteStatus = -1;
			count = 0;
			this._loadTopayBillData();
		}
	}
	
	/**
	 * 待点酒订单取消支付项、删除订单
	 */
	private class CancelLoadTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs the delete or cancel request off the main thread. The response's status is stored
		 * in deleteStatus.
		 */
		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			DrinksBillActivity.this._loadHttpDeleteState(strUrl);
			return strUrl;
		}

		@Override
		protected void onPostExecute(String str) {
			// Runs on the main thread after the request. A cancel reloads the to-pay list through
			// handler code 1; a delete reloads the shown tab from its first page.
			if (isCancel) {
				isCancel = false;
				handler.sendEmptyMessage(1);
			} else {
				// a deleted bill: the shown tab loads again from its first page
				DrinksBillActivity.this._loadBillPager();
			}
		}
	}
	
	/**
	 * Builds the cancel request with the order id as the ordersId query parameter.
	 */
	private void _cancelPaybillById(String orderId) {
		String params = "?ordersId=" + orderId;
		String url = "https://m.api.shop.example/v1.0.5/shop/cancelorder";
		new CancelLoadTask().execute(url + params);
	}

	
	/***************** 加载待付款信息 *********************/
	/**
	 * 待付款异步类
	 */
	private class LoadTopayTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * All results are posted to the handler from inside the parse, so onPostExecute has
		 * nothing to do.
		 */
		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			DrinksBillActivity.this._loadHttpBillTopayData(strUrl);
			return strUrl;
		}

		@Override
		protected void onPostExecute(String str) {
			
		}

	}

	/**
	 * 加载待付款信息
	 */
	private void _loadTopayBillData() {
		// Status 1 asks for to-pay orders. For example, with a page size of 10 and 10 rows shown,
		// count is 10 and the request asks for the next rows with once=10.
		int status = 1;
		
		String params = "?status=" + status + "&pageNum="
				+ Constants.pageNumber + "&once=" + count 
				+ "&mark=" + selectMark + "&orderStatus=" + selectStatus + "&shopId=" + selectShop;
		String url = "https://m.api.shop.example/v1.0.5/orders/orderList";
		new LoadTopayTask().execute(url + params);
	}

	/**
	 * 待付款后台监听
	 * 
	 * @param url
	 */
	private void _loadHttpBillTopayData(String url) {
		// Stays empty on the failure path. Message 5 then clears the shown to-pay list before the
		// -1 toast.
		List<BillTopayData> list = new ArrayList<BillTopayData>();

		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, this);
			Log.i(TAG, "jsonResult = " + jsonResult);
			if (TextUtils.isEmpty(jsonResult)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.obtainMessage(5, list).sendToTarget();
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject jsonObject = new JSONObject(jsonResult);

				// result.errNo selects the outcome. 0 parses the page, the listed error codes go
				// to the handler, and any other value posts nothing. JSON errors are caught below
				// and only logged.
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null);
				int errNo = errObject.getInt("errNo");
				switch (errNo) {
				case 0:
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject, "data", null);
					
					JSONArray array = JSONUtils.getJSONArray(dataJson, "orderList", null);
					if (array != null) {
						int len = array.length();
						// A page count that is not a whole multiple of the page size marks the
						// last page. With a page size of 10, 7 items give 7 % 10 = 7, so
						// isLastTopay is set; 10 items give 0.
						int len_count = len % Constants.pageNumber;
						
						if (len_count!=0) {
							isLastTopay = true;
						}
						
						for (int i = 0; i < len; i++) {
							JSONObject item = array.getJSONObject(i);
							
							int ordersId = item.getInt("ordersId");// 待付款订单ID
							String ordersCode = item.getString("ordersCode");// 订单号
							String staffName = item.getString("staffName");// 接单员信息
							int sumNum = item.getInt("sumNum");// 酒数量总数
							int sumPaoMoney = item.getInt("sumPaoMoney");// 附带泡币
							String sumPrice = item.getString("sumPrice");// 总价格
							String orderSource = item.getString("orderSource");// 订单来源
							String scheduledPer = item.getString("scheduledPer");// 指定接单员
							String createTime = item.getString("createTime");// 创建时间
							int lockTime = item.getInt("lockTime");// 锁单时间
							int serverTime = item.getInt("serverTime");// 服务器时间
							String arriveTime = item.getString("arriveTime");// 到达时间
							int type = item.getInt("type");// 产品类型
							String shopsName = item.getString("shopName");// 商家名称
							String countTime = "13:15";
							// Each order starts checked, so a fresh load begins with everything
							// selected for the commit.
							boolean check = true;

							// Each detailInfo entry becomes one detail record of id and
							// description text, attached to its order.
							JSONArray detailArray = JSONUtils.getJSONArray(item, "detailInfo", null);
							int l = detailArray.length();
							List<BillTopayDetailData> detailList = new ArrayList<BillTopayDetailData>();
							for (int j = 0; j < l; j++) {
								JSONObject detailItem = detailArray.getJSONObject(j);

								String detailId = detailItem.getString("detailId");// 详情ID
								String info = detailItem.getString("info");// 详情描述

								BillTopayDetailData detailData = new BillTopayDetailData(
										detailId, info);

								detailList.add(detailData);
							}

							BillTopayData data = new BillTopayData();
							data.setOrdersId(ordersId);
							data.setOrdersCode(ordersCode);
							data.setStaffName(staffName);
							data.setSumNum(sumNum);
							data.setSumPaoMoney(sumPaoMoney);
							data.setSumPrice(sumPrice);
							data.setOrderSource(orderSource);
							data.setScheduledPer(scheduledPer);
							data.setCreateTime(createTime);
							data.setLockTime(lockTime);
							data.setServerTime(serverTime);
							data.setArriveTime(arriveTime);
							data.setType(type);
							data.setShopsName(shopsName);
							data.setCountTime(countTime);
							data.setCheck(check);
							data.setDetailList(detailList);

							list.add(data);
						}
						
						Log.i(TAG, "Topay list = " + list.toString());

						// The new page goes onto a copy of the shown list rather than the list
						// itself. The handler then swaps the full list in on the main thread.
						List<BillTopayData> all = new ArrayList<BillTopayData>(billTopayList);
						if (all.size() == 0) {
							all.addAll(list);
						} else {
							all.addAll(all.size(), list);
						}
						
						// If the whole list is still shorter than one page, pull-up is turned off
						// because there is nothing further to page in.
						if (all.size() < Constants.pageNumber) {
							handler.sendEmptyMessage(PULL_CHANGE_PAY);
						}
						
						// The next offset is the accumulated size. For example, 10 shown plus 7
						// new sets count to 17.
						count = all.size();
						handler.obtainMessage(5, all).sendToTarget();
					}
					break;
				case 1002:
				case 1004:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
					handler.sendEmptyMessage(errNo);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores the response's data.status for _reloadTopayBillData. A null response leaves the
	 * previous value in place.
	 */
	private void _loadHttpDeleteState(String url) {
		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, this);
			if (jsonResult != null) {
				JSONObject jsonObject = new JSONObject(jsonResult);
				JSONObject dataObject = JSONUtils.getJSONObject(jsonObject, "data", null);
				deleteStatus = dataObject.getInt("status");
				Log.i(TAG, "status = " + deleteStatus);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/***************** 加载待消费信息 *********************/
	
	/**
	 * 待消费异步类
	 */
	private class LoadToconsumeTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			DrinksBillActivity.this._loadHttpToconsumeBillData(strUrl);
			return strUrl;
		}

		/**
		 * Results reach the UI only through handler messages 6 and PULL_CHANGE_CONSUME.
		 */
		@Override
		protected void onPostExecute(String str) {
			
		}

	}
	
	/**
	 * 加载代消费信息
	 */
	private void _loadToconsumeBillData() {
		// Status 2 asks for to-consume orders, with the same offset and filter parameters as the
		// to-pay load.
		int status = 2;
		String params = "?status=" + status + "&pageNum="
				+ Constants.pageNumber + "&once=" + count 
				+ "&mark=" + selectMark + "&orderStatus=" + selectStatus + "&shopId=" + selectShop;
		String url = "https://m.api.shop.example/v1.0.5/orders/orderList";
		new LoadToconsumeTask().execute(url + params);
	}
	
	/**
	 * 待消费后台监听
	 * 
	 * @param url
	 */
	private void _loadHttpToconsumeBillData(String url) {
		List<BillToconsumeData> list = new ArrayList<BillToconsumeData>();

		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, this);
			Log.i(TAG, "jsonResult = " + jsonResult);
			if (TextUtils.isEmpty(jsonResult)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.obtainMessage(6, list).sendToTarget();
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject jsonObject = new JSONObject(jsonResult);

				JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null);
				int errNo = errObject.getInt("errNo");
				switch (errNo) {
				case 0:
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject, "data", null);
					// Header counts come from the response's data object, read before the order
					// list is parsed.
					billToconsumeTotalTxt = dataJson.getString("validNum");
					billToconsumeInvalidTotalTxt = dataJson.getString("invalidNum");
					
					JSONArray array = JSONUtils.getJSONArray(dataJson, "orderList", null);
					Log.i(TAG, "array_待消费 = " + array);
					if (array != null) {
						int len = array.length();
						// This tab checks for a short page against a fixed size of 10 rather than
						// Constants.pageNumber.
						int len_count = len % 10;
						
						if (len_count!=0) {
							isLastToconsume = true;
						}
						
						for (int i = 0; i < len; i++) {
							JSONObject item = array.getJSONObject(i);
							
							int ordersId = item.getInt("ordersId");// 待点酒订单ID
							String ordersCode = item.getString("ordersCode");// 待点酒订单号
							String staffName = item.getString("staffName");// 待点酒接单员信息
							int goodsNumber = item.getInt("sumNum");// 待点酒酒数量
							String sumPaoMoney = item.getString("sumPaoMoney");// 待点酒附带泡币
							String sumPrice = item.getString("sumPrice");// 待点酒总价
							String orderSource = item.getString("orderSource");// 待点酒订单来源
							String scheduledPer = item.getString("scheduledPer");// 待点酒指定
							String verifyCode = item.getString("verifyCode");// 待点酒核对码
							String consumeTime = item.getString("consumeTime");// 待点酒扫描时间
							String orderStatus = item.getString("orderStatus");// 待点酒订单状态
							int type = item.getInt("type");// 待点酒产品类型
							String shopName = item.getString("shopName");// 待点酒商家名称

							JSONArray detailArray = JSONUtils.getJSONArray(item, "detailInfo", null);
							int l = detailArray.length();
							List<BillTopayDetailData> detailList = new ArrayList<BillTopayDetailData>();
							for (int j = 0; j < l; j++) {
								JSONObject detailItem = detailArray.getJSONObject(j);

								String detailId = detailItem.getString("detailId");// 详情ID
								String info = detailItem.getString("info");// 详情描述

								BillTopayDetailData detailData = new BillTopayDetailData(
										detailId, info);

								detailList.add(detailData);
							}

							BillToconsumeData data = new BillToconsumeData();
							data.setOrdersId(ordersId);
							data.setOrdersCode(ordersCode);
							data.setStaffName(staffName);
							data.setGoodsNumber(goodsNumber);
							data.setSumPaoMoney(sumPaoMoney);
							data.setSumPrice(sumPrice);
							data.setOrderSource(orderSource);
							data.setScheduledPer(scheduledPer);
							data.setVerifyCode(verifyCode);
							data.setConsumeTime(consumeTime);
							data.setOrderStatus(orderStatus);
							data.setType(type);
							data.setShopName(shopName);
							data.setDetailList(detailList);
							
							list.add(data);
						}

						List<BillToconsumeData> all = new ArrayList<BillToconsumeData>(billToconsumeList);
						if (all.size() == 0) {
							all.addAll(list);
						} else {
							all.addAll(all.size(), list);
						}
						// The list message is posted before the pull-mode message. Both go to the
						// same handler, so they are handled in that order.
						handler.obtainMessage(6, all).sendToTarget();
						if (all.size() < 10) {
							// A combined list under 10 rows also marks the last page.
							isLastToconsume = true;
							handler.sendEmptyMessage(PULL_CHANGE_CONSUME);
						}
						
						count = all.size();
					}
					break;
				case 1002:
				case 1004:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
					handler.sendEmptyMessage(errNo);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************** 加载已消费信息 *********************/
	/**
	 * 已消费异步类
	 */
	private class LoadConsumedTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			DrinksBillActivity.this._loadHttpConsumedBillData(strUrl);
			return strUrl;
		}

		@Override
		protected void onPostExecute(String str) {
			
		}
	}
	

	
	/**
	 * 加载已消费信息
	 */
	private void _loadConsumedBillData() {
		// Status 4 asks for consumed orders, with a fixed page size of 10.
		int status = 4;
		String params = "?status=" + status + "&pageNum=" + 10 + "&once=" + count 
				+ "&mark=" + selectMark + "&orderStatus=" + selectStatus + "&shopId=" + selectShop;
		String url = "https://m.api.shop.example/v1.0.5/orders/orderList";
		new LoadConsumedTask().execute(url + params);
	}
	
	/**
	 * 已消费后台监听
	 * 
	 * @param url
	 */
	private void _loadHttpConsumedBillData(String url) {
		List<BillConsumedData> list = new ArrayList<BillConsumedData>();

		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, this);
			if (TextUtils.isEmpty(jsonResult)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.obtainMessage(7, list).sendToTarget();
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject jsonObject = new JSONObject(jsonResult);

				JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null);
				int errNo = errObject.getInt("errNo");
				switch (errNo) {
				case 0:
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject, "data", null);
					// validNum is stored as the consumed tab's header count.
					billConsumedTotalTxt = dataJson.getString("validNum");
					JSONArray array = JSONUtils.getJSONArray(dataJson, "orderList", null);
					if (array != null) {
						int len = array.length();
						int len_count = len % 10;
						
						if (len_count != 0) {
							isLastConsumed = true;
						}
						
						for (int i = 0; i < len; i++) {
							JSONObject item = array.getJSONObject(i);
							
							int ordersId = item.getInt("ordersId");
							String ordersCode = item.getString("ordersCode");
							String staffName = item.getString("staffName");
							int sumNum = item.getInt("sumNum");
							String sumPaoMoney = item.getString("sumPaoMoney");
							String sumPrice = item.getString("sumPrice");
							String orderSource = item.getString("orderSource");
							String scheduledPer = item.getString("scheduledPer");
							String verifyCode = item.getString("verifyCode");
							String evalStatus = item.getString("evalStatus");
							String confirmTime = item.getString("confirmTime");
							int type = item.getInt("type");
							String shopName = item.getString("shopName");

							JSONArray detailArray = JSONUtils.getJSONArray(item, "detailInfo", null);
							int l = detailArray.length();
							List<BillTopayDetailData> detailList = new ArrayList<BillTopayDetailData>();
							for (int j = 0; j < l; j++) {
								JSONObject detailItem = detailArray.getJSONObject(j);

								String detailId = detailItem.getString("detailId");// 详情ID
								String info = detailItem.getString("info");// 详情描述

								BillTopayDetailData detailData = new BillTopayDetailData(
										detailId, info);

								detailList.add(detailData);
							}

							BillConsumedData data = new BillConsumedData();
							data.setOrdersId(ordersId);
							data.setOrdersCode(ordersCode);
							data.setStaffName(staffName);
							data.setSumNum(sumNum);
							data.setSumPaoMoney(sumPaoMoney);
							data.setSumPrice(sumPrice);
							data.setOrderSource(orderSource);
							data.setScheduledPer(scheduledPer);
							data.setVerifyCode(verifyCode);
							data.setEvalStatus(evalStatus);
							data.setConfirmTime(confirmTime);
							data.setType(type);
							data.setShopName(shopName);
							data.setDetailList(detailList);
							
							list.add(data);
						}

						List<BillConsumedData> all = new ArrayList<BillConsumedData>(billConsumedList);
						if (all.size() == 0) {
							all.addAll(list);
						} else {
							all.addAll(all.size(), list);
						}
						
						// The list goes to the handler as message 7, and the shown consumed list
						// is replaced on the main thread.
						handler.obtainMessage(7, all).sendToTarget();
						if (all.size() < 10) {
							isLastConsumed = false;
							handler.sendEmptyMessage(PULL_CHANGE_CONSUMED);
						}
						
						// The next offset is the accumulated size, stored in the shared count.
						count = all.size();
					}
					break;
				case 1002:
				case 1004:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
					handler.sendEmptyMessage(errNo);
					break;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***************** 加载已失效信息 *********************/
	/**
	 * 已失效异步类
	 */
	private class LoadInvalidTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			DrinksBillActivity.this._loadHttpInvalidBillData(strUrl);
			return strUrl;
		}

		@Override
		protected void onPostExecute(String str) {
			
		}
	}
	
	/**
	 * 加载已失效信息
	 */
	private void _loadInvalidBillData() {
		// Status 3 asks for invalid orders. The offset is the number of invalid rows shown, so a
		// cleared list requests from 0.
		int status = 3;
		countInvalid = billInvalidList.size();
		String params = "?status=" + status + "&pageNum=" + 10 + "&once=" + countInvalid 
				+ "&mark=" + selectMark + "&orderStatus=" + selectStatus + "&shopId=" + selectShop;
		String url = "https://m.api.shop.example/v1.0.5/orders/orderList";
		new LoadInvalidTask().execute(url + params);
	}
	
	/**
	 * 已失效后台监听
	 * 
	 * @param url
	 */
	private void _loadHttpInvalidBillData(String url) {
		List<BillInvalidData> list = new ArrayList<BillInvalidData>();

		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, this);
			if (TextUtils.isEmpty(jsonResult)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.obtainMessage(8, list).sendToTarget();
				handler.sendEmptyMessage(-1);
			} else {
				JSONObject jsonObject = new JSONObject(jsonResult);
				
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null);
				int errNo = errObject.getInt("errNo");
				switch (errNo) {
				case 0:
					JSONObject dataJson = JSONUtils.getJSONObject(jsonObject, "data", null);
					JSONArray array = JSONUtils.getJSONArray(dataJson, "orderList", null);
					if (array != null) {
						int len = array.length();
						int len_count = len % 10;
						
						if (len_count != 0) {
							isLastInvalid = true;
						}
						for (int i = 0; i < len; i++) {
							JSONObject item = array.getJSONObject(i);
							
							int ordersId = item.getInt("ordersId");
							String ordersCode = item.getString("ordersCode");
							String staffName = item.getString("staffName");
							String sumNum = item.getString("sumNum");
							String sumPrice = item.getString("sumPrice");
							String orderSource = item.getString("orderSource");
							String scheduledPer = item.getString("scheduledPer");
							String orderStatus = item.getString("orderStatus");
							int type = item.getInt("type");
							String shopName = item.getString("shopName");
							
							JSONArray detailArray = JSONUtils.getJSONArray(item, "detailInfo", null);
							int l = detailArray.length();
							List<BillTopayDetailData> detailList = new ArrayList<BillTopayDetailData>();
							for (int j = 0; j < l; j++) {
								JSONObject detailItem = detailArray.getJSONObject(j);
								
								String detailId = detailItem.getString("detailId");// 详情ID
								String info = detailItem.getString("info");// 详情描述
								
								BillTopayDetailData detailData = new BillTopayDetailData(
										detailId, info);
								
								detailList.add(detailData);
							}
							
							BillInvalidData data = new BillInvalidData();
							data.setOrdersId(ordersId);
							data.setOrdersCode(ordersCode);
							data.setStaffName(staffName);
							data.setSumNum(sumNum);
							data.setSumPrice(sumPrice);
							data.setOrderSource(orderSource);
							data.setScheduledPer(scheduledPer);
							data.setOrderStatus(orderStatus);
							data.setType(type);
							data.setShopName(shopName);
							data.setDetailList(detailList);
							
							list.add(data);
						}
						
						List<BillInvalidData> all = new ArrayList<BillInvalidData>(billInvalidList);
						if (all.size() == 0) {
							all.addAll(list);
						} else {
							all.addAll(all.size(), list);
						}
						
						// The list goes to the handler as message 8 for the invalid grid.
						handler.obtainMessage(8, all).sendToTarget();
						
						if (all.size() < 10) {
							isLastInvalid = false;
							handler.sendEmptyMessage(PULL_CHANGE_INVALID);
						}
						
						// Set to the accumulated size. _loadInvalidBillData reads the list size
						// again before each request anyway.
						countInvalid = all.size();
					}
					break;
				case 1002:
				case 1004:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
					handler.sendEmptyMessage(errNo);
					break;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***************** 加载商店列表信息 *********************/
	/**
	 * 商店列表异步类
	 */
	private class LoadOrderShopTask extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... url) {
			String strUrl = url[0];
			DrinksBillActivity.this._loadHttpOrderShopData(strUrl);
			return strUrl;
		}
		
		@Override
		protected void onPostExecute(String str) {
			
		}
		
	}
	
	/**
	 * 加载商店列表信息
	 */
	public void _loadSelectData() {
		
		// The shop list is requested for the current tab's API status.
		int status = this._getBillStatus();
		
		String params = "?status=" + status;
		String url = "https://m.api.shop.example/v1.0.5/shop/ordershopslist";
		new LoadOrderShopTask().execute(url + params);
	}
	
	/**
	 * Maps page index to API status: 0 to 1, 1 to 2, 2 to 4, 3 to 3. Any other index gives -1.
	 */
	private int _getBillStatus() {
		int status = -1;
		switch (prevIndex) {
		case 0:
			status = 1;
			break;
		case 1:
			status = 2;
			break;
		case 2:
			status = 4;
			break;
		case 3:
			status = 3;
			break;
			
		default:
			break;
		}
		return status;
	}
	
	/**
	 * 商店列表后台监听
	 * 
	 * @param url
	 */
	private void _loadHttpOrderShopData(String url) {
		List<BaseShopInfo> list = new ArrayList<BaseShopInfo>();

		try {
			String jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8",
					3000, this);
			if (TextUtils.isEmpty(jsonResult)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			} else {

				JSONObject jsonObject = new JSONObject(jsonResult);
				
				JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null);
				int errNo = errObject.getInt("errNo");
				switch (errNo) {
				case 0:
					// In this response, data is an array of shop entries, each with a shopId and a
					// shopName.
					JSONArray array = JSONUtils.getJSONArray(jsonObject, "data", null);

					if (array != null) {
						int len = array.length();
						
						for (int i = 0; i < len; i++) {
							JSONObject item = array.getJSONObject(i);
							
							int shopId = item.getInt("shopId");
							String shopName = item.getString("shopName");
							
							BaseShopInfo data = new BaseShopInfo(shopId, shopName);
							list.add(data);
						}
						
						// shopList is replaced only after the whole array has parsed. Message 4
						// then opens the filter dialog.
						shopList.clear();
						shopList.addAll(list);
						handler.sendEmptyMessage(4);
					}
					break;
				case 1002:
				case 1004:
				case 1007:
				case 1008:
				case 1009:
				case 1010:
					handler.sendEmptyMessage(errNo);
					break;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/*********************** BroadCast接收器 *************************/
	private ReceiveBroadCast receiveBillActionBroadCast = null;
	
	private void _registerBillActionBroadcast() {
		// The null check stops repeated onResume calls from registering a second receiver.
		if (receiveBillActionBroadCast == null) {
			receiveBillActionBroadCast = new ReceiveBroadCast();

			IntentFilter filter = new IntentFilter();

			// The four item actions the adapters broadcast: a to-pay item action, a to-pay check
			// change, and a delete from a consumed or invalid item.
			String flagA = "BillTopayItemAction";// 待付款item操作
			String flagC = "BillTopayItemCheck";// 待付款item选择
			String flagD = "consumedItemDelete";// 已消费item删除
			String flagB = "invalidItemDelete";// 已失效item删除
			
			
			filter.addAction(flagA);
			filter.addAction(flagC);
			filter.addAction(flagD);
			filter.addAction(flagB);
			BroadcastHelper.registerReceiver(this, receiveBillActionBroadCast, filter);
		}
	}

	private void _unregisterBillActionBroadcast() {
		// Removes the receiver through the activity itself and clears the field, so the next
		// onResume registers a new one.
		this.unregisterReceiver(receiveBillActionBroadCast);
		receiveBillActionBroadCast = null;
	}
	
	/**
	 * Dispatches adapter broadcasts by action name. Each branch reads its own extras, and an
	 * intent can match at most one of them.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String flag = intent.getAction();
			
			if (flag.equals("BillTopayItemAction")) {
				
				// typeA chooses the action: 0 opens the delete confirmation, 1 pays that single
				// order, 2 opens the cancel confirmation. Other values do nothing.
				int type = intent.getIntExtra("typeA", -1);
				
				int index = intent.getIntExtra("position", -1);
				// A position outside the current list, for example one sent before a reload
				// shortened it, is dropped rather than read.
				if (index < 0 || index >= billTopayList.size()) {
					return;
				}
				BillTopayData data = billTopayList.get(index);
				int ordersId = data.getOrdersId();
				
				switch (type) {
				case 0:// 待付款删除
					_showDeleteEnsureDialog("" + ordersId, type);
					break;
					
				case 1:
					_gotoPayEnsure("" + ordersId);
					break;
				case 2:// 待付款取消
					_showDeleteEnsureDialog("" + ordersId, type);
					break;

				default:
					break;
				}
			}
				
			if (flag.equals("BillTopayItemCheck")) {
				// typeC carries the item's new check state. Out-of-range positions are ignored.
				boolean check = intent.getBooleanExtra("typeC", false);
				int index = intent.getIntExtra("position", -1);
				
				if (index >= 0 && index < billTopayList.size()) {
					_setBillTopayListItemCheckStatus(index, check);
				}
			}
			
			if (flag.equals("consumedItemDelete") || flag.equals("invalidItemDelete")) {
				int type = intent.getIntExtra("type", -1);
				
				int index = intent.getIntExtra("position", -1);
				
				// The order id comes straight from the extras, and the item's type becomes the
				// dialog flag. The position is only logged.
				int ordersId = intent.getIntExtra("ordersId", -1);
				Log.i(TAG, "position = " + index);
				_showDeleteEnsureDialog("" + ordersId, type);
			}
			
		}
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Same finishing rules as the back button: the club or bill activity list first, then this
		// screen.
		if (isFromClub) {
			for (int i=0;i<BaseApplication.club_activityList.size();i++) {
				if (BaseApplication.club_activityList.get(i) != null) {
					BaseApplication.club_activityList.get(i).finish();
				}
			}
			DrinksBillActivity.this.finish();
			return;
		} 
		if (isFromBill) {
			for (int i=0;i<BaseApplication.bill_activityList.size();i++) {
				if (BaseApplication.bill_activityList.get(i) != null) {
					BaseApplication.bill_activityList.get(i).finish();
				}
			}
			DrinksBillActivity.this.finish();
			return;
		}

		DrinksBillActivity.this.finish();
	}
	
	
}

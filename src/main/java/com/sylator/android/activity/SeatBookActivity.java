/*
 * Shows a venue's seats for a chosen date and seat type as paged grids, lets the user pick up to
 * three seats, and submits them as a booking. onCreate reads the shop from the Intent and starts
 * LoadDataTask. On the first result, showSeatLayout builds one radio button per seat type and
 * checks the first one, which fires onCheckedChanged and a second load that fills the ViewFlipper.
 * The right arrow appends later pages through LoadNextDataTask, and the shared once counter
 * carries the running seat count between requests. Booking goes through SeatBookSubmitTask and
 * mHandler; a result from the pay or login screen clears the selection and reloads.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.SeatDetail;
import com.sylator.android.bean.SeatInfo;
import com.sylator.android.bean.SeatType;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.util.Constants;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.TimeUtils;
import com.sylator.android.util.ToastHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeatBookActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Static handle to the latest instance, assigned in onCreate so that other code can reach this
	 * screen.
	 */
	public static SeatBookActivity seatBookActivity;
	private static final String TAG = SeatBookActivity.class.getSimpleName();

	// 每排Button显示大小
	int w = BaseApplication.mScreenWidth / 5;
	private ViewFlipper seatViewFlipper; // viewpager页
	private TextView select_time; // 选中时间
	private RadioGroup typeRadioGroup; // 套餐类型
	/**
	 * Tells onPostExecute whether to build the type buttons (first result) or only replace the
	 * seat grid (every later result).
	 */
	private boolean isFirst = true; // 用于判断是否是第一次加载数据
	/**
	 * Date sent as endtime. It stays 0 until the date picker returns a date, which
	 * onActivityResult parses from yyyy-MM-dd.
	 */
	private long time = 0;// 服务器端选择的时间

	private int seattypeId = 0; // 选择的卡项
	/**
	 * Running seat count sent as the once parameter. LoadDataTask sets it to the count just loaded
	 * and LoadNextDataTask adds to it. For example, 20 seats and then a page of 20 more leaves 40.
	 */
	private int once = 0; // 区分首次加载数据还是通过next点击加载的数据
	private RelativeLayout datePickLayout;
	private RelativeLayout arrowLayout;
	private ImageView left_arrow; // 左箭头
	private ImageView right_arrow; // 右箭头
	private Button bookSubmitBtn;
	private LinearLayout seatDetaiRow; // 座位详情一行
	private TextView seatStatus;
	private TextView seatPrice;
	private TextView seatLeastSpend;
	private TextView seatHold; // 是否是寄存

	private String currentServerTime = ""; // 服务器当前时间
	/**
	 * Seat whose details are in the bottom row. SeatDetailActivity opens only while this is
	 * non-empty.
	 */
	private String selectedSeatId = ""; // 选择要看的其中一个座位
	/**
	 * Seat ids chosen for booking, in click order. The grid click handler keeps this at three
	 * entries or fewer.
	 */
	private List<String> seatSelectedList = new ArrayList<String>();

	private int shopId;
	private Boolean isFromClub;
	private int isFrom;

	private LinearLayout cancleBtn;

	// 员工id
	private int staffId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seat_book);
		seatBookActivity = this;
		initView();
		// -1 marks a missing extra. Without a shopId no seat data is requested at all.
		shopId = this.getIntent().getIntExtra("shopId", -1);
		isFrom = this.getIntent().getIntExtra("isFrom", -1);
		staffId = this.getIntent().getIntExtra("staffId", -1);
		isFromClub = this.getIntent().getBooleanExtra("isFromClub", false);
		if (shopId != -1) {
			loadData(time, seattypeId, once);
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

	private void initView() {
		seatStatus = (TextView) findViewById(R.id.seat_status_text);
		seatPrice = (TextView) findViewById(R.id.seat_price_text);
		seatLeastSpend = (TextView) findViewById(R.id.seat_leastSpend_text);
		seatHold = (TextView) findViewById(R.id.seat_hold_text);

		datePickLayout = (RelativeLayout) findViewById(R.id.date_pick_layout);
		datePickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SeatBookActivity.this,
						DatePickerActivity.class);
				intent.putExtra("type", "seat_book");
				intent.putExtra("serverTime", currentServerTime);
				// Request code 1 is matched in onActivityResult, which takes the picked date and
				// reloads.
				startActivityForResult(intent, 1);
			}
		});
		arrowLayout = (RelativeLayout) findViewById(R.id.arrow_layout);
		cancleBtn = (LinearLayout) findViewById(R.id.book_close_btn);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SeatBookActivity.this.finish();
			}
		});
		select_time = (TextView) findViewById(R.id.select_time);

		typeRadioGroup = (RadioGroup) findViewById(R.id.typeLayout);
		typeRadioGroup.setOnCheckedChangeListener(this);

		seatDetaiRow = (LinearLayout) findViewById(R.id.seat_detail_row);
		seatDetaiRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shopId != -1 && !TextUtils.isEmpty(selectedSeatId)) {
					Intent intent = new Intent(SeatBookActivity.this,
							SeatDetailActivity.class);
					intent.putExtra("shopId", shopId);
					intent.putExtra("seatId", selectedSeatId);
					intent.putExtra("time", select_time.getText().toString());
					startActivity(intent);

				} else {
					ToastHelper.showInfoToast(SeatBookActivity.this, "请先选择要查看的座位", 1000);
				}
			}
		});

		bookSubmitBtn = (Button) findViewById(R.id.book_submit_button);
		bookSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// seatsbooking needs at least one id, because it strips the last comma from the
				// joined string.
				if (seatSelectedList.size() < 1) {
					ToastHelper.showInfoToast(SeatBookActivity.this, "请选择要预订的座位",
							1500);
				} else {
					seatsbooking();
				}
			}
		});

		seatViewFlipper = (ViewFlipper) findViewById(R.id.seat_viewFlipper);
		left_arrow = (ImageView) findViewById(R.id.left_arrow);
		right_arrow = (ImageView) findViewById(R.id.right_arrow);
		left_arrow.setOnClickListener(this);
		right_arrow.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new date restarts paging at once = 0 and keeps the current seat type.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String timeStr = data.getExtras().getString("time");
				select_time.setText(timeStr);
				try {
					time = TimeUtils.stringToLong(timeStr, "yyyy-MM-dd");
					once = 0;
					loadData(time, seattypeId, once);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// Request code 2 is used for both the login screen and the pay screen. On success the
			// old selection is dropped and the page is reloaded.
			seatSelectedList.clear();
			loadData(time, seattypeId, 0);
		}
	}

	/**
	 * Builds the same query as loadData but runs LoadNextDataTask, which appends a page instead of
	 * replacing the grid. The caller passes the current once so the request continues after the
	 * seats already loaded.
	 */
	private SeatInfo loadNextData(long time, int seattypeId, int once) {
		SeatInfo mSeatInfo = null;
		String params = "?shopId=" + shopId + "&endtime=" + time
				+ "&seattypeId=" + seattypeId + "&pageNum="
				+ Constants.seatShowNumber + "&once=" + once;
		String url = "https://m.api.venue.example/v1.0.5/shop/seatinfo";
		new LoadNextDataTask().execute(url + params);
		return mSeatInfo;
	}

	private void loadData(long time, int seattypeId, int once) {
		String params = "?shopId=" + shopId + "&endtime=" + time
				+ "&seattypeId=" + seattypeId + "&pageNum="
				+ Constants.seatShowNumber + "&once=" + once;
		String url = "https://m.api.venue.example/v1.0.5/shop/seatinfo";
		// The task's onPostExecute decides whether this result builds the type buttons or only
		// redraws the seat grid.
		new LoadDataTask().execute(url + params);
	}

	/**
	 * 返回结果后
	 * 
	 * @param result
	 */
	private void showSeatLayout(SeatInfo result) {
		// serverTime arrives in seconds and is multiplied by 1000 for TimeUtils. The formatted
		// date is also handed to the date picker as its reference.
		String serverTime = result.getServerTime();
		long t = Long.parseLong(serverTime);
		String time = TimeUtils.getTime(t * 1000, TimeUtils.DATE_FORMAT_DATE);
		currentServerTime = time;
		select_time.setText(time);

		List<SeatType> seatTypeList = result.getSeatTypeList();
		if (seatTypeList == null || seatTypeList.size() <= 0) {
			return;
		}
		// Button height is the width minus 40. For example, 216 wide gives 176 high.
		int h = w - 40;
		int size = seatTypeList.size();
		for (int i = 0; i < size; i++) {
			SeatType st = seatTypeList.get(i);
			String typeId = st.getTypeId();
			String typeName = st.getTypeName();
			RadioButton typeButton = (RadioButton) LayoutInflater.from(this)
					.inflate(R.layout.seat_type_button, null);
			// The view id is the numeric typeId, so the checkedId passed to onCheckedChanged is
			// the type id itself. Each typeId must parse as an int.
			typeButton.setId(Integer.parseInt(typeId));
			typeButton.setText(typeName);
			typeButton.setGravity(Gravity.CENTER);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = w;
			params.height = h;
			typeButton.setLayoutParams(params);

			typeRadioGroup.addView(typeButton);
		}
		// Checking the first button calls onCheckedChanged right away, which starts a second
		// LoadDataTask. By the time that task returns, isFirst is already false, so its seats go
		// to addSeatDetailLayout.
		if (size > 0) {
			((RadioButton) typeRadioGroup.getChildAt(0)).setChecked(true);
		}
	}

	/**
	 * 重新加载后
	 * 
	 * @param seatDetailList
	 */
	private void addSeatDetailLayout(List<SeatDetail> seatDetailList) {
		// A full page of 20 or more seats suggests that more may follow, so the arrow strip and
		// right arrow are shown. A shorter list hides the whole strip.
		if (seatDetailList.size() >= 20) {
			arrowLayout.setVisibility(View.VISIBLE); // viewFlipper显示区域
			right_arrow.setVisibility(View.VISIBLE); // 箭头的显示
		} else {
			arrowLayout.setVisibility(View.GONE);
		}
		// Replaces all pages with a single first page, which throws away pages added by
		// LoadNextDataTask.
		seatViewFlipper.removeAllViews();
		seatViewFlipper.addView(getViewPagerItem(seatDetailList));
	}

	private View getViewPagerItem(List<SeatDetail> seatDetailList) {
		LayoutInflater inflater = getLayoutInflater();
		View express_view = inflater.inflate(R.layout.express_gv, null);
		GridView gridView = (GridView) express_view
				.findViewById(R.id.gv_express);
		// Five columns per row match the five-per-row width used for the type buttons.
		gridView.setNumColumns(5);
		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(10);
		gridView.setAdapter(new GridAdapter(inflater, seatDetailList));
		return express_view;
	}

	/**
	 * Also forgets selectedSeatId, so the detail row refuses to open until another seat is picked.
	 */
	private void clearBottomText() {
		seatStatus.setText("");
		seatPrice.setText("");
		seatLeastSpend.setText("");
		seatHold.setText("");
		selectedSeatId = "";
	}

	/**
	 * Shows the loading dialog, fetches and parses one page of seat data, and hands the result to
	 * the screen.
	 */
	private class LoadDataTask extends AsyncTask<String, Void, SeatInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created once and reused by later loads.
			if (dialog == null) {
				dialog = new LoadingDialog(SeatBookActivity.this);
			}
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		}

		@Override
		protected SeatInfo doInBackground(String... params) {
			SeatInfo mSeatInfo = null;
			try {
				String jsonResult = NetTool.readTxtFileWithSessionid(
						params[0], "UTF-8", 3000, SeatBookActivity.this);
				if (!TextUtils.isEmpty(jsonResult)) {
					JSONObject jsonObj = new JSONObject(jsonResult);
					// The result field holds a JSON string that is parsed again to read errNo.
					JSONObject errObj = new JSONObject(
							jsonObj.getString("result"));
					int errNo = errObj.getInt("errNo");
					// Only errNo 0 builds a SeatInfo. Any other code, a parse error or an empty
					// response leaves it null, and onPostExecute then only dismisses the dialog.
					switch (errNo) {
					case 0:
						// 获取data数据并解析
						JSONObject dataJson = JSONUtils.getJSONObject(jsonObj,
								"data", null);
						String serverTime = dataJson.getString("serverTime");
						mSeatInfo = new SeatInfo();
						mSeatInfo.setServerTime(serverTime);

						JSONArray typeArray = dataJson
								.getJSONArray("typeList");
						List<SeatType> seatTypeList = new ArrayList<SeatType>();
						for (int i = 0; i < typeArray.length(); i++) {
							JSONObject typeItem = typeArray.getJSONObject(i);
							String typeId = typeItem.getString("typeId");
							String typeName = typeItem.getString("typeName");
							String seatTotal = typeItem.getString("seatTotal");
							SeatType type = new SeatType();
							type.setTypeId(typeId);
							type.setTypeName(typeName);
							type.setSeatTotal(seatTotal);
							seatTypeList.add(type);
						}
						mSeatInfo.setSeatTypeList(seatTypeList);

						JSONArray seatArray = dataJson.getJSONArray("seatList");
						List<SeatDetail> seatDetailList = new ArrayList<SeatDetail>();
						for (int j = 0; j < seatArray.length(); j++) {
							JSONObject seatItem = seatArray.getJSONObject(j);
							String seatId = seatItem.getString("seatId");
							String seatName = seatItem.getString("seatName");
							String price = seatItem.getString("price");
							String paoMoney = seatItem.getString("paoMoney");
							String hold = seatItem.getString("hold");
							String leastSpend = seatItem
									.getString("leastSpend");
							String status = seatItem.getString("status");
							SeatDetail sd = new SeatDetail();
							sd.setSeatId(seatId);
							sd.setSeatName(seatName);
							sd.setPrice(price);
							sd.setPaoMoney(paoMoney);
							sd.setHold(hold);
							sd.setLeastSpend(leastSpend);
							sd.setStatus(status);
							seatDetailList.add(sd);
						}
						// This resets the counter rather than adding to it, because this task
						// always loads the first page of a type or date.
						once = seatDetailList.size(); // 每次点击加载时once累加，如果为再次加载选择不同类型的卡项，once为本次加载的座位数
						mSeatInfo.setSeatDetailList(seatDetailList);
						break;
					case 1007: // 未登录
						Intent intent = new Intent(SeatBookActivity.this,
								LoginRegisterActivity.class);
						// Uses request code 2, so a successful login reloads through
						// onActivityResult.
						startActivityForResult(intent, 2);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mSeatInfo;
		}

		@Override
		protected void onPostExecute(SeatInfo result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				// isFirst is cleared only after a non-null result, so a failed first load lets the
				// next result build the type buttons instead.
				if (isFirst) {
					showSeatLayout(result);
					isFirst = false;
				} else {
					addSeatDetailLayout(result.getSeatDetailList());
				}
			}
		}

	}

	/**
	 * Parses the response exactly as LoadDataTask does, but adds the seat count to once and shows
	 * the page as a new flipper child. It shows no loading dialog.
	 */
	private class LoadNextDataTask extends AsyncTask<String, Void, SeatInfo> {

		@Override
		protected SeatInfo doInBackground(String... params) {
			SeatInfo mSeatInfo = null;
			try {
				String jsonResult = NetTool.readTxtFileWithSessionid(
						params[0], "UTF-8", 3000, SeatBookActivity.this);
				if (!TextUtils.isEmpty(jsonResult)) {
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject errObj = new JSONObject(
							jsonObj.getString("result"));
					int errNo = errObj.getInt("errNo");
					switch (errNo) {
					case 0:
						// 获取data数据并解析
						JSONObject dataJson = JSONUtils.getJSONObject(jsonObj,
								"data", null);
						String serverTime = dataJson.getString("serverTime");
						mSeatInfo = new SeatInfo();
						mSeatInfo.setServerTime(serverTime);

						JSONArray typeArray = dataJson
								.getJSONArray("typeList");
						List<SeatType> seatTypeList = new ArrayList<SeatType>();
						for (int i = 0; i < typeArray.length(); i++) {
							JSONObject typeItem = typeArray.getJSONObject(i);
							String typeId = typeItem.getString("typeId");
							String typeName = typeItem.getString("typeName");
							String seatTotal = typeItem.getString("seatTotal");
							SeatType type = new SeatType();
							type.setTypeId(typeId);
							type.setTypeName(typeName);
							type.setSeatTotal(seatTotal);
							seatTypeList.add(type);
						}
						mSeatInfo.setSeatTypeList(seatTypeList);

						JSONArray seatArray = dataJson.getJSONArray("seatList");
						List<SeatDetail> seatDetailList = new ArrayList<SeatDetail>();
						for (int j = 0; j < seatArray.length(); j++) {
							JSONObject seatItem = seatArray.getJSONObject(j);
							String seatId = seatItem.getString("seatId");
							String seatName = seatItem.getString("seatName");
							String price = seatItem.getString("price");
							String paoMoney = seatItem.getString("paoMoney");
							String hold = seatItem.getString("hold");
							String leastSpend = seatItem
									.getString("leastSpend");
							String status = seatItem.getString("status");
							SeatDetail sd = new SeatDetail();
							sd.setSeatId(seatId);
							sd.setSeatName(seatName);
							sd.setPrice(price);
							sd.setPaoMoney(paoMoney);
							sd.setHold(hold);
							sd.setLeastSpend(leastSpend);
							sd.setStatus(status);
							seatDetailList.add(sd);
						}
						once += seatDetailList.size();
						mSeatInfo.setSeatDetailList(seatDetailList);
						break;
					case 1007: // 未登录
						Intent intent = new Intent(SeatBookActivity.this,
								LoginRegisterActivity.class);
						startActivityForResult(intent, 2);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mSeatInfo;
		}

		@Override
		protected void onPostExecute(SeatInfo mSeatInfo) {
			super.onPostExecute(mSeatInfo);
			if (mSeatInfo != null) {
				List<SeatDetail> list = mSeatInfo.getSeatDetailList();
				// An empty page adds no child, so the flipper stays where it is.
				if (list.size() > 0) {
					seatViewFlipper.addView(getViewPagerItem(list));
				}
			}
			// Moves forward only when the displayed child is not the last one. For example,
			// showing child 0 of 2 calls next().
			if (seatViewFlipper.getDisplayedChild() < (seatViewFlipper
					.getChildCount() - 1)) {
				next();
			}
			// Gets this page's SeatInfo so that isShow can keep the right arrow on a last page
			// that holds 20 seats.
			isShow(mSeatInfo);
		}

	}

	/**
	 * 每排结果显示适配器
	 * 
	 */
	private class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<SeatDetail> seatDetailList;

		public GridAdapter(LayoutInflater inflater,
				List<SeatDetail> seatDetailList) {
			this.inflater = inflater;
			this.seatDetailList = seatDetailList;
		}

		@Override
		public int getCount() {
			return seatDetailList.size();
		}

		@Override
		public Object getItem(int postion) {
			return seatDetailList.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.seat_detail_button,
						null);
				holder = new ViewHolder();
				holder.seatButton = (Button) convertView
						.findViewById(R.id.seatButton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SeatDetail sd = seatDetailList.get(position);

			// Recycled views keep the look of their last seat, so clickability and colors are
			// reset before the selection and status checks apply.
			holder.seatButton.setClickable(true);
			holder.seatButton.setTextColor(getResources().getColor(
					R.color.black));
			holder.seatButton.setBackgroundColor(getResources().getColor(
					R.color.white));

			// 已选中的座位设置成红色
			for (Iterator<String> iter = seatSelectedList.iterator(); iter
					.hasNext();) {
				String s = iter.next();
				if (s.equals(sd.getSeatId())) {
					holder.seatButton.setTextColor(getResources().getColor(
							R.color.txt_rose));
					holder.seatButton
							.setBackgroundResource(R.drawable.bg_button_selected);
				}
			}

			holder.seatButton.setText(sd.getSeatName());

			holder.seatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isExist = false;
					// Clicking a selected seat removes its id, restores its colors and clears the
					// bottom details.
					for (Iterator<String> iter = seatSelectedList.iterator(); iter
							.hasNext();) {
						String s = iter.next();
						if (s.equals(sd.getSeatId())) {
							iter.remove();
							isExist = true;

							// 取消选择时恢复颜色
							((Button) v).setTextColor(getResources().getColor(
									R.color.black));
							v.setBackgroundColor(getResources().getColor(
									R.color.white));
							clearBottomText();
						}
					}
					// Checked after any removal. With three ids selected, a new seat is refused
					// with a toast. Clicking one of the three removes it, leaves two, and adds
					// nothing because isExist is true.
					if (seatSelectedList.size() > 2) { // 选择大于2个时，不作响应
						ToastHelper.showInfoToast(SeatBookActivity.this,
								"最多选择3个座位", 1500);
					} else {
						if (isExist == false) {
							selectedSeatId = sd.getSeatId();
							seatSelectedList.add(sd.getSeatId());

							// 选中时改变颜色
							((Button) v).setTextColor(getResources().getColor(
									R.color.txt_rose));
							v.setBackgroundResource(R.drawable.bg_button_selected);

							String status = sd.getStatus();
							// Status "0" shows as not bookable and "1" as bookable. Any other
							// value leaves the previous text.
							if ("0".equals(status)) {
								seatStatus.setText("不可预订");
							} else if ("1".equals(status)) {
								seatStatus.setText("可预订");
							}
							seatPrice.setText("¥" + sd.getPrice());
							seatLeastSpend.setText(sd.getLeastSpend());
							seatHold.setText(sd.getHold());
						}
					}
				}
			});
			// Applied after the listener is set: setClickable(false) stops clicks and the disabled
			// color replaces any selection highlight.
			String status = sd.getStatus();
			if ("0".equals(status)) {
				holder.seatButton.setClickable(false);
				holder.seatButton.setBackgroundColor(getResources().getColor(
						R.color.button_disable));
			}
			return convertView;
		}

		class ViewHolder {
			Button seatButton;
		}

	}

	/**
	 * Sends the booking request and passes errNo, plus the ordersId when errNo is 0, to mHandler
	 * on the UI thread.
	 */
	private class SeatBookSubmitTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				String jsonResult = NetTool.readTxtFileWithSessionid(
						params[0], "UTF-8", 3000, SeatBookActivity.this);
				Log.i(TAG, jsonResult);
				if (!TextUtils.isEmpty(jsonResult)) {
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject errObj = new JSONObject(
							jsonObj.getString("result"));
					Message msg = new Message();
					int errNo = errObj.getInt("errNo");

					Log.i(TAG, "errNo===" + errNo);
					if (errNo == 0) {
						// 获取data数据并解析
						JSONObject dataJson = JSONUtils.getJSONObject(jsonObj,
								"data", null);
						String ordersId = dataJson.getString("ordersId");
						msg.obj = ordersId;
					}
					// The handler switches on what. A code it has no case for gets no response.
					msg.what = errNo;
					mHandler.sendMessage(msg);
					// Set only after a response was parsed, so an empty response or an exception
					// leaves "" and triggers the failure toast.
					result = jsonResult;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (TextUtils.isEmpty(result)) {
				ToastHelper.showInfoToast(SeatBookActivity.this, "预订失败，请重试", 1500);
			}
		}

	}

	/**
	 * 套餐类型选择
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId equals the type's numeric id because showSeatLayout set it as the button id.
		// The load starts again at once 0.
		seattypeId = checkedId;
		loadData(time, checkedId, 0);
	}

	/**
	 * Joins the chosen ids with commas and sends them with the date shown on screen, the shop, the
	 * source and the staff id.
	 */
	private void seatsbooking() {
		try {
			String seatIds = "";
			for (String seatId : seatSelectedList) {
				seatIds += seatId + ",";
			}
			// Drops the trailing comma. For example, ["12","15"] becomes "12,15". An empty list
			// would make lastIndexOf return -1 and substring throw.
			seatIds = seatIds.substring(0, seatIds.lastIndexOf(","));
			// The date is parsed from the label text, so that text must stay in yyyy-MM-dd form.
			long endTime = TimeUtils.stringToLong(select_time.getText()
					.toString(), "yyyy-MM-dd");
			String params = "?shopId=" + shopId + "&" + "seatIds=" + seatIds
					+ "&" + "endTime=" + endTime + "&" + "isFrom=" + isFrom
					+ "&" + "platform=2" + "&"
					+ "sys_version=" + BaseApplication.SYS_VERSION + "&"
					+ "app_version=" + BaseApplication.getAppVersionName()
					+ "&" + "staff_id=" + staffId;
			String url = "https://m.api.venue.example/v1.0.5/shop/seatsbooking";
			new SeatBookSubmitTask().execute(url + params);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the thread that created the activity and turns the booking result code into the next
	 * screen or a toast.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
    		super.handleMessage(msg);
            Intent intent = new Intent();
            switch (msg.what) {
                // On success the pay screen opens with request code 2, so returning with RESULT_OK
                // clears the selection and reloads. This activity is also added to
                // club_activityList.
                case 0:
                	StatService.onEventDuration(SeatBookActivity.this, "7", "预定", 50);
                     String orderId = (String) msg.obj;
                     intent.setClass(SeatBookActivity.this, GoodsPayActivity.class);
                     intent.putExtra("orderId", orderId);
                     intent.putExtra("shopId", shopId);
                     intent.putExtra("isFromClub", isFromClub);
                     startActivityForResult(intent, 2);
                     BaseApplication.club_activityList.add(SeatBookActivity.this);
                     break;
                case 1007: // 未登录
                     intent.setClass(SeatBookActivity.this, LoginRegisterActivity.class);
                     startActivityForResult(intent, 2);
                     break;
                // 1011 opens BindMobileActivity without waiting for a result.
                case 1011:
                	intent.setClass(SeatBookActivity.this, BindMobileActivity.class);
                    startActivity(intent);
                	break;
                case 1016:
                	// 1016 only shows a toast, so the current selection and grid stay unchanged.
                	ToastHelper.showInfoToast(SeatBookActivity.this, "座位已被预订", 1500);
                	break;
		}
		}
	};

	private LoadingDialog dialog;

	/**
	 * Slides from right to left onto the next page.
	 */
	private void next() {
		seatViewFlipper.setInAnimation(SeatBookActivity.this,
				R.anim.in_righttoleft);
		seatViewFlipper.setOutAnimation(SeatBookActivity.this,
				R.anim.out_righttoleft);
		seatViewFlipper.showNext();
	}

	/**
	 * Slides from left to right back to the previous page.
	 */
	private void previous() {
		seatViewFlipper.setInAnimation(SeatBookActivity.this,
				R.anim.in_lefttoright);
		seatViewFlipper.setOutAnimation(SeatBookActivity.this,
				R.anim.out_lefttoright);
		seatViewFlipper.showPrevious();
	}

	@Override
	public void onClick(View v) {
		SeatInfo mSeatInfo = null;
		switch (v.getId()) {
		// Returns before isShow because the arrows are updated only once LoadNextDataTask has
		// delivered the new page.
		case R.id.right_arrow: // 加载
			Log.v(TAG, "选择的卡项：" + seattypeId);
			loadNextData(time, seattypeId, once);
			return;
		case R.id.left_arrow: // 返回加载前的界面
			// Page 0 has nothing before it, so the left arrow does nothing there except refresh
			// the arrows.
			if (seatViewFlipper.getDisplayedChild() > 0) {
				previous();
			}
			break;
		}
		// The left arrow path passes null, so on the last page the right arrow is hidden.
		isShow(mSeatInfo);
	}

	/**
	 * Sets the arrow visibility from the flipper position. The first page always shows the right
	 * arrow, middle pages show both, and the last page shows the right arrow only when the given
	 * result held 20 or more seats.
	 */
	private void isShow(SeatInfo mSeatInfo) {
		// Page 0 leaves the left arrow as it was.
		if (seatViewFlipper.getDisplayedChild() == 0) { // 初始状态，显示向右的箭头
			right_arrow.setVisibility(View.VISIBLE);
		} else if (seatViewFlipper.getDisplayedChild() == (seatViewFlipper
				.getChildCount() - 1)) { // 最后一排，如果达到20，显示下一排，否则不显示
			left_arrow.setVisibility(View.VISIBLE);
			right_arrow.setVisibility(View.GONE);
			if (mSeatInfo != null
					&& mSeatInfo.getSeatDetailList().size() >= 20) {
				right_arrow.setVisibility(View.VISIBLE);
			} else {
				right_arrow.setVisibility(View.GONE);
			}
		} else { // 中间页，显示上一排和下一排
			left_arrow.setVisibility(View.VISIBLE);
			right_arrow.setVisibility(View.VISIBLE);
		}
	}
}

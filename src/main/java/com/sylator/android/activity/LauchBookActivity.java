/*
 * Screen for launching a booking for one client. onCreate reads the client id from the intent
 * extra "id", binds views and listeners, fills in the booking time as the next 5-minute mark, and
 * fetches shop and client details on an AsyncTask. Those details go into bookInfo and are shown
 * through lauchHandler, which also sends login and parameter errors to the login screen. The date
 * row opens DatePickerActivity2 with request code 1, and its result replaces both the shown text
 * and the seconds timestamp in time. Once bookInfo is loaded, the launch button checks the counts,
 * posts the form on a plain thread and reports the server's errNo through handler.
 */
package com.sylator.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.BookInfo;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LauchBookActivity extends Activity {

	private String TAG = "LauchBookActivity";

	private LinearLayout backBtn;
	private TextView barName;
	private TextView userName;
	private EditText customerName;
	private EditText peopleNum;
	private RelativeLayout datePick;
	private TextView selectTime;
	private EditText seatBook;
	private Button launchBtn;

	private EditText money;
	private LinearLayout moneyLayout;

	/**
	 * Booking time as Unix seconds in string form, sent as the time parameter. initTime sets it
	 * first and getTime replaces it later; a failed parse there leaves it null.
	 */
	private String time;
	/**
	 * Built from the device clock in initTime and passed to the date picker as its serverTime
	 * extra.
	 */
	private String currentServerTime = "";// 当前时间的分钟向上取整到5的倍数
	/**
	 * Stays -1 when the intent has no "id" extra, and is sent as the clientId query parameter.
	 */
	private int clientId = -1;

	/**
	 * Created on the main thread, so it turns launch results into toasts there; code 0 also closes
	 * the screen. Codes 1 and 2 are local validation failures for the deposit and the head count,
	 * 1002, 1004 and 1007 mirror the server's errNo, and any other code is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastHelper.showInfoToast(LauchBookActivity.this, "发起预约成功");
				finish();
				break;
			case 1002:
				ToastHelper.showInfoToast(LauchBookActivity.this, "发起预约失败");
				break;
			case 1004:
				ToastHelper.showInfoToast(LauchBookActivity.this, "缺少参数");
				break;
			case 1007:
				ToastHelper.showInfoToast(LauchBookActivity.this, "请先登录");
				break;
			case 1:
				ToastHelper.showInfoToast(LauchBookActivity.this, "金额选项请输入正整数");
				break;
			case 2:
				ToastHelper.showInfoToast(LauchBookActivity.this, "消费人数选项请输入正整数");
				break;
			}
		}
	};

	/**
	 * Handles the outcome of the details fetch: 0 fills the names and hides the deposit row when
	 * isAcceptFee is "0"; 1001, 1004 and 1007 open the login screen; 1040 shows the server's
	 * errMessage carried in msg.obj. Any other code, including the -1 sent for an empty response,
	 * does nothing.
	 */
	@SuppressLint("HandlerLeak")
	Handler lauchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Reads bookInfo, which _loadMineJsonData assigns on the worker thread before it
				// sends 0.
				barName.setText(bookInfo.getShopName());
				userName.setText(bookInfo.getClientName());
				if (bookInfo.getIsAcceptFee().equals("0")) {
					moneyLayout.setVisibility(View.GONE);
				}
				break;

			case 1001:
			case 1004:
			case 1007:// 请先登录
				Intent intent = new Intent(LauchBookActivity.this, LoginRegisterActivity.class);
				startActivity(intent);
				break;
			case 1040:
				ToastHelper.showInfoToast(LauchBookActivity.this, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	// 页面基本数据
	private BookInfo bookInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lauch_book);

		clientId = getIntent().getIntExtra("id", -1);

		// initViews must run first, because initTime in init writes to selectTime.
		initViews();
		initEvents();
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker started with request code 1 is handled. time_turn must fit the pattern
		// in getTime, otherwise time becomes null while the label still shows time_txt.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			String timeTxtStr = data.getExtras().getString("time_txt");
			String timeTurn = data.getExtras().getString("time_turn");
			time = getTime(timeTurn);
			Log.i(TAG, "时间戳" + time);
			selectTime.setText(timeTxtStr);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	protected void initViews() {
		backBtn = (LinearLayout) findViewById(R.id.lauch_book_cancle);
		barName = (TextView) findViewById(R.id.lauch_book_barname);
		userName = (TextView) findViewById(R.id.lauch_book_username);
		customerName = (EditText) findViewById(R.id.lauch_book_call);
		peopleNum = (EditText) findViewById(R.id.lauch_book_number);
		datePick = (RelativeLayout) findViewById(R.id.lauch_book_date_pick_layout);
		selectTime = (TextView) findViewById(R.id.lauch_select_time);
		seatBook = (EditText) findViewById(R.id.lauch_book_time);
		money = (EditText) findViewById(R.id.lauch_book_money);
		launchBtn = (Button) findViewById(R.id.launch_book_btn);
		moneyLayout = (LinearLayout) findViewById(R.id.money_layout);
	}

	protected void initEvents() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		datePick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LauchBookActivity.this, DatePickerActivity2.class);
				intent.putExtra("serverTime", currentServerTime);
				startActivityForResult(intent, 1);
			}
		});
		// Clicks before the details arrive do nothing, because bookInfo is still null.
		launchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (bookInfo != null) {
					// The request blocks, so it runs on a new thread named after the deposit text;
					// its results reach the UI only through handler.
					new Thread(money.getText().toString()) {
						public void run() {
							// The head count is checked first, then the deposit. isNumeric accepts
							// digits only, so "5" passes while "-1" or "2.5" fails with code 2 or
							// 1; an empty field also passes.
							if (LauchBookActivity.isNumeric(peopleNum.getText()
									.toString())) {
								if (LauchBookActivity.isNumeric(money
										.getText().toString())) {
									// Free-text fields go through Uri.encode, while the numeric
									// fields and time are appended as they are, and platform is
									// fixed at 2.
									String params = "clientId="
											+ bookInfo.getClientId() + "&shopId="
											+ bookInfo.getShopId()
											+ "&clientName="
											+ Uri.encode(customerName.getText().toString())
											+ "&num="
											+ peopleNum.getText().toString()
											+ "&time="
											+ time
											+ "&seatName="
											+ Uri.encode(seatBook.getText().toString())
											+ "&deposit="
											+ money.getText().toString()
											+ "&platform=2"
											+ "&sysVersion="
											+ BaseApplication.SYS_VERSION
											+ "&appVersion="
											+ getVersion();
									String url = "https://m.api.sample.example/v1.0.5/orders/launchBooking";
									Log.i(TAG, "发起预约的url" + url);
		
									try {
										String jsonResult = NetTool
												.sendTxtWithSessionId(url,
														params);
										Log.i(TAG, "发起预约的jsonResult"
												+ jsonResult);
		
										// errNo comes from the "result" object. Any code other
										// than 0, 1002, 1004 or 1007 sends nothing, so no toast
										// appears.
										int errNo = JSONUtils
												.getJSONObject(
														new JSONObject(
																jsonResult),
														"result", null)
												.getInt("errNo");
										Log.i(TAG, "errNo = " + errNo);
		
										switch (errNo) {
										case 0:
											handler.sendEmptyMessage(0);
											break;
										case 1002:
		
											handler.sendEmptyMessage(1002);
											break;
										case 1004:
											handler.sendEmptyMessage(1004);
											break;
										case 1007:
											handler.sendEmptyMessage(1007);
											break;
										default:
											break;
										}
		
									} catch (Exception e) {
										// A network or JSON failure is reported as the generic
										// 1002 failure toast.
										e.printStackTrace();
										handler.sendEmptyMessage(1002);
									}
								} else {
									handler.sendEmptyMessage(1);
								}
							} else {
								handler.sendEmptyMessage(2);
							}

						};
					}.start();
				}
			}
		});
	}

	private void init() {
		initTime();
		_loadBasicBookData();
	}

	/**
	 * Rounds the current local time up to the next multiple of five minutes, builds the label and
	 * stores the matching Unix seconds in time. For example, 14:07 becomes 14:10, and 14:56
	 * becomes 15:00 through the minute-60 branch.
	 */
	private void initTime() {
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);

		if (mMinute % 5 == 0) {// 当现在时间是5的整数倍时直接使用当前分钟
			currentServerTime = new StringBuilder().append(mYear).append("年").append(mMonth).append("月").append(mDay)
					.append("日").append(" ").append(mHour).append(":").append(mMinute).toString();
		} else {// 不是5的整数倍的话计算出时间的下一个5的倍数分钟
			// Integer division drops the remainder: 7/5*5+5 = 10, and 58/5*5+5 = 60.
			mMinute = mMinute / 5 * 5 + 5;
			currentServerTime = new StringBuilder().append(mYear).append("年").append(mMonth).append("月").append(mDay)
					.append("日 ").append(" ").append(mHour).append(":").append(mMinute).toString();
		}
		// 60 is not a valid minute, so the calendar is set to minute 0 and moved on an hour.
		// Calendar then carries any change of day, month or year, as at 23:56.
		if (mMinute == 60) {
			c.set(Calendar.MINUTE, 0);
			c.add(Calendar.HOUR_OF_DAY, 1);
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH) + 1;
			mDay = c.get(Calendar.DAY_OF_MONTH);
			mMinute = 0;
			mHour = c.get(Calendar.HOUR_OF_DAY);
			currentServerTime = new StringBuilder().append(mYear).append("年").append(mMonth).append("月").append(mDay)
					.append("日 ").append(" ").append(mHour).append(":").append(mMinute).toString();
		}
		// Seconds and milliseconds are zeroed so the timestamp is exactly the rounded minute;
		// dividing by 1000 turns milliseconds into seconds.
		c.set(Calendar.MINUTE, mMinute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		time = String.valueOf(c.getTimeInMillis() / 1000);
		selectTime.setText(currentServerTime);
	}

	/**
	 * 将时间转换为时间戳
	 */
	public String getTime(String user_time) {
		String re_time = null;
		// Parsing uses the default time zone. The first 10 digits of the millisecond value equal
		// the seconds whenever that value has 13 digits. On a ParseException the method returns
		// null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			re_time = String.valueOf(l).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	/**
	 * Returns the installed versionName, which is sent as appVersion, or null if the package
	 * lookup fails.
	 */
	public String getVersion() {
		PackageManager manager = this.getPackageManager();
		String version = null;
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(),
					0);

			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Puts clientId into the query string and hands the url to LoadMineTask, so the blocking read
	 * runs off the main thread.
	 */
	private void _loadBasicBookData() {

		String params = "?clientId=" + clientId;
		String urlStr = "https://m.api.sample.example/v1.0.5/orders/basicBooking";
		String url = urlStr + params;

		new LoadMineTask().execute(url);

	}

	/**
	 * Runs on the AsyncTask worker thread. It reads the response with the stored session id,
	 * parses errNo from "result", and posts the outcome to lauchHandler.
	 */
	private void _loadMineJsonData(String strUrl) {

		try {
			Log.i(TAG, "发起预约url = " + strUrl);
			String jsonResult = NetTool.readTxtFileWithSessionid(strUrl, "UTF-8", 3000, LauchBookActivity.this);
			Log.i(TAG, "发起预约jsonResult = " + jsonResult);
			// 判断网络连接超时程度
			if (TextUtils.isEmpty(jsonResult)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				lauchHandler.sendEmptyMessage(-1);
			} else {
				if (jsonResult != null) {
					JSONObject jsonObject = new JSONObject(jsonResult);
					JSONObject errObject = JSONUtils.getJSONObject(jsonObject, "result", null);
					int errNo = (errObject.getInt("errNo"));
					Message msg = new Message();
					switch (errNo) {
					case 0:
						JSONObject data = JSONUtils.getJSONObject(jsonObject, "data", null);
						Log.i(TAG, "data = " + data);
						// bookInfo is replaced only when "data" is present, but code 0 is sent
						// either way.
						if (data != null) {
							String shopId = data.getString("shopId");
							String shopName = data.getString("shopName");
							String clientId = data.getString("clientId");
							String clientName = data.getString("clientName");
							String isAcceptFee = data.getString("isAcceptFee");

							bookInfo = new BookInfo(shopId, shopName, clientId, clientName, isAcceptFee);
						}
						lauchHandler.sendEmptyMessage(0);
						break;
					// 1001, 1004 and 1007 fall through to 1040, so all four carry errMessage in
					// msg.obj. lauchHandler opens the login screen for the first three and shows a
					// toast for 1040.
					case 1001:
					case 1004: // 缺少参数
					case 1007:

					case 1040:
						String errMsg = errObject.getString("errMessage");
						msg.what = errNo;
						msg.obj = errMsg;
						lauchHandler.sendMessage(msg);
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			// Parse and network exceptions are only logged, which leaves the screen without shop
			// details.
			e.printStackTrace();
		}
	}

	/**
	 * The match must cover the whole string and allows digits only. "[0-9]*" also matches the
	 * empty string.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * doInBackground only calls _loadMineJsonData; results reach the UI through lauchHandler, so
	 * onPostExecute has nothing to do.
	 */
	private class LoadMineTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			_loadMineJsonData(url);
			return url;
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}
}

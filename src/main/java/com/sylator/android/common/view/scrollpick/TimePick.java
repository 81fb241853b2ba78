/*
 * Three-level booking picker in which the date picker drives the time picker, and the time picker
 * drives the seat picker. After onFinishInflate, setListData seeds all three from caller data,
 * looked up by the first date and time codes of the TimecodeUtil singleton. A new date clears
 * times and seats and requests them from the server, using the shop from setShopId and the year
 * from setCurrentYear; the reply is merged into time_map and seat_map and shown by setValue. A new
 * time reloads seats from seat_map, and each finished non-empty selection posts a message whose
 * handler calls the OnSelectingListener.
 */
package com.sylator.android.common.view.scrollpick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sylator.android.R;
import com.sylator.android.businessplatform.mode.SeatConfigMode;
import com.sylator.android.businessplatform.mode.SeatListMode;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日期控件自定义
 * 
 */
public class TimePick extends LinearLayout {
	Context context;

	private EGHttp mEGHttp;

	private List<String> date_list = new ArrayList<String>();// 存放日期的list
	/**
	 * Filled from setListData and, after each request, keyed by the date text that was sent.
	 */
	private HashMap<String, List<String>> time_map = new HashMap<String, List<String>>();// 存放时间的数据
	/**
	 * Seat lists keyed by the date text followed directly by the time string, as the request
	 * handler writes them.
	 */
	private HashMap<String, List<SeatListMode>> seat_map = new HashMap<String, List<SeatListMode>>();// 存放座位的数据

	private ScrollerPicker datePicker;
	private ScrollerPicker timePicker;
	private ScrollerPicker seatPicker;

	private TimecodeUtil timecodeUtil;

	private int shopId;

	private final static int REFRESH_VIEW = 1;// handler
	/**
	 * The three indexes start at -1, so the first finished selection in each picker always counts
	 * as a change.
	 */
	private int tempDateIndex = -1;// 处理时间
	private int temTimeIndex = -1;// 处理座位
	private int tempSeatIndex = -1;// 座位类型

	private OnSelectingListener onSelectingListener;

	private String selected_string;
	private String city_code_string;
	private String year;

	// 刷新view
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);// 返回日期
				break;
			}
		}
	};

	public TimePick(Context context) {
		super(context);
		this.context = context;
	}

	public TimePick(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Only this constructor creates the HTTP client that getHttpTimeData uses.
		mEGHttp = new EGHttpImpl(context, "TimePick");// 设置Context
	}

	/**
	 * 初始化数据
	 * 
	 * @param mdate_list
	 */
	public void setListData(List<String> mdate_list, HashMap<String, List<String>> mtime_map, HashMap<String, List<SeatListMode>> mseat_map) {
		if (mdate_list != null) {
			date_list.addAll(mdate_list);
		}
		if (mtime_map != null) {
			time_map.putAll(mtime_map);
		}
		if (mseat_map != null) {
			seat_map.putAll(mseat_map);
		}

		if (date_list.size() > 0) {// 日期不为空
			datePicker.setData(timecodeUtil.getDateList(date_list));
			datePicker.setDefault(0);
		}
		if (time_map.size() > 0) {
			// The initial times and seats cover only the first date code and the first time code.
			String dateKey = timecodeUtil.getDate_list_code().get(0);
			timePicker.setData(timecodeUtil.getTimeList(time_map, dateKey));
			timePicker.setDefault(0);
		}
		if (seat_map.size() > 0) {
			String timeKey = timecodeUtil.getTime_list_code().get(0);
			EGLoger.i("555", "---time key--" + timeKey);
			seatPicker.setData(timecodeUtil.getSeatList(seat_map, timeKey));
			seatPicker.setDefault(0);
		}
		datePicker.setOnSelectListener(new com.sylator.android.common.view.scrollpick.ScrollerPicker.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {// 选中结束
				if (text == null || text.equals(""))
					return;

				// Runs only when the date row changes; the old times and seats are cleared before
				// the request is made.
				if (tempDateIndex != id) {// 判断当前日期是否有变化
					// 1.获取选择的日期 更改时间表（根据shop_is和 date）
					timePicker.setData(null);// 置空
					seatPicker.setData(null);// 置空
					// Reset so that the next finished time selection reloads seats, even if it
					// lands on the same row index as before.
					temTimeIndex = -1;
					getHttpTimeData(text, id);// 获取数据
				}
				tempDateIndex = id;// 设置日期下表

				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);

			}

			@Override
			public void selecting(int id, String text) {// 选中过程中

			}
		});

		timePicker
				.setOnSelectListener(new com.sylator.android.common.view.scrollpick.ScrollerPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {// 选中结束
						if (text == null || text.equals(""))
							return;
						if (temTimeIndex != id) {
							// Both the date and time text must be present; otherwise the callback
							// returns without recording the index or notifying the listener.
							String selectDay = datePicker.getSelectedText();
							if (selectDay == null || selectDay.equals(""))
								return;
							String selectTime = timePicker.getSelectedText();
							if (selectTime == null || selectTime.equals(""))
								return;

							// 通过获取的day和Time 变化 seat
							seatPicker.setData(null);// 置空
							// Seats are looked up by TimecodeUtil's time code at the chosen row,
							// not by the displayed text.
							seatPicker.setData(timecodeUtil.getSeatList(seat_map, timecodeUtil.getTime_list_code().get(id)));
							seatPicker.setDefault(0);
							int timeCount = timePicker.getListSize();
							// Moves the selection back to the last row when the index is past the
							// end, e.g. 5 rows and id 6 select row 4.
							if (id > timeCount) {
								timePicker.setDefault(timeCount - 1);
							}
						}
						temTimeIndex = id;
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);
					}

					@Override
					public void selecting(int id, String text) {// 选中过程中

					}
				});

		seatPicker
				.setOnSelectListener(new com.sylator.android.common.view.scrollpick.ScrollerPicker.OnSelectListener() {
					@Override
					public void endSelect(int id, String text) {// 选中结束
						if (text == null || text.equals(""))
							return;

						// Only validates here: seats drive no other picker, but an empty date or
						// time still suppresses the notification.
						if (tempSeatIndex != id) {
							String selectDay = datePicker.getSelectedText();
							if (selectDay == null || selectDay.equals(""))
								return;
							String selectTime = timePicker.getSelectedText();
							if (selectTime == null || selectTime.equals(""))
								return;
						}
						tempSeatIndex = id;
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);
					}

					@Override
					public void selecting(int id, String text) {// 选中过程中

					}
				});

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		EGLoger.i("555", "----------onFinishInflate--------");
		LayoutInflater.from(getContext()).inflate(R.layout.item_picker, this);
		datePicker = (ScrollerPicker) findViewById(R.id.date);
		timePicker = (ScrollerPicker) findViewById(R.id.time);
		seatPicker = (ScrollerPicker) findViewById(R.id.seat);
		timecodeUtil = TimecodeUtil.getSingleton();
	}

	/**
	 * 获取网络时间
	 * 
	 * @param timeText
	 * @param id
	 */
	private void getHttpTimeData(String timeText, final int id) {
		// Final copy so the response callback can use the date text as a map key.
		final String tempTimeText = timeText;

		// Only the part before the first space is used; it is prefixed with the year and '-' and
		// turned into a number by TimeUtils.
		String timeArr[] = timeText.split(" ");
		String datePart = timeArr[0];
		long timeStemp;
		try {
			timeStemp = TimeUtils.getTimeStemp(getCurrentYear() + "-" + datePart);
			// The query carries the shop id and that number; the request is made with no progress
			// dialog, through a cast that needs mEGHttp to be an EGHttpImpl.
			String url = URLs.SHOP_ORDER_GETTIMESEAT + "?shop_id=" + getShopId() + "&date=" + timeStemp;
			((EGHttpImpl) mEGHttp).setShowProgressDialog(false);
			mEGHttp.get(url, false, new OnRequestListener() {

				@Override
				public void onSuccess(String result) {
					// The envelope is read first for status and message; status 0 means success,
					// and any other status only logs the message and changes nothing.
					ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
					if (rm != null) {
						String message = rm.getM();
						int status = rm.getS();
						switch (status) {
						case 0: // 获取成功
							try {
								// The raw JSON is parsed again to take the "d" array as a list of
								// SeatConfigMode.
								JSONObject jsonObject = new JSONObject(result);
								JSONArray dataArray = jsonObject.getJSONArray("d");
								Type listType = new TypeToken<List<SeatConfigMode>>() {
								}.getType();
								Gson gson = new Gson();
								List<SeatConfigMode> list = gson.fromJson(dataArray.toString(), listType);

								List<String> timeList = new ArrayList<String>();

								// 可以一次性取出时间数据和座位
								for (SeatConfigMode seat : list) {

									// Times keep the server's order, and each time's seat list is
									// stored under the date text plus that time.
									timeList.add(seat.getTime());// 保存time数据

									List<SeatListMode> seatMode = seat.getSeat_list(); // 所有信息分支出座位数据

									// 存放座位
									seat_map.put(tempTimeText + seat.getTime(), seatMode);

								}
								// Replaces any earlier times for this date. setValue runs only if
								// the row the request was made for is still the selected date.
								time_map.put(tempTimeText, timeList);// 保存到time集合中
								if (id == tempDateIndex) {
									setValue(id);
								}
							} catch (Exception e) {
								// Any parse failure is only printed, and the pickers stay as the
								// date callback left them, cleared.
								e.printStackTrace();
							}
							break;
						default:
							// 其他返回
							EGLoger.i("555", message);

							break;
						}
					}
				}

				@Override
				public void onUpdateSuccess(String result) {

				}

				@Override
				public void onError(String msg) {
					// Network errors are only logged, which leaves the time and seat pickers
					// empty.
					EGLoger.i("555", msg);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the time picker with the times for the date code at row id, and the seat picker with
	 * the seats for the first time code; when that date has no times, it clears both.
	 */
	private void setValue(int id) {
		ArrayList<String> timeList = timecodeUtil.getTimeList(time_map, timecodeUtil.getDate_list_code().get(id));

		if (timeList.size() > 0) {
			timePicker.setData(timeList);// 设置时间
			timePicker.setDefault(0);

			seatPicker.setData(timecodeUtil.getSeatList(seat_map, timecodeUtil.getTime_list_code().get(0)));
			seatPicker.setDefault(0);
		} else {
			timePicker.setData(null);// 置空
			seatPicker.setData(null);
		}

		int dateCount = datePicker.getListSize();
		// Same clamp as for times: a row index past the end selects the last date.
		if (id > dateCount) {
			datePicker.setDefault(dateCount - 1);
		}
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public static interface OnSelectingListener {
		public void selected(boolean selected);
	}

	public String getCity_code_string() {
		return city_code_string;
	}

	public String getSelected_string() {
		selected_string = datePicker.getSelectedText() + " " + timePicker.getSelectedText() + " "
				+ seatPicker.getSelectedText();
		return selected_string;
	}

	public String getCurrentYear() {
		// Cuts the stored year at the first '-' and writes it back; the request date passed to
		// TimeUtils depends on this value.
		if(!TextUtils.isEmpty(year)){
			year = year.split("-")[0];
		}
		return year;
	}

	public void setCurrentYear(String year) {
		this.year = year;
	}

}

/*
 * Combines three ScrollerPickers for date, hour and minute, inflated from one layout. After
 * onFinishInflate, setListData fills them: dates go through the TimecodeUtil singleton, and hours
 * and minutes are used as given. It then gives every picker the same callback, so a finished
 * selection with non-empty text posts a message whose handler calls the OnSelectingListener.
 * Callers read the result afterwards as row indexes or as one combined string, and can store a
 * year string for getCurrentYear.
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
import com.sylator.android.utils.EGLoger;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增日期控件自定义
 * 
 */
public class SimpleTimePick extends LinearLayout {
	Context context;

	/**
	 * Grows across setListData calls and is never cleared.
	 */
	private List<String> date_list = new ArrayList<String>();// 存放日期的list

	private ScrollerPicker datePicker;
	private ScrollerPicker hourPicker;
	private ScrollerPicker minutePicker;
	private TimecodeUtil timecodeUtil;
	private final static int REFRESH_VIEW = 0x01;// handler

	private OnSelectingListener onSelectingListener;

	private String selected_string;
	private String city_code_string;
	private String year;

	// 刷新view
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs from the message queue of the thread that built the view, so the listener is called
		// after the picker callback has queued the message.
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

	public SimpleTimePick(Context context) {
		super(context);
		this.context = context;
	}

	public SimpleTimePick(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 初始化数据
	 * 
	 * @param mdate_list
	 */
	public void setListData(List<String> mdate_list, List<String> mhour_list,
			List<String> mMinute_list) {
		if (mdate_list != null) {
			date_list.addAll(mdate_list);
		}
		// Checked on the accumulated list, so a null argument still reloads dates kept from an
		// earlier call.
		if (date_list.size() > 0) {// 日期不为空
			datePicker.setData(timecodeUtil.getDateList(date_list));
			datePicker.setDefault(0);// 默认选中位置

		}

		// Unlike the other two pickers, the hour picker gets no default row here; setHourDefault
		// chooses one.
		if (mhour_list != null && mhour_list.size() > 0) {
			hourPicker.setData(mhour_list);
		}
		if (mMinute_list != null && mMinute_list.size() > 0) {

			minutePicker.setData(mMinute_list);
			minutePicker.setDefault(0);
		}

		// The three callbacks below are identical: none of them changes another picker, they only
		// notify.
		datePicker
				.setOnSelectListener(new com.sylator.android.common.view.scrollpick.ScrollerPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {// 选中结束
						if (text == null || text.equals(""))
							return;
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);

					}

					@Override
					public void selecting(int id, String text) {// 选中过程中

					}
				});

		hourPicker
				.setOnSelectListener(new com.sylator.android.common.view.scrollpick.ScrollerPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {// 选中结束
						if (text == null || text.equals(""))
							return;
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);

					}

					@Override
					public void selecting(int id, String text) {// 选中过程中

					}
				});

		minutePicker
				.setOnSelectListener(new com.sylator.android.common.view.scrollpick.ScrollerPicker.OnSelectListener() {

					@Override
					public void endSelect(int id, String text) {// 选中结束
						if (text == null || text.equals(""))
							return;
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);

					}

					@Override
					public void selecting(int id, String text) {// 选中过程中

					}
				});

	}
	
	/**
	 * Skipped while the layout has not been inflated, since hourPicker is only assigned in
	 * onFinishInflate.
	 */
	public void setHourDefault(int defaultHour){
		if(hourPicker != null){
			hourPicker.setDefault(defaultHour);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		EGLoger.i("555", "----------onFinishInflate--------");
		LayoutInflater.from(getContext()).inflate(R.layout.item_date_picker,
				this);

		// If an ID is missing from item_date_picker, findViewById leaves the field null.
		datePicker = (ScrollerPicker) findViewById(R.id.date_pick);
		hourPicker = (ScrollerPicker) findViewById(R.id.hour_pick);
		minutePicker = (ScrollerPicker) findViewById(R.id.minute_pick);
		timecodeUtil = TimecodeUtil.getSingleton();
	}

	public void setOnSelectingListener(
			OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public static interface OnSelectingListener {
		public void selected(boolean selected);
	}

	public String getCity_code_string() {
		return city_code_string;
	}

	public int getDateSelected_index() {
		return datePicker.getSelected();
	}

	public int getHourSelected_index() {
		return hourPicker.getSelected();
	}

	public int getMinuteSelected_index() {
		return minutePicker.getSelected();
	}

	/**
	 * Joins the texts as date, space, hour, colon, minute; hour "08" and minute "30" after date
	 * text D give "D 08:30".
	 */
	public String getSelected_string() {
		selected_string = datePicker.getSelectedText() + " "
				+ hourPicker.getSelectedText() + ":"
				+ minutePicker.getSelectedText();
		return selected_string;
	}

	public String getCurrentYear() {
		// Keeps only the part before the first '-' and writes it back to the field, so "abcd-ef"
		// becomes "abcd" and later calls return the same value; null or empty is returned
		// unchanged.
		if(!TextUtils.isEmpty(year)){
			year = year.split("-")[0];
		}
		return year;
	}

	public void setCurrentYear(String year) {
		this.year = year;
	}

}

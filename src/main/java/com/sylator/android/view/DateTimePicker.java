/*
 * A vertical LinearLayout that stacks a DatePicker above a 24-hour TimePicker, both built in code
 * by the two-argument constructor. The two getters read the current values of both pickers and
 * format them as one string: one for display, and one in a Chinese year/month/day pattern.
 */
package com.sylator.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * 日期加时间（时、分）选择
 */
public class DateTimePicker extends LinearLayout {

	private DatePicker datePicker;
	private TimePicker timePicker;

	public DateTimePicker(Context context) {
		this(context, null);
	}

	@SuppressWarnings("deprecation")
	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		datePicker = new DatePicker(context);
		// Hides the calendar so only the spinners show.
		datePicker.setCalendarViewShown(false);
		addView(datePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(true);
		addView(timePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 显示用的时间，如"2014-05-06 20:30"
	 */
	@SuppressWarnings("deprecation")
	public String getDateTime() {
		// DatePicker months are zero-based, hence the +1: May 6, 2014 at 20:30 gives getMonth() 4
		// and the string "2014-05-06 20:30". The fixed locale keeps the format from following the
		// device setting.
		return String.format(Locale.CHINA, "%d-%02d-%02d %02d:%02d", datePicker.getYear(), datePicker.getMonth() + 1,
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
	}

	/**
	 * 供转换成时间戳的时间，格式"yyyy年MM月dd日HH时mm分"
	 */
	@SuppressWarnings("deprecation")
	public String getDateTurnTime() {
		return String.format(Locale.CHINA, "%d年%02d月%02d日%02d时%02d分", datePicker.getYear(), datePicker.getMonth() + 1,
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
	}
}

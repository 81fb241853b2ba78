/*
 * Vertical layout with a centred title TextView above a platform date picker, both full width,
 * exposing the title, the calendar-view switch and the selected year, month and day.
 */
package com.sylator.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标题的日期选择
 */
public class DatePicker extends LinearLayout {

	private TextView titleText;
	/**
	 * Fully qualified because this class's own name hides android.widget.DatePicker.
	 */
	private android.widget.DatePicker datePicker;

	public DatePicker(Context context) {
		// Delegates with null attrs so both constructors build the same children.
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		titleText = new TextView(context);
		titleText.setGravity(Gravity.CENTER);
		addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		datePicker = new android.widget.DatePicker(context);
		addView(datePicker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitleText(String title) {
		titleText.setText(title);
	}

	@SuppressWarnings("deprecation")
	public void setCalendarViewShown(boolean shown) {
		datePicker.setCalendarViewShown(shown);
	}

	public int getYear() {
		return datePicker.getYear();
	}

	/** 月份，从0开始 */
	public int getMonth() {
		return datePicker.getMonth();
	}

	public int getDayOfMonth() {
		return datePicker.getDayOfMonth();
	}
}

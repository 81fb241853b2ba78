/*
 * A horizontal, vertically centered row to which addTextTag appends small single-line text labels,
 * each with a 5dp right margin.
 */
package com.sylator.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;

/**
 * 店铺/活动的文字标签。
 */
public class TagView extends LinearLayout {

	public TagView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * 添加一个文字标签。textColor、backgroundResId 为0时用默认的灰字灰框。
	 */
	public void addTextTag(String text, int textColor, int backgroundResId) {
		TextView tagText = new TextView(getContext());
		tagText.setText(text);
		tagText.setSingleLine(true);
		tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		// Zero means unset for both the color and the background, so a color value of 0 can't be
		// requested and falls back to grey 0xff999999.
		tagText.setTextColor(textColor != 0 ? textColor : 0xff999999);
		tagText.setBackgroundResource(backgroundResId != 0 ? backgroundResId : R.drawable.bg_corner_grayedge);
		int padH = dp(4);
		tagText.setPadding(padH, dp(1), padH, dp(1));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = dp(5);
		addView(tagText, params);
	}

	/**
	 * Converts dp to pixels for the current display density, truncating; 4dp at density 2 gives
	 * 8px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}

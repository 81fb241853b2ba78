/*
 * Chat input bar whose hideFaceView collapses the lower panel, found by id among its children.
 */
package com.sylator.android.util.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sylator.android.R;

/**
 * 聊天窗口的输入栏，下方为表情/更多选项栏（messagewindow_input_down_layout）
 */
public class EGMessageInputLayout extends LinearLayout {

	public EGMessageInputLayout(Context context) {
		super(context);
	}

	public EGMessageInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 收起表情/更多选项栏，原来是显示的返回true
	 */
	public boolean hideFaceView() {
		// findViewById searches this layout's descendants; without that panel in the layout, the
		// call returns false.
		View down = findViewById(R.id.messagewindow_input_down_layout);
		if (down != null && down.getVisibility() == View.VISIBLE) {
			down.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
}

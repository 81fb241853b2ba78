/*
 * Shows a spinner beside a message in a horizontal row built in code; the one-argument constructor
 * supplies a default loading text.
 */
package com.sylator.android.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈 + 提示文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Activity activity) {
		this(activity, "加载中...");
	}

	public LoadingDialog(Activity activity, String msg) {
		super(activity);
		// Only touches outside the dialog are blocked; its cancelable setting is left as the
		// Dialog default.
		setCanceledOnTouchOutside(false);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// Converts 16 dp to pixels; for example, density 2.0 gives 32 px. The value pads the row
		// and separates the text from the spinner.
		int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(activity));
		TextView text = new TextView(activity);
		text.setText(msg);
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
	}
}

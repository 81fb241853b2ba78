/*
 * Dialog built by createDialog with a style and a layout from app resources, centred on screen;
 * the bare constructor gives a dialog with no content.
 */
package com.sylator.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.sylator.android.R;

/**
 * 加载中对话框（custom_progress_dialog 布局，CustomProgressDialog 样式）。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.custom_progress_dialog);
		// Gravity is written straight into the window's attributes object, with no setAttributes
		// call.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}

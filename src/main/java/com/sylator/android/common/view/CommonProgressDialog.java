/*
 * ProgressDialog subclass with only a context constructor; all of its behaviour is inherited.
 */
package com.sylator.android.common.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度对话框。消息、样式、进度等都用 ProgressDialog 自身的方法。
 */
public class CommonProgressDialog extends ProgressDialog {

	public CommonProgressDialog(Context context) {
		super(context);
	}
}

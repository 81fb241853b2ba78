/*
 * Shows a result dialog or a short toast from any thread by posting the work to the activity's UI
 * thread. The last dialog is kept in a static field so that dismissDialog can close it later.
 */
package com.brivarex.bean.qq;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

/**
 * QQ 登录过程中的提示
 */
public class Util {

	/**
	 * Holds only the most recently created dialog, because each showResultDialog call overwrites
	 * it; dismissDialog closes only that latest one.
	 */
	private static AlertDialog mDialog;

	/**
	 * 弹出结果提示框（在界面线程）
	 */
	public static void showResultDialog(final Activity context, final String msg, final String title) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setNegativeButton("知道了", null).create();
				mDialog.show();
			}
		});
	}

	/**
	 * 关闭 showResultDialog 弹出的提示框
	 */
	public static void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cleared even when the dialog is already hidden.
		mDialog = null;
	}

	public static void toastMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

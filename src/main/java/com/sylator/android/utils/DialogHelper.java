/*
 * Builds custom-layout AlertDialogs. Each factory calls create to show a dialog with its layout,
 * fills the title and content through setText, and wires the buttons through setButtons or its own
 * click listeners. Every button dismisses the dialog before calling back, and every factory
 * returns a dialog that is already visible. Resource-id button labels take -1 for the default
 * text.
 */
package com.sylator.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sylator.android.R;

/**
 * 通用对话框。确定调用 onSure，取消调用 onCancel，之后对话框关闭。
 * 按钮文字传 -1 时用默认的“确定”“取消”。
 */
public class DialogHelper {

	public interface OnResponseListener {
		void onSure();

		void onCancel();
	}

	public interface OnResponseSureListener {
		void onSure();
	}

	/**
	 * Shown first so the AlertDialog creates its window content. setContentView then replaces that
	 * with the given layout, so later findViewById calls find its views.
	 */
	private static AlertDialog create(Context context, int layoutId) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(layoutId);
		return dialog;
	}

	private static void setText(Window window, int viewId, CharSequence text) {
		TextView view = (TextView) window.findViewById(viewId);
		// A null or empty text hides the view; for example, a null title leaves only the content.
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
		}
	}

	private static String text(Context context, int resId, int defaultId) {
		// -1 picks the default, so text(ctx, -1, R.string.txt_sure) gives the default sure label.
		return context.getString(resId == -1 ? defaultId : resId);
	}

	/**
	 * 给 tv_sure / tv_cancel 设置文字和点击；cancel 为 null 时隐藏取消按钮
	 */
	private static void setButtons(final AlertDialog dialog, String sure, String cancel,
			final OnResponseListener listener) {
		Window window = dialog.getWindow();
		TextView sureView = (TextView) window.findViewById(R.id.tv_sure);
		sureView.setText(sure);
		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before the callback runs; a null listener just closes the dialog.
				dialog.dismiss();
				if (listener != null) {
					listener.onSure();
				}
			}
		});
		TextView cancelView = (TextView) window.findViewById(R.id.tv_cancel);
		// null hides the cancel view and leaves it without a click listener.
		if (cancel == null) {
			cancelView.setVisibility(View.GONE);
			return;
		}
		cancelView.setText(cancel);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	public static AlertDialog createStandard(Context context, int msgId, int sureId, int cancelId,
			OnResponseListener listener) {
		// Resolves the message string and delegates to the String overload.
		return createStandard(context, context.getString(msgId), sureId, cancelId, listener);
	}

	public static AlertDialog createStandard(Context context, String msg, int sureId, int cancelId,
			OnResponseListener listener) {
		AlertDialog dialog = create(context, R.layout.dialog_standard);
		setText(dialog.getWindow(), R.id.tv_content, msg);
		setButtons(dialog, text(context, sureId, R.string.txt_sure),
				text(context, cancelId, R.string.txt_cancel), listener);
		return dialog;
	}

	/**
	 * 标题 + 内容；isForce 为 true 时没有取消按钮（强制升级）
	 */
	public static AlertDialog createStandard(Context context, String title, String content,
			boolean isForce, OnResponseListener listener) {
		AlertDialog dialog = create(context, R.layout.dialog_standard_content);
		setText(dialog.getWindow(), R.id.tv_title, title);
		setText(dialog.getWindow(), R.id.tv_content, content);
		setButtons(dialog, context.getString(R.string.txt_sure),
				isForce ? null : context.getString(R.string.txt_cancel), listener);
		return dialog;
	}

	public static AlertDialog createHint(Context context, String title, String content, int sureId,
			int cancelId, OnResponseListener listener) {
		AlertDialog dialog = create(context, R.layout.dialog_hint_sure_put_activity);
		setText(dialog.getWindow(), R.id.tv_title, title);
		setText(dialog.getWindow(), R.id.tv_content, content);
		setButtons(dialog, text(context, sureId, R.string.txt_sure),
				text(context, cancelId, R.string.txt_cancel), listener);
		return dialog;
	}

	/**
	 * 按钮文字颜色 sureColor / cancelColor 形如 "#0000ff"，null 为默认颜色
	 */
	public static AlertDialog createHint(Context context, String title, String content, int sureId,
			int cancelId, String sureColor, String cancelColor, OnResponseListener listener) {
		AlertDialog dialog = create(context, R.layout.dialog_hint_sure_put_activity);
		Window window = dialog.getWindow();
		setText(window, R.id.tv_title, title);
		setText(window, R.id.tv_content, content);
		setButtons(dialog, text(context, sureId, R.string.txt_sure),
				text(context, cancelId, R.string.txt_cancel), listener);
		// Color.parseColor throws IllegalArgumentException for a string it cannot read. The colors
		// are applied after setButtons and override the layout's colors.
		if (sureColor != null) {
			((TextView) window.findViewById(R.id.tv_sure)).setTextColor(Color.parseColor(sureColor));
		}
		if (cancelColor != null) {
			((TextView) window.findViewById(R.id.tv_cancel)).setTextColor(Color.parseColor(cancelColor));
		}
		return dialog;
	}

	/**
	 * 只有一个确定按钮
	 */
	public static AlertDialog createHint(Context context, String title, String content, int sureId,
			final OnResponseSureListener listener) {
		final AlertDialog dialog = create(context, R.layout.dialog_hint_sure);
		Window window = dialog.getWindow();
		setText(window, R.id.tv_title, title);
		setText(window, R.id.tv_content, content);
		// Wired directly because this listener type has only onSure.
		TextView sureView = (TextView) window.findViewById(R.id.tv_sure);
		sureView.setText(text(context, sureId, R.string.txt_sure));
		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onSure();
				}
			}
		});
		return dialog;
	}

	/**
	 * 接口返回的提示（msgCode 为接口状态码）
	 */
	public static AlertDialog show(Context context, int msgCode, String msg) {
		EGLoger.i("DialogHelper", "msgCode=" + msgCode + " msg=" + msg);
		// msgCode is only logged. The dialog shows msg with no title and the default sure label.
		return createHint(context, null, msg, -1, null);
	}

	/**
	 * 内容较长、可滚动
	 */
	public static AlertDialog createScrollContent(Context context, String title, String content,
			String sure, String cancel, OnResponseListener listener) {
		AlertDialog dialog = create(context, R.layout.dialog_scroll_content);
		setText(dialog.getWindow(), R.id.tv_title, title);
		setText(dialog.getWindow(), R.id.tv_content, content);
		// sure and cancel are used as given, not as resource ids; a null cancel hides that button.
		setButtons(dialog, sure, cancel, listener);
		return dialog;
	}

	public static AlertDialog createCancleReport(Context context, int msgId, int sureId,
			int cancelId, OnResponseListener listener) {
		AlertDialog dialog = create(context, R.layout.dialog_cancle_report);
		setText(dialog.getWindow(), R.id.tv_content, context.getString(msgId));
		setButtons(dialog, text(context, sureId, R.string.txt_sure),
				text(context, cancelId, R.string.txt_cancel), listener);
		return dialog;
	}

	/**
	 * 拍照（onSure）/ 从相册选择（onCancel）/ 取消（只关闭）
	 */
	public static AlertDialog createTakePhoto(Context context, int titleId,
			final OnResponseListener listener) {
		final AlertDialog dialog = create(context, R.layout.dialog_take_photo);
		Window window = dialog.getWindow();
		// -1 means no title, because setText hides tv_title on null.
		setText(window, R.id.tv_title, titleId == -1 ? null : context.getString(titleId));
		window.findViewById(R.id.tv_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// listener is called without a null check, so it must be non-null.
				listener.onSure();
			}
		});
		window.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onCancel();
			}
		});
		window.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; neither callback runs.
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * 更换图片：同 createTakePhoto，没有标题
	 */
	public static AlertDialog createEditImage(Context context, OnResponseListener listener) {
		return createTakePhoto(context, -1, listener);
	}
}

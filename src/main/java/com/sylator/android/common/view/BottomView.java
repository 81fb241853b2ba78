/*
 * Shows an inflated layout in a full-width dialog anchored to the bottom of the screen. The layout
 * is inflated in the constructor, so callers can wire it through getView before showing. The
 * dialog is created on the first show, so setAnimation has effect only if called before that.
 */
package com.sylator.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 从底部弹出的选择框：内容为传入的布局，宽度铺满屏幕。
 */
public class BottomView {

	private View convertView;
	private Context context;
	private int theme;
	private int animationStyle;
	private Dialog bv;

	public BottomView(Context context, int theme, int resource) {
		this.context = context;
		this.theme = theme;
		this.convertView = View.inflate(context, resource, null);
	}

	public View getView() {
		return convertView;
	}

	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	/**
	 * @param canceledOnTouchOutside 点击框外是否关闭
	 */
	public void showBottomView(boolean canceledOnTouchOutside) {
		// 对话框只建一次，再次调用时直接显示
		if (bv == null) {
			// A theme of 0 means the default dialog theme.
			bv = theme == 0 ? new Dialog(context) : new Dialog(context, theme);
			// Must come before setContentView, which the platform requires for window features.
			bv.requestWindowFeature(Window.FEATURE_NO_TITLE);
			bv.setContentView(convertView);
			Window window = bv.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.BOTTOM;
			if (animationStyle != 0) {
				window.setWindowAnimations(animationStyle);
			}
			// Applies the width and gravity edits made to the attributes.
			window.setAttributes(params);
		}
		// The outside-touch flag is refreshed on every show, not only on the first.
		bv.setCanceledOnTouchOutside(canceledOnTouchOutside);
		bv.show();
	}

	public void dismissBottomView() {
		if (bv != null) {
			// Does nothing if the dialog was never shown.
			bv.dismiss();
		}
	}
}

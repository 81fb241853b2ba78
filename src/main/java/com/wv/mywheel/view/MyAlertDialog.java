/*
 * Builder-style dialog. builder() constructs the whole view tree in code (a hidden title, a
 * content frame and two hidden equal-width buttons) and wraps it in a Dialog. Each setter fills
 * and reveals one part and returns this for chaining, and show displays the dialog. builder() must
 * run first, because every setter and show use the views and dialog it creates.
 */
package com.wv.mywheel.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;

/**
 * 带标题、自定义内容和左右两个按钮的对话框。按钮点击后先回调再关闭对话框；没设置的按钮不显示。
 */
public class MyAlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private FrameLayout content;
	private Button btn_neg;
	private Button btn_pos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffffffff);
		int pad = dp(12);
		txt_title = new TextView(context);
		txt_title.setGravity(Gravity.CENTER);
		txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		txt_title.setPadding(pad, pad, pad, pad);
		// Hidden until setTitle, so a dialog without a title has no empty band.
		txt_title.setVisibility(View.GONE);
		layout.addView(txt_title);
		content = new FrameLayout(context);
		layout.addView(content);
		LinearLayout buttons = new LinearLayout(context);
		btn_neg = new Button(context);
		btn_pos = new Button(context);
		btn_neg.setVisibility(View.GONE);
		btn_pos.setVisibility(View.GONE);
		// Equal weights split the row in half; when one button stays GONE, the other takes the
		// full width.
		buttons.addView(btn_neg, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(btn_pos, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(
				(int) (context.getResources().getDisplayMetrics().widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Replaces earlier content, so calling it twice keeps only the last view.
		content.removeAllViews();
		content.addView(view);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		setButton(btn_pos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		setButton(btn_neg, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// Each call replaces the button's listener. The wrapper runs the caller's listener first
		// and then always dismisses, so a null listener gives a plain close button.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}

	private int dp(int value) {
		// Converts dp to pixels, truncating: 12 dp at density 1.5 is 18 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}

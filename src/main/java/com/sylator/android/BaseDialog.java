/*
 * Builds a two-button dialog in code. getDialog lays out the title, message and two equal-width
 * buttons in a vertical LinearLayout, and wires each button to its listener with the matching
 * DialogInterface constant. The constructor is private, so getDialog is the only way to get one.
 * button1 is kept so that setButton1Background can restyle it later.
 */
package com.sylator.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带标题、内容和两个按钮的对话框
 */
public class BaseDialog extends Dialog {

	private Button button1;

	private BaseDialog(Context context) {
		super(context);
		// Must run before setContentView. The dialog has no window title; the title is a TextView
		// in the content instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * @param title 标题
	 * @param message 内容
	 * @param button1Text 按钮1（确定）的文字
	 * @param button1Listener 点击按钮1的处理，which为DialogInterface.BUTTON_POSITIVE
	 * @param button2Text 按钮2（取消）的文字
	 * @param button2Listener 点击按钮2的处理，which为DialogInterface.BUTTON_NEGATIVE
	 */
	public static BaseDialog getDialog(FragmentActivity context, int title, int message, int button1Text,
			final DialogInterface.OnClickListener button1Listener, int button2Text,
			final DialogInterface.OnClickListener button2Listener) {
		final BaseDialog dialog = new BaseDialog(context);
		// 16 dp converted to pixels; for example, density 2.0 gives 32.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		TextView titleView = new TextView(context);
		// The title, message and button texts are string resource ids passed to setText(int).
		titleView.setText(title);
		content.addView(titleView);
		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setPadding(0, padding, 0, padding);
		content.addView(messageView);
		LinearLayout buttons = new LinearLayout(context);
		dialog.button1 = new Button(context);
		dialog.button1.setText(button1Text);
		dialog.button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called without a null check, so both listeners are required. The buttons do not
				// dismiss the dialog themselves; the listener must do it.
				button1Listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
		// Width 0 with weight 1 gives each of the two buttons half the row.
		buttons.addView(dialog.button1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button button2 = new Button(context);
		button2.setText(button2Text);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				button2Listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
		buttons.addView(button2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		content.addView(buttons);
		dialog.setContentView(content);
		return dialog;
	}

	public void setButton1Background(int resId) {
		// Works only on a dialog from getDialog, which is what sets button1.
		button1.setBackgroundResource(resId);
	}
}

/*
 * In-window message bar. makeText builds a white-text TextView with the style's background, and
 * show adds it to the activity's content frame at the chosen gravity, then removes it after the
 * style's duration.
 */
package com.sylator.android.util.support;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylator.android.R;

/**
 * 界面内的提示条：显示在当前界面内容之上，到时自动移除
 */
public class AppMsg {

	/**
	 * Durations in milliseconds, used by Style and by the removal delay in show.
	 */
	public static final int LENGTH_SHORT = 3000;
	public static final int LENGTH_LONG = 5000;

	/** 错误提示 */
	public static final Style STYLE_ALERT = new Style(LENGTH_LONG, R.color.alert);
	/** 普通提示 */
	public static final Style STYLE_INFO = new Style(LENGTH_SHORT, R.color.info);

	private final Activity mActivity;
	private final TextView mView;
	private final int mDuration;
	private int mGravity = Gravity.TOP;

	private AppMsg(Activity activity, CharSequence text, Style style) {
		mActivity = activity;
		mDuration = style.duration;
		mView = new TextView(activity);
		mView.setText(text);
		mView.setGravity(Gravity.CENTER);
		mView.setTextColor(0xffffffff);
		// Padding of 10 dp, for example 30 px at density 3.0.
		int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
		mView.setPadding(padding, padding, padding, padding);
		mView.setBackgroundResource(style.background);
	}

	public static AppMsg makeText(Activity context, CharSequence text, Style style) {
		return new AppMsg(context, text, style);
	}

	/** 提示条在界面中的位置，如Gravity.CENTER */
	public AppMsg setLayoutGravity(int gravity) {
		mGravity = gravity;
		return this;
	}

	/** 可在任意线程调用：提示条在界面线程加入 */
	public void show() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// android.R.id.content is the FrameLayout holding the activity's layout, so
				// FrameLayout.LayoutParams gravity places the bar over that layout.
				final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
				content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, mGravity));
				// Removal is posted on the bar itself, so it runs on the UI thread after mDuration
				// ms. An instance holds one view and should be shown once, since a view can have
				// only one parent.
				mView.postDelayed(new Runnable() {
					@Override
					public void run() {
						content.removeView(mView);
					}
				}, mDuration);
			}
		});
	}

	/**
	 * 显示时长（毫秒）和背景
	 */
	public static class Style {
		/**
		 * background is a resource id passed to setBackgroundResource, such as R.color.alert.
		 */
		private final int duration;
		private final int background;

		public Style(int duration, int background) {
			this.duration = duration;
			this.background = background;
		}
	}
}

/*
 * A ScrollView that passes each new vertical scroll position to a listener after the normal scroll
 * handling.
 */
package com.sylator.android.common.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时回调当前的滚动距离（用于滚过一定距离后切换顶部栏）。
 */
public class PinneScrollView extends ScrollView {

	private OnScrollListener onScrollListener;

	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}

	public PinneScrollView(Context context) {
		super(context);
	}

	public PinneScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// Passes the new scrollY, not the change; horizontal values are ignored.
			onScrollListener.onScroll(t);
		}
	}
}

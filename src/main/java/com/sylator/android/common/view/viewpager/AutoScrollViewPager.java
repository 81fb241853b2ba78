/*
 * A ViewPager that pages itself on a timer: a Handler message fires after interval milliseconds,
 * advances one page and queues the next message until stopAutoScroll removes it.
 */
package com.sylator.android.common.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的ViewPager：startAutoScroll() 后每隔 interval 毫秒翻到下一页，最后一页之后回到第一页。
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int SCROLL_WHAT = 0;
	private long interval = 3000;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCROLL_WHAT) {
				scrollOnce();
				sendScrollMessage();
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		sendScrollMessage();
	}

	public void stopAutoScroll() {
		handler.removeMessages(SCROLL_WHAT);
	}

	/**
	 * Takes effect from the next message that is scheduled.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	private void sendScrollMessage() {
		// Removing pending messages first keeps at most one queued, so repeated startAutoScroll
		// calls don't speed up paging.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
	}

	private void scrollOnce() {
		// With no adapter or fewer than two pages nothing moves, but the timer keeps rescheduling.
		if (getAdapter() == null || getAdapter().getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= getAdapter().getCount()) {
			// The wrap back to page 0 jumps without animation.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}
}

/*
 * GridView subclass that reports taps on empty space and measures itself tall enough to show all
 * rows, rather than scrolling within its own bounds.
 */
package com.sylator.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可放在 ScrollView 里的 GridView（高度展开），点到空白处时通知 OnTouchBlankPositionListener
 */
public class CommonGridView extends GridView {

	public interface OnTouchBlankPositionListener {
		void onTouchBlank(MotionEvent event);
	}

	private OnTouchBlankPositionListener mTouchBlankPosListener;

	public CommonGridView(Context context) {
		super(context);
	}

	public CommonGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		mTouchBlankPosListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The listener fires only on ACTION_UP, only when one is set, and only when no item is
		// under the touch point, where pointToPosition returns INVALID_POSITION.
		if (mTouchBlankPosListener != null && event.getActionMasked() == MotionEvent.ACTION_UP
				&& pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION) {
			mTouchBlankPosListener.onTouchBlank(event);
		}
		// The event still goes to GridView afterwards, so item clicks and scrolling keep working.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size the MeasureSpec size bits can hold, since the
		// top two bits carry the mode. With AT_MOST, the grid measures to its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

/*
 * A hand-drawn wheel picker. It gets row views from a WheelViewAdapter and measures the first one
 * to find a uniform row height. onDraw lays out each nearby row at that height and paints it
 * shifted by its distance from currentItem plus the live drag offset. Touch moves build up
 * scrollingOffset, and each half row of travel steps currentItem through setCurrentItem, so
 * listeners hear of every change; releasing snaps back to the current row.
 */
package com.wv.mywheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wv.mywheel.adapter.WheelViewAdapter;
import com.wv.mywheel.listener.OnWheelChangedListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 选轮：当前项在正中，上下各显示 visibleItems/2 项，上下拖动换项。当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * Cached row height; 0 means not yet measured, and it is reset when the adapter changes.
	 */
	private int itemHeight = 0;
	/**
	 * Pixel drift of the rows from rest during a drag; positive values move the rows downward.
	 */
	private float scrollingOffset = 0;
	private float lastY;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private Paint linePaint = new Paint();

	public WheelView(Context context) {
		super(context);
		linePaint.setColor(0xffdddddd);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(0xffdddddd);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Forces the row height to be measured again from the new adapter's rows.
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项（超出范围时不变），改变时通知监听
	 */
	public void setCurrentItem(int index) {
		// An unchanged or out-of-range index is ignored, so listeners hear only real changes.
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Resets the drag offset; onTouchEvent sets the remainder back right after this call.
		scrollingOffset = 0;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * 条目高度取第一项（没有时为空项）的测量高度
	 */
	private int getItemHeight() {
		if (itemHeight == 0 && viewAdapter != null) {
			View item = viewAdapter.getItemsCount() > 0 ? viewAdapter.getItem(0, null, null) : viewAdapter.getEmptyItem(null, null);
			// Unspecified in both directions gives the row's natural height.
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = item.getMeasuredHeight();
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : getItemHeight() * visibleItems;
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewAdapter == null || getItemHeight() == 0) {
			return;
		}
		int h = getItemHeight();
		// Top edge of the centred row; the other rows are placed at whole multiples of h from
		// here.
		float top = getHeight() / 2f - h / 2f;
		// One extra row on each side, so rows sliding in during a drag are already drawn: 5
		// visible rows give 3 on each side, 7 in all.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= viewAdapter.getItemsCount()) {
				continue;
			}
			View item = viewAdapter.getItem(i, null, null);
			// Exact size, so the row matches the wheel width and the cached height.
			item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			item.layout(0, 0, getWidth(), h);
			canvas.save();
			canvas.translate(0, top + (i - currentItem) * h + scrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
		// 当前项的上下分隔线
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || getItemHeight() == 0) {
			return true;
		}
		int h = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollingOffset += event.getY() - lastY;
			lastY = event.getY();
			// 每拖过半项高度换一项，到头为止
			int index = currentItem;
			float offset = scrollingOffset;
			// Worked case with h = 40 at item 3: a drag that brings the offset to 25 passes 20, so
			// the index becomes 2 and the offset -15, keeping the rows where the finger left them.
			// At item 0 this loop stops and the offset simply keeps growing.
			while (offset >= h / 2f && index > 0) {
				index--;
				offset -= h;
			}
			while (offset <= -h / 2f && index < viewAdapter.getItemsCount() - 1) {
				index++;
				offset += h;
			}
			setCurrentItem(index);
			// Must come after setCurrentItem, which zeroes the offset.
			scrollingOffset = offset;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps back to rest on the current row, with no fling or animation.
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}

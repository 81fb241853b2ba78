/*
 * A ListView that records the row under the finger on press. On release it reports that row to
 * OnDeleteCallback if the finger travelled mostly horizontally by more than slop pixels. Every
 * event still reaches normal ListView handling afterwards.
 */
package com.sylator.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 横向滑动删除一行的ListView：横向滑过slop的距离即回调OnDeleteCallback，slop为0时不能滑动删除
 */
public class MyDeleteListView extends ListView {

	public interface OnDeleteCallback {
		void onDelete(AdapterView<?> adapterView, int deletePosition);
	}

	private OnDeleteCallback onDeleteCallback;
	private int slop = 0;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;

	public MyDeleteListView(Context context) {
		super(context);
	}

	public MyDeleteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开启滑动删除，滑动距离为屏幕宽度的1/3
	 */
	public void init(Activity activity) {
		// E.g. a screen 1080 pixels wide gives a threshold of 360 pixels.
		slop = activity.getResources().getDisplayMetrics().widthPixels / 3;
	}

	public void setSlop(int slop) {
		this.slop = slop;
	}

	public void setOnItemDeleteCallback(OnDeleteCallback onDeleteCallback) {
		this.onDeleteCallback = onDeleteCallback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_UP:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Horizontal-dominance test: with slop 360, dx 400 and dy 150 pass because 150 < 200,
			// while dy 250 would fail.
			if (slop > 0 && dx > slop && dy < dx / 2 && downPosition != INVALID_POSITION
					&& onDeleteCallback != null) {
				onDeleteCallback.onDelete(this, downPosition);
				// Cleared so the same press can't trigger a second delete.
				downPosition = INVALID_POSITION;
				// Turning the release into a cancel keeps the superclass from treating it as a tap
				// on the row.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}

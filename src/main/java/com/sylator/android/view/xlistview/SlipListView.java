/*
 * Extends ListView to tell a listener, on each finger lift, whether the gesture was a leftward
 * swipe or a plain tap, passing the coordinates where the finger went down. The down, move and up
 * branches share the stored position and the swipe flag, which the up branch clears afterwards;
 * every event still goes on to ListView's own handling.
 */
package com.sylator.android.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * slip list view
 * 
 */
public class SlipListView extends ListView {

	private float myLastX = -1;
	private float myLastY = -1;

	private boolean delete = false;

	private SlipItemOperateListener slipItemOperateListener;

	public interface SlipItemOperateListener {
		public void onSlipItemOperate(float touchX, float touchY);
		public void onSlipItemClick(float touchX, float touchY); 
	}

	public SlipListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public SlipListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public SlipListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {

	}

	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			myLastX = ev.getX(0);
			myLastY = ev.getY(0);
			break;
		case MotionEvent.ACTION_UP:
			if (delete && slipItemOperateListener != null) {
				// Both callbacks get the down position, not the lift position.
				slipItemOperateListener.onSlipItemOperate(myLastX, myLastY);
			} else if (slipItemOperateListener != null) {
				slipItemOperateListener.onSlipItemClick(myLastX, myLastY);
			}
			
			_reset();
			break;
		case MotionEvent.ACTION_MOVE:
			// a mostly horizontal swipe to the left marks the item for the operate action
			float mx = myLastX - ev.getX(ev.getPointerCount() - 1);
			float my = Math.abs(ev.getY(ev.getPointerCount() - 1) - myLastY);
			if (mx > 100 && my < 20) {
				delete = true;
			} else {
				delete = false;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void _reset() {
		delete = false;
		myLastX = -1;
		myLastY = -1;
	}

	public SlipItemOperateListener getSlipItemOperateListener() {
		return slipItemOperateListener;
	}

	public void setSlipItemOperateListener(
			SlipItemOperateListener slipItemOperateListener) {
		this.slipItemOperateListener = slipItemOperateListener;
	}

}

/*
 * Draws a vertical strip of 27 index labels, "#" then A to Z, in equal-height slots, and reports
 * the label under the finger. dispatchTouchEvent turns the touch y into a slot index and updates
 * choose and showBkg, then calls invalidate so onDraw repaints with the highlighted label and a
 * translucent backdrop while touched.
 */
package com.sylator.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 列表右侧的字母索引条（# 为热门）。按下或滑过某个字母时回调该字母。
 */
public class MyLetterListView extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted label, or -1 when no touch is active; it also stops repeat
	 * callbacks for the same label.
	 */
	private int choose = -1;
	private boolean showBkg = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int height = getHeight();
		int width = getWidth();
		// Integer division, so leftover pixels stay unused at the bottom; height 550 gives
		// 20-pixel slots and 10 spare pixels.
		int singleHeight = height / LETTERS.length;
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The text baseline sits at the bottom of slot i, so label 0 ends at y = singleHeight.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		// Maps y linearly onto the label count: with height 540, y 100 gives index 5, which is
		// "E". Indexes outside 0..26 from touches well past the strip are dropped by the range
		// check below.
		final int letterIndex = (int) (y / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			showBkg = true;
			// 只在移到另一个字母时回调
			if (choose != letterIndex && letterIndex >= 0 && letterIndex < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[letterIndex]);
				}
				choose = letterIndex;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			choose = -1;
			invalidate();
			break;
		}
		// Consumes every event, so the down event claims the gesture and the later moves and the
		// release keep arriving here.
		return true;
	}
}

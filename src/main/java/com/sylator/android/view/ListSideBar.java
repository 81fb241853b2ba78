/*
 * A vertical index strip of A–Z plus "#". onDraw splits the view height into 27 equal rows and
 * draws each letter centred in its row. Touch handling maps the finger's Y to a row and reports
 * each newly entered letter to the listener. The field choose links the two: a touch sets it to
 * the row under the finger, onDraw colours that row, and lifting or cancelling resets it to -1.
 */
package com.sylator.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 联系人列表右侧的字母索引条（#为其他）。按下或滑过某个字母时回调该字母。
 */
public class ListSideBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted letter, or -1 when no letter is touched.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public ListSideBar(Context context) {
		super(context);
	}

	public ListSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 按屏幕高度设置字母大小
	 */
	public void initTextSize(Activity activity) {
		int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		// Integer division: a screen 1920 pixels high gives 38-pixel letters.
		paint.setTextSize(screenHeight / 50);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer row height; the baseline of letter i sits at the bottom of row i, so row 0's
		// baseline is at singleHeight.
		int singleHeight = getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			float xPos = getWidth() / 2 - paint.measureText(LETTERS[i]) / 2;
			canvas.drawText(LETTERS[i], xPos, singleHeight * (i + 1), paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Proportional row lookup: with a height of 540, Y = 100 gives 100/540*27 = 5, which is
		// "F". Points below the view give c ≥ 27, which the range check rejects.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 只在移到另一个字母时回调
			if (choose != c && c >= 0 && c < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				choose = c;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		}
		// Consumes every event, so the strip receives the whole gesture.
		return true;
	}
}

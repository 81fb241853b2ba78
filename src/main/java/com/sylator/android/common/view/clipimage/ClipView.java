/*
 * Draws a square crop overlay: the frame side equals the view width and the frame is centred
 * vertically. Everything outside it is dimmed with translucent black, and the frame gets a 2-pixel
 * white outline.
 */
package com.sylator.android.common.view.clipimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ClipsView
 *
 */
public class ClipView extends View {

	public static final int BORDERDISTANCE = 0; // 边界距离

	private Paint mPaint;

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		// Side of the square; with width 1080 and height 1920 the dimmed bands run 0–420 and
		// 1500–1920, and the frame covers rows 420–1500.
		int borderlength = width - BORDERDISTANCE;

		// Alpha 0xaa leaves the content under the mask partly visible.
		mPaint.setColor(0xaa000000);
		canvas.drawRect(0, 0, width, (height - borderlength) / 2, mPaint);
		canvas.drawRect(0, (height + borderlength) / 2, width, height, mPaint);
		// The left and right bands are zero-width while BORDERDISTANCE is 0.
		canvas.drawRect(0, (height - borderlength) / 2, BORDERDISTANCE,
				(height + borderlength) / 2, mPaint);
		canvas.drawRect(borderlength, (height - borderlength) / 2, width,
				(height + borderlength) / 2, mPaint);

		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2, width
				- BORDERDISTANCE, (height - borderlength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height + borderlength) / 2, width
				- BORDERDISTANCE, (height + borderlength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2,
				BORDERDISTANCE, (height + borderlength) / 2, mPaint);
		canvas.drawLine(width - BORDERDISTANCE, (height - borderlength) / 2, width
				- BORDERDISTANCE, (height + borderlength) / 2, mPaint);
	}

}

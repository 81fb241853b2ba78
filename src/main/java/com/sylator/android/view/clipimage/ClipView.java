/*
 * Draws a crop-selection overlay: a partly transparent black mask over the view except a centred
 * square, then a white outline around that square. The square's side is the width minus twice
 * BORDERDISTANCE, and every shape is recomputed from the current size on each draw.
 */
package com.sylator.android.view.clipimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 选择遮罩界面
 * 
 */
public class ClipView extends View {

	/** 边界的间距 */
	public static final int BORDERDISTANCE = 0;
	private Paint mPaint = new Paint();

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();
		// With width 400 and height 800, borderlength is 400, so the square spans y 200 to 600 and
		// the mask bands cover 0–200 and 600–800.
		int borderlength = width - 2 * BORDERDISTANCE;
		// The colour is set on every draw because the shared Paint is left white after the
		// outline.
		mPaint.setColor(0xaa000000);
		
		canvas.drawRect(0, 0, width, (height - borderlength) / 2, mPaint);
		canvas.drawRect(0, (height + borderlength) / 2, width, height, mPaint);
		// With BORDERDISTANCE at 0, this left strip and the right one below have zero width.
		canvas.drawRect(0, (height - borderlength) / 2,
				BORDERDISTANCE,
				(height + borderlength) / 2, 
				mPaint);
		canvas.drawRect(BORDERDISTANCE + borderlength,
				(height - borderlength) / 2, 
				width,
				(height + borderlength) / 2,
				mPaint);

		mPaint.setColor(Color.WHITE);

		mPaint.setStrokeWidth(2.0f);
		
		canvas.drawLine(0, (height - borderlength) / 2, BORDERDISTANCE
				+ borderlength, (height - borderlength) / 2, mPaint);
		canvas.drawLine(0, (height + borderlength) / 2, BORDERDISTANCE
				+ borderlength, (height + borderlength) / 2, mPaint);
		canvas.drawLine(0, (height - borderlength) / 2,
				0, (height + borderlength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE + borderlength,
				(height - borderlength) / 2, BORDERDISTANCE
						+ borderlength,
				(height + borderlength) / 2, mPaint);
	}
}

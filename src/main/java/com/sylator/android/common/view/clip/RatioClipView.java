/*
 * Draws a crop overlay on a View: a frame as wide as the view, whose height is the width divided
 * by whRatio, centred vertically. The areas above and below the frame are dimmed with translucent
 * black, and the frame gets a 2-pixel white outline; setWHRatio changes the ratio and redraws.
 */
package com.sylator.android.common.view.clip;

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
public class RatioClipView extends View {

	public static final int BORDERDISTANCE = 0; // 边界距离

	private Paint mPaint;
	public float whRatio = 2f;// 默认2:1

	public RatioClipView(Context context) {
		this(context, null);
	}

	public RatioClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint();
	}
	
	/**
	 * Invalidating makes onDraw run again with the new ratio; writing the public field directly
	 * shows only on the next redraw.
	 */
	public void setWHRatio(float whRatio){
		this.whRatio = whRatio;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		mPaint.setColor(0xaa000000);
		int boraderW = width - BORDERDISTANCE;
		// Frame height, truncated to int: width 1080 and ratio 2 give 540, so on a 1920-high view
		// the dimmed bands span 0–690 and 1230–1920.
		int boraderH = (int) (boraderW / whRatio);
		canvas.drawRect(0, 0, width, (height - boraderH) / 2, mPaint);
		canvas.drawRect(0, (height + boraderH) / 2, width, height, mPaint);
		// With BORDERDISTANCE at 0, these side bands have zero width.
		canvas.drawRect(0, (height - boraderH) / 2, BORDERDISTANCE,
				(height + boraderH) / 2, mPaint);
		canvas.drawRect(boraderW, (height - boraderH) / 2, width,
				(height + boraderH) / 2, mPaint);

		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(BORDERDISTANCE, (height - boraderH) / 2, width
				- BORDERDISTANCE, (height - boraderH) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height + boraderH) / 2, width
				- BORDERDISTANCE, (height + boraderH) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height - boraderH) / 2, BORDERDISTANCE,
				(height + boraderH) / 2, mPaint);
		canvas.drawLine(width - BORDERDISTANCE, (height - boraderH) / 2, width
				- BORDERDISTANCE, (height + boraderH) / 2, mPaint);
	}

}

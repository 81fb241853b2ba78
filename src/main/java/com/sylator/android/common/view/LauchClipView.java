/*
 * Draws a landscape crop frame: a band as wide as the view and three fifths of its width tall,
 * centred vertically, with translucent black above and below it and a 2-pixel white outline.
 */
package com.sylator.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪框，框外区域半透明遮罩。
 */
public class LauchClipView extends View {

	private Paint mPaint = new Paint();
	// 两边间隙的距离
	public static final int BORDERDISTANCE = 0;

	public LauchClipView(Context context) {
		this(context, null);
	}

	public LauchClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LauchClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画布高度
		int height = getHeight();
		// 画布宽度
		int width = getWidth();

		// 计算框的高度
		int borderlength = (int)((width - 2 * BORDERDISTANCE)*3.0f/5.0f);
	
		// 画除框外的四个区域
		mPaint.setColor(0xaa000000);
		// The frame height is truncated to an int; a 1080-wide view gives 648, so on a 1920-tall
		// view the top band covers 0 to 636 and the bottom band covers 1284 to 1920.
		canvas.drawRect(0, 0, width, (height - borderlength) / 2, mPaint);
		canvas.drawRect(0, (height + borderlength) / 2, width, height, mPaint);
		canvas.drawRect(0, (height - borderlength) / 2, 0, (height + borderlength) / 2, mPaint);
		canvas.drawRect(BORDERDISTANCE + borderlength, (height - borderlength) / 2, width, (height - borderlength) / 2, mPaint);
		
		// 画框的边框
		mPaint.setColor(Color.WHITE);// 设定线的颜色
		mPaint.setStrokeWidth(2);// 设定线的宽度
		// The outline lines run the full width, from x 0 to width, at the frame's top and bottom
		// edges, with vertical lines at both view edges.
		canvas.drawLine(0, (height - borderlength) / 2, BORDERDISTANCE + (width - 2 * BORDERDISTANCE ), (height - borderlength) / 2, mPaint);
		canvas.drawLine(0, (height + borderlength) / 2, BORDERDISTANCE + (width - 2 * BORDERDISTANCE ), (height + borderlength) / 2, mPaint);
		canvas.drawLine(0, (height - borderlength) / 2, 0, (height + borderlength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE + (width - 2 * BORDERDISTANCE ), (height - borderlength) / 2, BORDERDISTANCE + ( width - 2 * BORDERDISTANCE ), (height + borderlength) / 2, mPaint);
	
		
	}

}

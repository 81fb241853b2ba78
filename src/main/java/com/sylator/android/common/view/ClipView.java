/*
 * Draws a square crop frame over whatever lies beneath it. The side of the square equals the view
 * width and the square is centred vertically. The bands above and below it are darkened with
 * translucent black, and a 2-pixel white outline marks the square.
 */
package com.sylator.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 正方形裁剪框，框外区域半透明遮罩。
 */
public class ClipView extends View {
	/**
	 * One paint serves both the mask and the outline, and its colour is set again before each part
	 * on every draw.
	 */
	private Paint mPaint = new Paint();
	// 两边间隙的距离
	public static final int BORDERDISTANCE = 0;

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
		// 画布高度
		int height = getHeight();
		// 画布宽度
		int width = getWidth();

		// 计算正方形边长
		int borderlength = width - 2 * BORDERDISTANCE;
	
		// 画除正方形外的四个区域
		mPaint.setColor(0xaa000000);
		// The edges use integer division, so for a 1080 by 1920 view the top band covers 0 to 420
		// and the bottom band covers 1500 to 1920.
		canvas.drawRect(0, 0, width, (height - borderlength) / 2, mPaint);
		canvas.drawRect(0, (height + borderlength) / 2, width, height, mPaint);
		canvas.drawRect(0, (height - borderlength) / 2, 0, (height + borderlength) / 2, mPaint);
		canvas.drawRect(BORDERDISTANCE + ( width - 2 * BORDERDISTANCE ), (height - borderlength) / 2, width, (height + borderlength) / 2, mPaint);
		
		// 画正方形的边框
		mPaint.setColor(Color.WHITE);// 设定线的颜色
		mPaint.setStrokeWidth(2);// 设定线的宽度
		canvas.drawLine(0, (height - borderlength) / 2, BORDERDISTANCE + (width - 2 * BORDERDISTANCE ), (height - borderlength) / 2, mPaint);
		canvas.drawLine(0, (height + borderlength) / 2, BORDERDISTANCE + (width - 2 * BORDERDISTANCE ), (height + borderlength) / 2, mPaint);
		canvas.drawLine(0, (height - borderlength) / 2, 0, (height + borderlength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE + (width - 2 * BORDERDISTANCE ), (height - borderlength) / 2, BORDERDISTANCE + ( width - 2 * BORDERDISTANCE ), (height + borderlength) / 2, mPaint);
	
		
	}

}

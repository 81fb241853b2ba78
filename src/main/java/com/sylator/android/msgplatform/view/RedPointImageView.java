package com.sylator.android.msgplatform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 右上角带未读数的图片（头像）：有文字时画红底圆点和文字，null 时不画
 */
public class RedPointImageView extends ImageView {

	private String rightText;
	private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RedPointImageView(Context context) {
		super(context);
		init();
	}

	public RedPointImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		pointPaint.setColor(Color.RED);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
	}

	public void setRightText(String text) {
		this.rightText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rightText != null) {
			float r = drawPoint(canvas, getWidth(), pointPaint);
			canvas.drawText(rightText, getWidth() - r, r - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}

	/**
	 * 在宽为 width 的控件右上角画圆点，半径为宽的六分之一，返回半径
	 */
	static float drawPoint(Canvas canvas, int width, Paint paint) {
		float r = width / 6f;
		canvas.drawCircle(width - r, r, r, paint);
		return r;
	}
}

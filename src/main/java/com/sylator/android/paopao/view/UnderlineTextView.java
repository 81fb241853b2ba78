/*
 * A TextView that rules a horizontal line every line height inside its padded area and then draws
 * the text on top. The static drawLines helper is shared with UnderlineEditView. Line color stays
 * Paint's default black until setLineColor sets it and requests a redraw.
 */
package com.sylator.android.paopao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 每行文字下画一条横线的信纸样式文本
 */
public class UnderlineTextView extends TextView {

	private Paint linePaint = new Paint();

	public UnderlineTextView(Context context) {
		super(context);
	}

	public UnderlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLineColor(int color) {
		linePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawLines(this, canvas, linePaint);
		super.onDraw(canvas);
	}

	/**
	 * 从第一行起按行高画线，直到控件底部（行数不足时空白处也有线）
	 */
	static void drawLines(TextView v, Canvas canvas, Paint paint) {
		int lineHeight = v.getLineHeight();
		int right = v.getWidth() - v.getPaddingRight();
		int bottom = v.getHeight() - v.getPaddingBottom();
		// Example: top padding 10, line height 40 and inner bottom 130 give lines at y 50, 90 and
		// 130.
		for (int y = v.getPaddingTop() + lineHeight; y <= bottom; y += lineHeight) {
			canvas.drawLine(v.getPaddingLeft(), y, right, y, paint);
		}
	}
}

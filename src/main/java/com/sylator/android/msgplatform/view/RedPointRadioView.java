package com.sylator.android.msgplatform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 带红点的单选按钮：有提示文字（非 null）时在右上角画红点
 */
public class RedPointRadioView extends RadioButton {

	private String rightText;
	private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RedPointRadioView(Context context) {
		super(context);
		pointPaint.setColor(Color.RED);
	}

	public RedPointRadioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pointPaint.setColor(Color.RED);
	}

	/**
	 * null 时不显示红点
	 */
	public void setRightText(String text) {
		this.rightText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rightText != null) {
			RedPointImageView.drawPoint(canvas, getWidth(), pointPaint);
		}
	}
}

/*
 * An EditText that draws the same ruled lines as UnderlineTextView, always in light gray.
 */
package com.sylator.android.paopao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 每行下带横线的信纸样式输入框
 */
public class UnderlineEditView extends EditText {

	private Paint linePaint = new Paint();

	public UnderlineEditView(Context context) {
		super(context);
		linePaint.setColor(Color.LTGRAY);
	}

	public UnderlineEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setColor(Color.LTGRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Lines are drawn before the normal text drawing, so text and cursor paint over them.
		UnderlineTextView.drawLines(this, canvas, linePaint);
		super.onDraw(canvas);
	}
}

/*
 * A TextView that draws its text itself, one character at a time, wrapping by measured width,
 * stopping after two rows, and putting dots near the end of the second row. Its paint, size and
 * padding come from the values at creation, and onDraw sets the view's height to fit one or two
 * rows.
 */
package com.sylator.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class XRTextView extends TextView {
	/**
	 * 文字出现范围的宽
	 */
	private float textShowWidth;
	/**
	 * 用于测量字宽的画笔
	 */
	private Paint textPaint = new Paint();

	/**
	 * 文字
	 */
	private String text = getText().toString();
	/**
	 * 从新设置文字大小
	 */
	private float textSize = getTextSize();
	/**
	 * 从新设置文字颜色
	 */
	private int textColor =getTextColors().getDefaultColor();

	
	/**
	 * 设置改组件左内边距
	 */
	private float paddingLeft=getPaddingLeft();

	/**
	 * 设置改组件右内边距
	 */
	private float paddingRight=getPaddingRight();
	
	/**
	 * Text size, color and padding were read during field initialization, so later changes to them
	 * do not reach textPaint or the layout math.
	 */
	public XRTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Recomputed on each draw from the measured width, with the padding read at creation.
		textShowWidth = getMeasuredWidth() - paddingLeft - paddingRight;
		//用于统计出现行数的变量
		int currentRow = 0; 
		//计算当前行数，暂用宽度的变量
		float currentRowShowWidth = 0.0f;
		text = getText().toString();
		if (text != null) {
			char[] textCharArray = text.toCharArray();
			for (int i = 0; i < textCharArray.length; i++) {
				float currentCharShowWidth = textPaint.measureText(textCharArray, i, 1);
				if (textCharArray[i] == '\n') { // 判断是否换行
					currentRow++;
					currentRowShowWidth = 0.0f;
				} else {
					// Wraps when the character no longer fits in the room left; the character that
					// caused the wrap is then drawn at the start of the new row.
					if (textShowWidth - currentRowShowWidth < currentCharShowWidth) {
						currentRow++;
						currentRowShowWidth = 0.0f;
					}
					// On the second row, characters within three character widths of the right
					// edge become dots. With 100 px of room and 10 px characters, the ninth and
					// tenth characters are dots, and the eleventh ends drawing.
					if (currentRow > 0
							&& textShowWidth - currentRowShowWidth < 3 * currentCharShowWidth) {
						textCharArray[i] = '.';
					}
					// A third row is never drawn; drawing stops at the first character that would
					// start it.
					if (currentRow > 1) {
						break;
					}
					// The baseline is textSize times the row number plus one, so row 0 sits at
					// textSize and row 1 at twice that.
					canvas.drawText(textCharArray, i, 1, paddingLeft + currentRowShowWidth, textSize * (currentRow + 1),
							textPaint);
					currentRowShowWidth += currentCharShowWidth;
				}
			}
			// Height is one or two rows of textSize plus 10 px; a single row of 20 px text gives
			// 30.
			setHeight((Math.min(currentRow, 1) + 1) * (int) textSize + 10);
		}
	}
}

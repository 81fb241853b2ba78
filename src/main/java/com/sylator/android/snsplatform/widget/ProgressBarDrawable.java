/*
 * Draws a loading bar as a Drawable: a gray track across the middle half of its bounds, with a
 * white fill whose width follows the current level.
 */
package com.sylator.android.snsplatform.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 图片加载中的进度条：在图片位置中部画一条横条，level（0~10000）为已加载的比例
 */
public class ProgressBarDrawable extends Drawable {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int level;

	@Override
	public boolean onLevelChange(int level) {
		// Returning true reports that the look changed, and invalidateSelf asks the host to
		// redraw.
		this.level = level;
		invalidateSelf();
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		int barHeight = 6;
		int left = b.left + b.width() / 4;
		int right = b.right - b.width() / 4;
		int top = b.centerY() - barHeight / 2;
		paint.setColor(Color.GRAY);
		canvas.drawRect(left, top, right, top + barHeight, paint);
		paint.setColor(Color.WHITE);
		// Example: bounds 400 px wide give a 200 px track, and level 5000 fills 200 * 5000 / 10000
		// = 100 px. Multiplying before dividing keeps integer precision.
		canvas.drawRect(left, top, left + (right - left) * level / 10000, top + barHeight, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}

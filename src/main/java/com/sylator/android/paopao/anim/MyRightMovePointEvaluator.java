/*
 * Keeps x fixed at the start's x and moves y linearly from start to end, with the y offset
 * truncated to a whole number of pixels.
 */
package com.sylator.android.paopao.anim;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.graphics.PointF;

/**
 * @description 保持横坐标不变，竖直方向线性移动
 */
@SuppressLint("NewApi")
public class MyRightMovePointEvaluator implements TypeEvaluator<PointF> {

	@Override
	public PointF evaluate(float fraction, PointF startPoint, PointF endPoint) {

		int w = 100;

		float x = (int) (w * Math.sin(fraction * 90 * Math.PI / 180)) + startPoint.x;
		float x1 = startPoint.x;
		float y = (int) ((endPoint.y - startPoint.y) * fraction) + startPoint.y;

		return new PointF(x1, y);
	}
}

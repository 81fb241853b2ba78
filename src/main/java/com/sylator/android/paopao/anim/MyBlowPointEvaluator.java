/*
 * Acts as an animator's TypeEvaluator: x stays at the start's x while y moves linearly from start
 * to end, truncated to whole pixels. For example, y from 800 to 200 at fraction 0.5 gives 500.
 */
package com.sylator.android.paopao.anim;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.graphics.PointF;

/**
 * @description 保持横坐标不变，竖直方向线性移动
 */
@SuppressLint("NewApi")
public class MyBlowPointEvaluator implements TypeEvaluator<PointF> {

	@Override
	public PointF evaluate(float fraction, PointF startPoint, PointF endPoint) {

		int w = 20;

		float x = (int) (w * Math.sin(fraction * 3 * 180 * Math.PI / 180))
				+ startPoint.x;
		float x1 = startPoint.x;
		float y = (int) ((endPoint.y - startPoint.y) * fraction) + startPoint.y;

		return new PointF(x1, y);
	}
}

/*
 * Sways x one full sine cycle of 20 px around the start's x while y moves linearly to the end,
 * ignoring the end's x. At fraction 0.25 x is start + 20; at 0.75, start − 20.
 */
package com.sylator.android.paopao.anim;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.graphics.PointF;

/**
 * @description 横向正弦摆动，竖直方向线性移动
 */
@SuppressLint("NewApi")
public class MyPointEvaluator implements TypeEvaluator<PointF> {

	@Override
	public PointF evaluate(float fraction, PointF startPoint, PointF endPoint) {

		int w = 20;

		float x = (int) (w * Math.sin(fraction * 2 * 180 * Math.PI / 180))
				+ startPoint.x;

		float y = (int) ((endPoint.y - startPoint.y) * fraction) + startPoint.y;

		return new PointF(x, y);
	}
}

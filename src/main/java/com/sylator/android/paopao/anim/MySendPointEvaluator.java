/*
 * Moves along the straight line from start to end, truncating each offset to whole pixels and
 * logging inputs and result every frame. For example, (10,400) to (210,0) at fraction 0.5 gives
 * (110,200).
 */
package com.sylator.android.paopao.anim;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.util.Log;

/**
 * @description 从起点到终点直线移动
 */
@SuppressLint("NewApi")
public class MySendPointEvaluator implements TypeEvaluator<PointF> {

	@Override
	public PointF evaluate(float fraction, PointF startPoint, PointF endPoint) {

		float x = (int) ((endPoint.x - startPoint.x) * fraction) + startPoint.x;

		float y = (int) ((endPoint.y - startPoint.y) * fraction) + startPoint.y;

		Log.d("tag", "fraction:" + fraction + " startPoint:" + startPoint
				+ " endPoint:" + endPoint);
		Log.d("tag", "x=" + x + " y=" + y);

		return new PointF(x, y);
	}
}

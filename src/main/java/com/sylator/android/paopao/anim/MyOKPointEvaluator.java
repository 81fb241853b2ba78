/*
 * Interpolates x and y linearly from start to end, truncating each offset toward zero, and logs
 * every frame's inputs. For example, (0,0) to (100,50) at fraction 0.25 gives (25,12), since 12.5
 * truncates.
 */
package com.sylator.android.paopao.anim;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.util.Log;

@SuppressLint("NewApi")
public class MyOKPointEvaluator implements TypeEvaluator<PointF> {

	@Override
	public PointF evaluate(float fraction, PointF startPoint, PointF endPoint) {

		int h = 100;

		float x = (int) (h * Math.sin(fraction * 90 * Math.PI / 180))
				+ startPoint.x;
		float x1 = (int) ((endPoint.x - startPoint.x) * fraction)
				+ startPoint.x;
		float y = (int) ((endPoint.y - startPoint.y) * fraction) + startPoint.y;

		Log.d("tag", "fraction:" + fraction + " startPoint:" + startPoint
				+ " endPoint:" + endPoint);
		return new PointF(x1, y);
	}
}

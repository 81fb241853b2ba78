/*
 * An Animation that applies no transformation and only forwards each frame's interpolated time to
 * the listener, which does the work.
 */
package com.sylator.android.common.view.scrollview;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 回弹动画：本身不改变视图，只把每一帧的进度（0~1）交给 InterpolatedTimeListener。
 */
public class RotateAnimation extends Animation {

	private InterpolatedTimeListener listener;

	public interface InterpolatedTimeListener {
		public void interpolatedTime(float interpolatedTime);
	}

	public RotateAnimation(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// With a null listener the animation runs with no effect.
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
	}
}

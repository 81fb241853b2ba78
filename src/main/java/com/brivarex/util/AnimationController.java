/*
 * Slides a view vertically by its own height. slideIn makes the view visible and moves it up from
 * one height below into place. slideOut moves it down by one height and hides it when done. Both
 * apply the duration and delay through start.
 */
package com.brivarex.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 底部栏滑入/滑出动画
 */
public class AnimationController {

	/**
	 * 从自身下方滑入并显示
	 */
	public void slideIn(View view, int durationMillis, int delayMillis) {
		// RELATIVE_TO_SELF with a y value of 1 means one full view height, so the view starts just
		// below its laid-out position and ends at it.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		// Made visible before the animation starts; a GONE view would not be drawn.
		view.setVisibility(View.VISIBLE);
		start(view, animation, durationMillis, delayMillis);
	}

	/**
	 * 向下滑出，结束后隐藏（GONE）
	 */
	public void slideOut(final View view, int durationMillis, int delayMillis) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A TranslateAnimation does not keep its end position, so without hiding the view
				// here it would jump back into place.
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		start(view, animation, durationMillis, delayMillis);
	}

	private void start(View view, Animation animation, int durationMillis, int delayMillis) {
		animation.setDuration(durationMillis);
		// The offset delays the start by delayMillis after startAnimation is called.
		animation.setStartOffset(delayMillis);
		view.startAnimation(animation);
	}
}

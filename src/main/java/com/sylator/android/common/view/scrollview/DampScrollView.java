/*
 * A ScrollView that, when pulled down while already at the top, stretches a supplied header
 * ImageView and an optional mask view instead of scrolling. onTouchEvent measures the gesture from
 * the point where pulling starts and sets both heights to the base height plus half the finger
 * distance. On release it calls onTurn if the stretch passed a third of the base height, then
 * restore animates the heights back. Without setImageView every event goes straight to ScrollView.
 */
package com.sylator.android.common.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 顶部图片可下拉放大的ScrollView。在顶部下拉时，图片（及其遮罩）按阻尼加高；
 * 松手后回弹，下拉超过图片高度的1/3时回调 onTurn()。
 */
public class DampScrollView extends ScrollView {

	/** 下拉阻尼：手指移动距离与图片加高的比 */
	private static final float DAMP = 0.5f;
	private static final int RESTORE_DURATION = 300;

	private ImageView mImageView;
	private View mMaskView;
	private OnTurnListener mOnTurnListener;
	/**
	 * Header height captured at the first pull and reused as the base height afterwards; -1 until
	 * then.
	 */
	private int mImageHeight = -1;
	private int mDampHeight;
	/**
	 * Y that the pull is measured from; it moves with the finger until pulling starts, so the
	 * stretch begins at zero.
	 */
	private float mStartY;
	private boolean isDamping;

	public interface OnTurnListener {
		/** 下拉足够远后松手 */
		public void onTurn();

		/** 开始下拉时为true，回弹结束时为false */
		public void onStartDamp(boolean visible);
	}

	public DampScrollView(Context context) {
		super(context);
	}

	public DampScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageView(ImageView imageView) {
		mImageView = imageView;
	}

	public void setMaskView(View maskView) {
		mMaskView = maskView;
	}

	public void setOnTurnListener(OnTurnListener onTurnListener) {
		mOnTurnListener = onTurnListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mImageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isDamping) {
					// Pulling starts only when the view is scrolled to the top and the finger is
					// below the start point.
					if (getScrollY() == 0 && ev.getY() > mStartY) {
						isDamping = true;
						if (mImageHeight < 0) {
							mImageHeight = mImageView.getHeight();
						}
						if (mOnTurnListener != null) {
							mOnTurnListener.onStartDamp(true);
						}
					} else {
						mStartY = ev.getY();
					}
				}
				if (isDamping) {
					// A finger 120px below mStartY gives a 60px stretch.
					int distance = (int) ((ev.getY() - mStartY) * DAMP);
					if (distance > 0) {
						setDampHeight(distance);
						// Returns without calling ScrollView, so the content doesn't scroll while
						// stretching.
						return true;
					}
					// 推回原位，结束下拉，继续正常滚动
					setDampHeight(0);
					isDamping = false;
					if (mOnTurnListener != null) {
						mOnTurnListener.onStartDamp(false);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (isDamping) {
					isDamping = false;
					// A 300px header needs a stretch above 100px for onTurn; integer division
					// rounds the threshold down.
					if (mDampHeight > mImageHeight / 3 && mOnTurnListener != null) {
						mOnTurnListener.onTurn();
					}
					restore();
					// The release is consumed, so ScrollView doesn't receive it.
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setDampHeight(int dampHeight) {
		mDampHeight = dampHeight;
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		// The height is always set from the captured base, so repeated calls don't add up.
		params.height = mImageHeight + dampHeight;
		mImageView.setLayoutParams(params);
		if (mMaskView != null) {
			ViewGroup.LayoutParams maskParams = mMaskView.getLayoutParams();
			maskParams.height = mImageHeight + dampHeight;
			mMaskView.setLayoutParams(maskParams);
		}
	}

	/**
	 * 图片回弹到原高度。若 OnTurnListener 同时是 InterpolatedTimeListener，也收到回弹进度。
	 */
	private void restore() {
		final int from = mDampHeight;
		RotateAnimation animation = new RotateAnimation(new RotateAnimation.InterpolatedTimeListener() {
			@Override
			public void interpolatedTime(float interpolatedTime) {
				// The height shrinks linearly with the interpolated time, from the stretch at
				// release down to zero.
				setDampHeight((int) (from * (1 - interpolatedTime)));
				if (mOnTurnListener instanceof RotateAnimation.InterpolatedTimeListener) {
					((RotateAnimation.InterpolatedTimeListener) mOnTurnListener).interpolatedTime(interpolatedTime);
				}
			}
		});
		animation.setDuration(RESTORE_DURATION);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Resets the stretch to zero and reports onStartDamp(false) once the animation
				// ends.
				setDampHeight(0);
				if (mOnTurnListener != null) {
					mOnTurnListener.onStartDamp(false);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// RotateAnimation applies no transformation, so only the heights change while it runs on
		// this view.
		startAnimation(animation);
	}
}

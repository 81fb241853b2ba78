/*
 * Adds zoom and pan to an ImageView by drawing it through a matrix built from two parts.
 * mBaseMatrix fits the drawable centred in the view, and mSuppMatrix holds the user's zoom and pan
 * on top of that. onTouch feeds events to a pinch detector, a double-tap detector and its own
 * one-finger drag; each edits mSuppMatrix and then calls checkAndDisplayMatrix, which clamps the
 * image against the view edges and applies the combined matrix. The base is rebuilt for a new
 * drawable via update and for a size change via onGlobalLayout.
 */
package com.sylator.android.view.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * 给ImageView加上双指缩放、放大后拖动、双击放大/还原。图片先按FIT_CENTER显示，缩放范围为1到3倍。
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * 缩放变化后回调：isMinZoom为true表示已回到最小（原始）大小
	 */
	public interface IsMinZoomListener {
		void setMinZomm(boolean isMinZoom);
	}

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Scratch product of the base matrix followed by the supplementary matrix, recomputed on every
	 * display.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private IsMinZoomListener mIsMinZoomListener;
	private View.OnTouchListener mTouchListener;
	private float mLastX, mLastY;
	/**
	 * Last seen view size; onGlobalLayout refits only when it differs.
	 */
	private int mLastWidth, mLastHeight;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		imageView.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// Clamps the pinch so zoom stays within 1–3 times the fitted size: at
						// scale 2.5 a factor of 1.5 would give 3.75, so the factor becomes 3/2.5 =
						// 1.2.
						if (scale * factor < MIN_SCALE) {
							factor = MIN_SCALE / scale;
						} else if (scale * factor > MAX_SCALE) {
							factor = MAX_SCALE / scale;
						}
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						checkAndDisplayMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Toggle: below 2x it zooms to 2x, otherwise back to 1x, around the tap point.
				// From 1.5 the factor is 2/1.5 ≈ 1.33; from 2.5 it is 0.4.
				float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
				mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				checkAndDisplayMatrix();
				return true;
			}
		});
		// Initial fit; if the view has no size yet, the base stays identity until the first
		// layout.
		update();
	}

	public void setIsMinZoomListener(IsMinZoomListener listener) {
		mIsMinZoomListener = listener;
	}

	/**
	 * 触摸事件先交给该监听，它返回true时不再缩放、拖动
	 */
	public void setTouchLinstener(View.OnTouchListener listener) {
		mTouchListener = listener;
	}

	/**
	 * 图片更换后重新按FIT_CENTER显示
	 */
	public void update() {
		mSuppMatrix.reset();
		updateBaseMatrix();
		checkAndDisplayMatrix();
	}

	public float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only the supplementary matrix is read, so this is zoom relative to the fitted image;
		// scaling is always uniform, so the X scale stands for both axes.
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mTouchListener != null && mTouchListener.onTouch(v, ev)) {
			return true;
		}
		ViewParent parent = v.getParent();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 放大时拖动图片，不让外层（如ViewPager）翻页
			if (parent != null) {
				// Decided on each press: at fitted size parents may intercept, for example to
				// page; when zoomed in they are blocked for the whole gesture.
				parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
			}
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning needs one finger, no pinch in progress, and zoom above 1x. The last position
			// is updated on every move, so each translate is just the step since the previous
			// event.
			if (ev.getPointerCount() == 1 && !mScaleDetector.isInProgress() && getScale() > MIN_SCALE) {
				mSuppMatrix.postTranslate(ev.getX() - mLastX, ev.getY() - mLastY);
				checkAndDisplayMatrix();
			}
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Re-bases the last position when a finger lifts, so the next move doesn't jump by the
			// distance between fingers.
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		}
		// The detectors see every event, including ones handled above, so pinch and double tap
		// work alongside dragging.
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onGlobalLayout() {
		if (mImageView.getWidth() != mLastWidth || mImageView.getHeight() != mLastHeight) {
			mLastWidth = mImageView.getWidth();
			mLastHeight = mImageView.getHeight();
			updateBaseMatrix();
			checkAndDisplayMatrix();
		}
	}

	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable d = mImageView.getDrawable();
		int viewWidth = mImageView.getWidth();
		int viewHeight = mImageView.getHeight();
		// With no drawable, an unmeasured view or a non-positive intrinsic size, the base stays
		// identity.
		if (d == null || viewWidth == 0 || viewHeight == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		// Scales uniformly to fit inside the view and centres the leftover space.
		mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}

	/**
	 * 保持图片不离开显示区域：比控件小的方向居中，比控件大的方向边缘不留空
	 */
	private void checkAndDisplayMatrix() {
		Drawable d = mImageView.getDrawable();
		if (d != null) {
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			// Maps the drawable's bounds through the current matrix to find where the image lands
			// on screen.
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(rect);
			float dx = fix(rect.left, rect.right, mImageView.getWidth());
			float dy = fix(rect.top, rect.bottom, mImageView.getHeight());
			// The correction goes into the supplementary matrix, so later gestures start from the
			// clamped position.
			mSuppMatrix.postTranslate(dx, dy);
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
		if (mIsMinZoomListener != null) {
			// The 0.01 margin absorbs float error after zooming back down.
			mIsMinZoomListener.setMinZomm(getScale() <= MIN_SCALE + 0.01f);
		}
	}

	private static float fix(float start, float end, int viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			// An image smaller than the view is centred: a 600-wide image at left 100 in a
			// 1000-wide view gets (1000-600)/2-100 = 100 and lands at 200–800.
			return (viewSize - size) / 2 - start;
		}
		// An image larger than the view loses any gap at its start (left 50 shifts by -50);
		// otherwise any gap at its end is closed.
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}
}

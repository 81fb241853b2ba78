/*
 * Full-size image preview. fitImage scales the drawable to fit a viewing area and centres it.
 * Pinches scale the matrix around the gesture focus, one-finger drags move it, and a confirmed
 * single tap dismisses the popup given to setPup. The viewing area comes from setScreen_W/H, else
 * the activity's decor view, else the view itself. Each new image, size change or area setter
 * reruns fitImage and resets any zoom and pan.
 */
package com.sylator.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sylator.android.base.EGActivity;

/**
 * 大图预览：图片居中显示，可双指缩放、拖动（setZoomAble(false) 时不可缩放），单击关闭所在的弹窗。
 */
public class DragImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private PopupWindow mPup;
	private EGActivity mActivity;
	private int screen_W;
	private int screen_H;
	/**
	 * When false, both pinch and drag are skipped, but the tap still closes the popup.
	 */
	private boolean zoomAble = true;
	private float mLastX;
	private float mLastY;

	public DragImageView(Context context) {
		this(context, null);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A confirmed single tap arrives only after the double-tap timeout has passed.
				if (mPup != null && mPup.isShowing()) {
					mPup.dismiss();
				}
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	public void setPup(PopupWindow pup) {
		mPup = pup;
	}

	public void setActivity(EGActivity activity) {
		mActivity = activity;
	}

	/**
	 * Each setter refits at once; until both sizes are non-zero, the fallback area is used.
	 */
	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
		fitImage();
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
		fitImage();
	}

	public void setZoomAble(boolean zoomAble) {
		this.zoomAble = zoomAble;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * 图片等比缩放到可视区内并居中。可视区为 setScreen_W/H 给出的大小，未给出时取所在界面的大小，再没有时取控件大小。
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int areaW = screen_W;
		int areaH = screen_H;
		// If either set size is 0, both are ignored and the decor view size is tried.
		if ((areaW == 0 || areaH == 0) && mActivity != null) {
			areaW = mActivity.getWindow().getDecorView().getWidth();
			areaH = mActivity.getWindow().getDecorView().getHeight();
		}
		if (areaW == 0 || areaH == 0) {
			areaW = getWidth();
			areaH = getHeight();
		}
		if (areaW == 0 || areaH == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// Takes the smaller scale so the whole image fits. Example: a 1080x1920 area and a
		// 2000x1000 image give 0.54, so the image becomes 1080x540, offset 690 down.
		float scale = Math.min((float) areaW / dw, (float) areaH / dh);
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((areaW - dw * scale) / 2f, (areaH - dh * scale) / 2f);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap detector sees every event, whatever zoomAble is.
		mGestureDetector.onTouchEvent(event);
		if (!zoomAble) {
			return true;
		}
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		// When a finger lifts, the anchor moves to another finger: if index 0 lifts, index 1 takes
		// over, otherwise index 0.
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起一指后以剩下的那一指继续拖动
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags apply only with one finger, so a pinch does not also translate.
			if (event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			break;
		}
		// Consumes all events so the gesture stays with this view.
		return true;
	}
}

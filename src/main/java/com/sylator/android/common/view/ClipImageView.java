/*
 * Image view for choosing a crop. The image is shown through one matrix: fitImage resets it to
 * cover the crop box, drags with any number of fingers translate it by the centroid, and pinches
 * scale it around the gesture focus. clip renders the view and cuts out a full-width band centred
 * vertically, whose height comes from getClipHeight, so subclasses can change the box. A new
 * bitmap or a size change reruns fitImage and discards the user's pan and zoom.
 */
package com.sylator.android.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 头像裁剪用的图片：可拖动、双指缩放，clip() 截取裁剪框（与 ClipView 相同：边长为宽度、竖直居中的正方形）内的图像。
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private final Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;

	public ClipImageView(Context context) {
		this(context, null);
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, this);
	}

	/**
	 * 裁剪框高度（宽度总是整个控件宽）
	 */
	protected int getClipHeight(int width) {
		// Returns a square box by default.
		return width;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * 图片等比缩放到刚好盖满裁剪框，并居中
	 */
	protected void fitImage() {
		Drawable d = getDrawable();
		// Skips the fit until the view has a width and the drawable has an intrinsic size.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// Takes the larger scale so the image covers the box. Example: 1080 wide, image 540x2000
		// gives 2.0 and 0.54, so 2.0 is used and the image becomes 1080x4000.
		float scale = Math.max((float) getWidth() / dw, (float) getClipHeight(getWidth()) / dh);
		mMatrix.setScale(scale, scale);
		// Centring on the whole view also centres the image on the vertically centred crop box.
		mMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event before translation, so onScale may already have
		// changed the matrix.
		mScaleDetector.onTouchEvent(event);
		// 多指时取各触点的中心
		float x = 0, y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		// When the finger count changes, the centroid jumps, so the anchor is reset to avoid a
		// sudden image jump.
		if (pointerCount != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
		}
		mLastPointerCount = pointerCount;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			setImageMatrix(mMatrix);
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset to 0 so the next down always counts as a change and restarts the anchor.
			mLastPointerCount = 0;
			break;
		}
		// Consumes every event so later moves keep arriving.
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float factor = detector.getScaleFactor();
		mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		setImageMatrix(mMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/**
	 * 截取裁剪框内的图像
	 */
	public Bitmap clip() {
		// Renders the whole view, background included, at full size before cropping.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		int clipHeight = getClipHeight(getWidth());
		// Takes the centred band: a 1080x1920 view with a 1080 box starts at y = 420.
		return Bitmap.createBitmap(bitmap, 0, (getHeight() - clipHeight) / 2, getWidth(), clipHeight);
	}
}

/*
 * Draws the image clipped to a circle or a rounded rectangle, then strokes an optional border of
 * the same shape on top of it. Border width, color and shape come from XML attributes or the
 * setters. onDraw rebuilds the clip path from the current size on every frame.
 */
package com.sylator.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sylator.android.R;

/**
 * 带边框的圆形/圆角图片。shape：0 圆形，1 圆角矩形（圆角为短边的1/10）。
 */
public class RoundedImageView2 extends ImageView {

	public static final int SHAPE_CIRCLE = 0;
	public static final int SHAPE_ROUND_RECT = 1;

	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth = 0;
	private int mShape = SHAPE_CIRCLE;

	public RoundedImageView2(Context context) {
		this(context, null);
	}

	public RoundedImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		int borderColor = Color.WHITE;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView2);
			mBorderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView2_border_width, 0);
			borderColor = a.getColor(R.styleable.RoundedImageView2_border_color, Color.WHITE);
			mShape = a.getInt(R.styleable.RoundedImageView2_shape, SHAPE_CIRCLE);
			a.recycle();
		}
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(borderColor);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	public void setBorderWidth(int borderWidth) {
		mBorderWidth = borderWidth;
		mBorderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		mBorderPaint.setColor(borderColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// The stroke is centered on its path, so insetting by half the width keeps the whole
		// border inside the view; a width of 4 insets by 2.
		float half = mBorderWidth / 2f;
		mRect.set(half, half, w - half, h - half);
		mClipPath.reset();
		float corner = 0;
		// Any shape value other than SHAPE_CIRCLE takes the rounded-rectangle branch.
		if (mShape == SHAPE_CIRCLE) {
			mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		} else {
			// The corner radius is a tenth of the shorter side, so 200x100 gives 10.
			corner = Math.min(w, h) / 10f;
			mClipPath.addRoundRect(new RectF(0, 0, w, h), corner, corner, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
		// The border is drawn after restore so the clip doesn't cut it; a width of 0 draws no
		// border.
		if (mBorderWidth > 0) {
			if (mShape == SHAPE_CIRCLE) {
				// Taking half the stroke off the radius puts the ring's outer edge on the clip
				// circle.
				canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - half, mBorderPaint);
			} else {
				canvas.drawRoundRect(mRect, corner, corner, mBorderPaint);
			}
		}
	}
}

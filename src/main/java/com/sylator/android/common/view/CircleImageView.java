/*
 * Draws the image clipped to the largest circle centred in the view, then strokes an optional ring
 * over the circle's edge. Border width and colour come from XML attributes; the colour defaults to
 * white, and a width of 0 draws no ring. The paint is set up once in the constructor.
 */
package com.sylator.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sylator.android.R;

/**
 * 圆形头像：图片裁成圆形，外圈可画边框（circle_border_width / circle_border_color）。
 */
public class CircleImageView extends ImageView {

	private final Path mClipPath = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth = 0;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int borderColor = Color.WHITE;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
			mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_circle_border_width, 0);
			borderColor = a.getColor(R.styleable.CircleImageView_circle_border_color, Color.WHITE);
			a.recycle();
		}
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(borderColor);
		// The stroke width is fixed here; later attribute changes are not picked up.
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The circle fits the shorter side: a 200x120 view gives centre (100, 60) and radius 60.
		float radius = Math.min(cx, cy);
		// 先按圆形裁剪再画图片，边框画在圆内侧
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		// The clip limits only the image drawing; restore lifts it again so the ring is not cut.
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so insetting by half the width keeps the ring
			// inside the circle. Example: width 4 and radius 60 draw at 58, covering 56 to 60.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}

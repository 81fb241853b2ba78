/*
 * A pill-shaped on/off switch drawn entirely in onDraw from toggleOn and the configured colors. A
 * click flips toggleOn, repaints and then notifies the listener. setToggleOn and setToggleOff
 * change the state and repaint without notifying it. XML attributes can override the color and
 * border-width defaults held in the fields.
 */
package com.sylator.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sylator.android.R;

/**
 * 开关按钮。点击切换并回调 OnToggleChanged；setToggleOn/setToggleOff 只改状态，不回调。
 */
public class ToggleButton extends View {

	private int onColor = 0xff4ebb7f;
	private int offBorderColor = 0xffdadbda;
	private int offColor = 0xffffffff;
	private int spotColor = 0xffffffff;
	/**
	 * Border width in pixels; the off-state fill and the spot are also inset by it.
	 */
	private int borderWidth = 2;
	private boolean toggleOn = false;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public interface OnToggleChanged {
		public void onToggle(boolean on);
	}

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
			offBorderColor = a.getColor(R.styleable.ToggleButton_offBorderColor, offBorderColor);
			onColor = a.getColor(R.styleable.ToggleButton_onColor, onColor);
			spotColor = a.getColor(R.styleable.ToggleButton_spotColor, spotColor);
			offColor = a.getColor(R.styleable.ToggleButton_offColor, offColor);
			borderWidth = a.getDimensionPixelSize(R.styleable.ToggleButton_borderWidth, borderWidth);
			a.recycle();
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state flips before the callback, so the listener receives the new value.
				toggleOn = !toggleOn;
				invalidate();
				if (listener != null) {
					listener.onToggle(toggleOn);
				}
			}
		});
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public boolean getIsToggleOn() {
		return toggleOn;
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		listener = onToggleChanged;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Half the height gives semicircular ends, and the spot's center is one radius in from
		// either end.
		float radius = h / 2f;
		// 底：开为onColor，关为带边框的offColor
		rect.set(0, 0, w, h);
		paint.setColor(toggleOn ? onColor : offBorderColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (!toggleOn) {
			// In the off state an inner rounded rect inset by borderWidth is filled with offColor,
			// leaving a ring of offBorderColor; height 30 with border 2 gives an inner radius of
			// 13.
			rect.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth);
			paint.setColor(offColor);
			canvas.drawRoundRect(rect, radius - borderWidth, radius - borderWidth, paint);
		}
		// 圆点：开在右，关在左
		float spotRadius = radius - borderWidth;
		// With width 60 and height 30 the center is 45 when on and 15 when off.
		float cx = toggleOn ? w - radius : radius;
		paint.setColor(offBorderColor);
		// An offBorderColor disc with a spotColor disc one pixel smaller on top gives the spot a
		// 1-pixel outline.
		canvas.drawCircle(cx, radius, spotRadius, paint);
		paint.setColor(spotColor);
		canvas.drawCircle(cx, radius, spotRadius - 1, paint);
	}
}

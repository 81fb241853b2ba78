/*
 * A flow layout: setTags replaces all children with one TagButton per Tag. onMeasure and onLayout
 * place the buttons left to right, wrapping to a new row when the next button would pass the inner
 * width. Both passes run the same wrapping loop, so they agree on rows when the width is
 * unchanged. A click on a button reports that button and its Tag to the listener.
 */
package com.sylator.android.common.view.buttongroup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.sylator.android.R;

import java.util.List;

/**
 * 按钮组：每个 Tag 一个 TagButton，从左到右排列，一行放不下时换行。
 */
public class TagButtonLayout extends ViewGroup {

	private OnTagClickListener onTagClickListener;
	/**
	 * Gap in pixels, 8dp, between buttons in a row and between rows; button padding is also
	 * derived from it.
	 */
	private int spacing;

	public interface OnTagClickListener {
		public void onTagClick(TagButton tagButton, Tag tag);
	}

	public TagButtonLayout(Context context) {
		this(context, null);
	}

	public TagButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	public void setTags(List<Tag> tags) {
		removeAllViews();
		// Horizontal padding is 1.5 times the spacing and vertical padding is half of it; 8px
		// spacing gives 12 and 4.
		int padH = spacing * 3 / 2;
		for (final Tag tag : tags) {
			final TagButton button = new TagButton(getContext());
			button.setGravity(Gravity.CENTER);
			button.setPadding(padH, spacing / 2, padH, spacing / 2);
			button.setBackgroundResource(R.drawable.bg_corner_grayedge);
			button.setTagData(tag);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(button, tag);
					}
				}
			});
			addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// x > 0 means a button wider than the row still starts on the current row, so no empty
			// row is left before it. With maxWidth 300, spacing 10 and three 120px buttons, x is
			// 130 then 260, and the third wraps since 260 + 120 > 300.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += w + spacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// All finished rows plus the last row plus vertical padding; with no children it is just
		// the padding.
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		// The width always takes the spec's size, whatever its mode, while the height is resolved
		// against the spec.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			// Children get their measured sizes, offset by the padding, and each row is
			// top-aligned.
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}

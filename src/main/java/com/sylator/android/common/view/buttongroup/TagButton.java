/*
 * A checkable text button that copies a Tag's title, background, side drawables and checked state
 * onto itself.
 */
package com.sylator.android.common.view.buttongroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * 按钮组里的一个按钮，显示一个 Tag：标题、背景、左右图片和选中状态。
 */
public class TagButton extends CheckedTextView {

	public TagButton(Context context) {
		super(context);
	}

	public TagButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTagData(Tag tag) {
		setText(tag.getTitle());
		// A background id of 0 keeps whatever background the button already has.
		if (tag.getBackgroundResId() != 0) {
			setBackgroundResource(tag.getBackgroundResId());
		}
		// A resource id of 0 means no drawable on that side.
		setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
		setChecked(tag.isChecked());
	}
}

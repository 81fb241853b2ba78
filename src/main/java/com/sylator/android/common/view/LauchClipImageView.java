/*
 * Supplies the parent ClipImageView with a clip box whose height is three fifths of its width.
 */
package com.sylator.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 发起活动封面裁剪：裁剪框与 LauchClipView 相同，高为宽的3/5。
 */
public class LauchClipImageView extends ClipImageView {

	public LauchClipImageView(Context context) {
		super(context);
	}

	public LauchClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getClipHeight(int width) {
		// Example: width 500 gives 300; the float result is truncated.
		return (int) (width * 3.0f / 5.0f);
	}
}

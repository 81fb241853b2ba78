/*
 * A ClipImageView whose clip box height is the width divided by whRatio, 2 by default.
 */
package com.sylator.android.common.view.clip;

import android.content.Context;
import android.util.AttributeSet;

import com.sylator.android.common.view.ClipImageView;

/**
 * 按宽高比裁剪的图片：裁剪框与 RatioClipView 相同，高为宽/whRatio，默认2:1。
 */
public class RatioClipImageView extends ClipImageView {

	private int whRatio = 2;

	public RatioClipImageView(Context context) {
		super(context);
	}

	public RatioClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWHRatio(int whRatio) {
		this.whRatio = whRatio;
		// Calls fitImage so the new ratio applies at once.
		fitImage();
	}

	@Override
	protected int getClipHeight(int width) {
		// Float division, then truncation: width 601 with ratio 2 gives 300.
		return (int) (width / (float) whRatio);
	}
}

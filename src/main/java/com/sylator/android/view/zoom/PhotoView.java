/*
 * An ImageView that creates a PhotoViewAttacher on itself during construction. It asks the
 * attacher to refit whenever a new drawable is set, so zoom state is reset for each new image.
 */
package com.sylator.android.view.zoom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的ImageView，缩放由mAttacher处理
 */
public class PhotoView extends ImageView {

	public final PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attacher installs its own touch and layout listeners on this view and switches it to
		// matrix scaling.
		mAttacher = new PhotoViewAttacher(this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时也会调用，此时mAttacher还未创建
		if (mAttacher != null) {
			mAttacher.update();
		}
	}
}

package com.sylator.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 大图预览的图片。双指操作时通知隐藏标签，单指点击时通知关闭。
 */
public class ZoomImageView extends ImageView {

	private onTouchReturn mOnTouchReturn;
	private boolean multiTouch;

	public interface onTouchReturn {
		void close();

		void setTagDisable();
	}

	public ZoomImageView(Context context) {
		super(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchReturn(onTouchReturn onTouchReturn) {
		mOnTouchReturn = onTouchReturn;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mOnTouchReturn == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			multiTouch = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			multiTouch = true;
			mOnTouchReturn.setTagDisable();
			break;
		case MotionEvent.ACTION_UP:
			if (!multiTouch) {
				mOnTouchReturn.close();
			}
			break;
		}
		return true;
	}
}

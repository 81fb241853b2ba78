/*
 * Only holds the onTouchReturn callback interface with close and setTagDisable.
 */
package com.sylator.android.common.view;

/**
 * 大图预览图片的回调：双指操作时隐藏标签，单指点击时关闭。
 */
public class ZoomImageView {

	public interface onTouchReturn {
		void close();

		void setTagDisable();
	}
}

package com.sylator.android.paopao.anim;

import android.graphics.PointF;
import android.widget.ImageView;

/**
 * 供属性动画 "point" 驱动的包装：把点的坐标设为图片的位置
 */
public class MyAnimatableView {

	private ImageView view;
	private PointF curPointF = new PointF();

	public MyAnimatableView(ImageView view) {
		this.view = view;
	}

	public void setPoint(PointF point) {
		curPointF = point;
		view.setX(point.x);
		view.setY(point.y);
	}

	public PointF getCurPointF() {
		return curPointF;
	}
}

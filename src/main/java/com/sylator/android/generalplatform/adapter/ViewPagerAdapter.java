package com.sylator.android.generalplatform.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylator.android.base.EGActivity;

import java.util.ArrayList;

/**
 * 引导页：每页一张整页图片
 */
public class ViewPagerAdapter extends PagerAdapter {
	private EGActivity mActivity;
	private ArrayList<Bitmap> bmpLists;

	public ViewPagerAdapter(EGActivity activity, ArrayList<Bitmap> bmpLists) {
		this.mActivity = activity;
		this.bmpLists = bmpLists;
	}

	@Override
	public int getCount() {
		return bmpLists == null ? 0 : bmpLists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mActivity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bmpLists.get(position));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

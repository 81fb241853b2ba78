/*
 * A PagerAdapter whose pages are views created by newView for each position. The view itself is
 * the page key and is removed from the container when the pager destroys the page.
 */
package com.sylator.android.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用 ViewPager 适配器：子类在 newView 里为每页建 View
 */
public abstract class MyPagerAdapter<T> extends PagerAdapter {

	private final List<T> mDatas;

	public MyPagerAdapter(List<T> datas) {
		this.mDatas = datas;
	}

	public T getItem(int position) {
		return mDatas.get(position);
	}

	public abstract View newView(int position);

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = newView(position);
		// Each instantiation builds a new view; destroyed pages are not reused.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

/*
 * Pages a caller-built list of views; newView creates nothing and returns getItem(position) for
 * that page.
 */
package com.sylator.android.adapter;

import android.view.View;

import com.sylator.android.common.adapter.MyPagerAdapter;

import java.util.List;

/**
 * 一组页面（View）的ViewPager适配器
 */
public class DrinkbillPagerAdapter extends MyPagerAdapter<View> {

	public DrinkbillPagerAdapter(List<View> views) {
		super(views);
	}

	@Override
	public View newView(int position) {
		return getItem(position);
	}
}

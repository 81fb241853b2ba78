/*
 * Wheel adapter over a fixed array: the item count is the array length, and each item's text is
 * the item itself if it is a CharSequence, otherwise its toString.
 */
package com.wv.mywheel.adapter;

import android.content.Context;

/**
 * 数组数据的文字选轮适配器
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T items[];

	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				// CharSequence items are returned unchanged, so styled text keeps its spans.
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}

/*
 * Base list adapter over a mutable list. Each row goes through ViewHolder, and binding is left to
 * setViewValue in the subclass. Every mutator edits the list and then calls notifyDataSetChanged,
 * so the attached list redraws. selectItem is only stored here; subclasses can read it while
 * binding, but this class never styles rows with it.
 */
package com.sylator.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：子类在 setViewValue 里给 ViewHolder 填值。增删数据后自动刷新。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;
	/** 选中项的位置（-1 为未选） */
	private int selectItem = -1;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		// The caller's list is kept by reference, so later outside edits show after the next
		// notify; null becomes an empty list.
		this.mDatas = datas == null ? new ArrayList<T>() : datas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they shift after an insert or a remove.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder tagged on convertView when there is one, so setViewValue must set
		// every field it uses.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		setViewValue(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void setViewValue(ViewHolder holder, T item);

	public void addItem(int position, T item) {
		mDatas.add(position, item);
		notifyDataSetChanged();
	}

	public void addItemList(List<T> list) {
		mDatas.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Removes by index; the int argument selects List.remove(int) even when T is Integer.
	 */
	public void removeItem(int position) {
		mDatas.remove(position);
		notifyDataSetChanged();
	}

	public int getSelectItem() {
		return selectItem;
	}

	/**
	 * Triggers a full redraw so every row can re-read the selection while binding.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		notifyDataSetChanged();
	}

	public void clearAllItems() {
		mDatas.clear();
		notifyDataSetChanged();
	}
}

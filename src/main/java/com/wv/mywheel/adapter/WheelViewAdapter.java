package com.wv.mywheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 * wheel 数据填充接口
 * 采用观察者模式
 */
public interface WheelViewAdapter {
	/**
	 * 
	 *  根据index获取对应的item
	 * @param index			查询索引
	 * @param convertView	An old view to overwrite, if one is passed (this saves on creating a new view)
	 * @param parent		The parent that this view will eventually be attached to
	 * @return
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	/**
	 * 获取数据列表数量
	 * @return
	 */
	public int getItemsCount();
	/**
	 * 获取空的item
	 * @param convertView	An old view to overwrite, if one is passed (this saves on creating a new view)
	 * @param parent		The parent that this view will eventually be attached to
	 * @return
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	/**
	 * 注册内容改变通知
	 * @param observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 解除内容通知
	 * @param observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}

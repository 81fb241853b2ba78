/*
 * A BaseAdapter over LableItem rows, whose list setData replaces wholesale before notifying the
 * list view. Each row is an inflated item_lable view, reused when the list view passes one back.
 * The row shows the label name, and its icon is visible only for reverse labels.
 */
package com.sylator.android.snsplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.snsplatform.mode.LableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 心情标签页“热门”列表：每行一个标签名，反向标签带图标
 */
public class HotLableTabAdatper extends BaseAdapter {

	private List<LableItem> list = new ArrayList<LableItem>();
	private LayoutInflater layoutInflater;

	public HotLableTabAdatper(EGActivity egActivity) {
		layoutInflater = LayoutInflater.from(egActivity);
	}

	/**
	 * 换成新列表并刷新
	 */
	public void setData(List<LableItem> list) {
		// The caller's list is kept by reference, not copied; it must not be null, since getCount
		// calls size() on it.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 位置不在列表内（如列表头）时为 null
	 */
	@Override
	public Object getItem(int position) {
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_lable, parent, false);
		}
		LableItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.lable_txt)).setText(item.getLableName());
		// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not it
		// shows.
		convertView.findViewById(R.id.lable_img).setVisibility(item.isReverse() ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}

/*
 * Shows a fixed array of option strings in item_string rows, one row per entry; getItem returns
 * the string and the id is the position. The array is kept by reference and must not be null,
 * since getCount reads its length.
 */
package com.sylator.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.android.R;

/**
 * 下拉菜单的选项
 */
public class PopupWindowAdapter extends BaseAdapter {

	private Activity activity;
	private String[] items;

	public PopupWindowAdapter(Activity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled as they are; only the text is reset.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_string, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.tv_name);
		text.setText(items[position]);
		return convertView;
	}
}

/*
 * Shows staff avatars and names for one venue and highlights at most one row. The highlighted
 * index lives in selection, which setSelection sets and getView reads, so the highlight moves only
 * after the list is redrawn.
 */
package com.sylator.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.sylator.android.R;
import com.sylator.android.bean.StaffData;

import java.util.ArrayList;

/**
 * 一个场馆的服务员（头像、姓名），选中的服务员高亮
 */
public class StaffAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<StaffData> staffList;
	/**
	 * -1 means nothing is highlighted, because no row has that position.
	 */
	private int selection = -1;

	public StaffAdapter(Activity activity, ArrayList<StaffData> staffList) {
		this.activity = activity;
		this.staffList = staffList;
	}

	/**
	 * 选中第position个服务员，之后需调用notifyDataSetChanged
	 */
	public void setSelection(int position) {
		selection = position;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return staffList == null ? 0 : staffList.size();
	}

	@Override
	public Object getItem(int position) {
		return staffList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.staff_head_item2, null);
		}
		View layout = convertView.findViewById(R.id.multi_layout);
		SmartImageView image = (SmartImageView) convertView.findViewById(R.id.staff_image);
		TextView name = (TextView) convertView.findViewById(R.id.staff_name);
		StaffData data = staffList.get(position);
		image.setImageUrl(data.getStaffImage());
		name.setText(data.getStaffName());
		// Both branches set the background because rows are recycled: without the else, a reused
		// row would keep the highlight of the row it showed before.
		if (position == selection) {
			layout.setBackgroundResource(R.drawable.staff_selected);
		} else {
			layout.setBackgroundResource(R.color.transparent);
		}
		return convertView;
	}
}

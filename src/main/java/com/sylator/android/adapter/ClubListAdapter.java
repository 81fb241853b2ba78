/*
 * Lists clubs by name in a plain text row, using the activity's inflater and the shared
 * item_string layout. The list is held by reference, so changes to the caller's list show after
 * notifyDataSetChanged; the list must not be null because getCount reads its size.
 */
package com.sylator.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.android.BaseActivity;
import com.sylator.android.R;
import com.sylator.android.bean.Club;

import java.util.List;

/**
 * 夜店搜索结果（店名）
 */
public class ClubListAdapter extends BaseAdapter {

	private BaseActivity activity;
	private List<Club> clubList;

	public ClubListAdapter(BaseActivity activity, List<Club> clubList) {
		this.activity = activity;
		this.clubList = clubList;
	}

	@Override
	public int getCount() {
		return clubList.size();
	}

	@Override
	public Object getItem(int position) {
		return clubList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they are; only the name text is reset.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_string, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_name);
		name.setText(clubList.get(position).getName());
		return convertView;
	}
}

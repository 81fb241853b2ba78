/*
 * Binds group members to a grid, one cell each, with a display name, a head image and a delete
 * marker. getView reuses cells through a ViewHolder kept in the view tag. It resets a recycled
 * head image to the default before loading the member's URL. The final list entry is treated as an
 * add cell: its image is overridden with the add icon. The list is held by reference, so after
 * setList or editing the list the grid only rebinds once notifyDataSetChanged is called.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.GroupMemberInfo;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class GroupMemberGridAdapter extends BaseAdapter {

	private Context context;

	private List<GroupMemberInfo> list;

	class ViewHolder {
		TextView name;
		SmartImageView head;
		ImageView delete;
	}

	public GroupMemberGridAdapter() {
	}

	public GroupMemberGridAdapter(Context context, List<GroupMemberInfo> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero cells, so the grid can be attached before setList supplies
		// data.
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public GroupMemberInfo getItem(int position) {
		// No range check here: callers must pass a position below getCount, or the list throws.
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<GroupMemberInfo> getList() {
		return list;
	}

	public void setList(List<GroupMemberInfo> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.list_groupmember_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.list_groupmember_name);
			holder.head = (SmartImageView) convertView
					.findViewById(R.id.list_groupmember_logo);
			holder.delete = (ImageView) convertView
					.findViewById(R.id.list_groupmember_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled cell still shows the previous member's image, so it falls back to the
			// default until the new URL loads.
			holder.head.setImageResource(R.drawable.friend_default);
		}

		GroupMemberInfo gmi = list.get(position);
		// A null entry skips binding entirely, leaving the cell as it was inflated or recycled.
		if (gmi == null) {
			return convertView;
		}
		// The view is filled on every call, since the grid may request any position in any order.
		{
			String name = gmi.getName();
			String remarkName = gmi.getRemark();
			// A non-empty remark wins over the name: name "Li" with remark "Boss" shows "Boss"; a
			// null or "" remark keeps "Li".
			if (remarkName != null && !remarkName.equals("")) {
				name = gmi.getRemark();
			}
			holder.name.setText(name);
			holder.head.setImageUrl(gmi.getImageUrl());
			// This runs after setImageUrl so the last cell ends on the add icon; with five
			// entries, position 4 is that cell.
			if (position == list.size() - 1) {
				holder.head.setImageResource(R.drawable.icon_additem);
			}
			// Hidden first on every bind so a recycled cell never keeps a marker that isDelShow no
			// longer asks for.
			holder.delete.setVisibility(View.INVISIBLE);
			if (gmi.isDelShow()) {
				holder.delete.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}

/*
 * Fills group-chat rows from a list of GroupInfo, reusing the message-contact row layout with its
 * head view hidden. Each row's views are found once and cached in a ViewHolder stored as the row's
 * tag, so recycled rows skip the lookups; setList only swaps the reference.
 */
package com.sylator.android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.sylator.android.R;
import com.sylator.android.bean.GroupInfo;

import java.util.List;

/**
 * 群聊列表：群头像、群名称、群人数
 */
public class GroupListAdapter extends BaseAdapter {

	private Activity activity;
	private List<GroupInfo> list;

	public GroupListAdapter(Activity activity, List<GroupInfo> list) {
		this.activity = activity;
		this.list = list;
	}

	/**
	 * 只替换数据，之后需调用notifyDataSetChanged
	 */
	public void setList(List<GroupInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list, which setList may leave, counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.list_messagecontact_item, null);
			holder = new ViewHolder();
			holder.logo = (SmartImageView) convertView.findViewById(R.id.list_messagecontact_logo);
			holder.name = (TextView) convertView.findViewById(R.id.list_messagecontact_name);
			holder.sum = (TextView) convertView.findViewById(R.id.list_messagecontact_sdf);
			convertView.findViewById(R.id.list_messagecontact_head).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupInfo info = list.get(position);
		// The default icon is set first so that a recycled row is reset rather than left with the
		// previous group's logo when this group has no URL; a blank or whitespace-only URL keeps
		// the icon.
		holder.logo.setImageResource(R.drawable.icon_group);
		if (info.getGroupLogo() != null && info.getGroupLogo().trim().length() > 0) {
			holder.logo.setImageUrl(info.getGroupLogo().trim());
		}
		holder.name.setText(info.getGroupName());
		// The member count gets the 人 suffix, so 12 becomes "12人".
		holder.sum.setText(info.getGroupMemberSum() + "人");
		return convertView;
	}

	private class ViewHolder {
		SmartImageView logo;
		TextView name;
		TextView sum;
	}
}

/*
 * Lists message contacts grouped under sort-letter headers. Each row shows a logo, a name (the
 * remark name when set) and an sdf text, plus a header letter shown only on the first row of its
 * group. The header decision pairs getSectionForPosition, which turns an entry's first sort-letter
 * character into an int, with getPositionForSection, which scans from the start for the first
 * entry whose uppercased first character equals that int. Entries sharing a letter need to sit
 * together in the list for each group to get one header above it.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.MessageContactData;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class MessageContactsListAdapter extends BaseAdapter {

	private final static String TAG = "MessageContactsListAdapter";
	private Context context;
	private List<MessageContactData> messageContactList;

	@Override
	public int getCount() {
		if (this.messageContactList == null) {
			Log.i(TAG, "Message contacts list null");
			return 0;
		}
		return this.messageContactList.size();
	}

	@Override
	public MessageContactData getItem(int position) {
		return this.messageContactList.get(position);
	}

	public List<MessageContactData> getList() {
		return messageContactList;
	}

	public void setList(List<MessageContactData> messageContactList) {
		this.messageContactList = messageContactList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public MessageContactsListAdapter(Context context,
			List<MessageContactData> messageContactList) {
		this.context = context;
		this.messageContactList = messageContactList;
	}

	public MessageContactsListAdapter() {

	}

	class ViewHolder {
		SmartImageView logo;
		TextView name;
		TextView sdf;
		TextView sortLetter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.list_messagecontact_item, null);
			holder = new ViewHolder();
			holder.logo = (SmartImageView) convertView
					.findViewById(R.id.list_messagecontact_logo);
			holder.name = (TextView) convertView
					.findViewById(R.id.list_messagecontact_name);
			holder.sdf = (TextView) convertView
					.findViewById(R.id.list_messagecontact_sdf);
			holder.sortLetter = (TextView) convertView
					.findViewById(R.id.list_messagecontact_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still holds the previous contact's image, so it shows the default
			// until the new URL loads.
			holder.logo.setImageResource(R.drawable.friend_default);
		}

		MessageContactData messageContact = this.getItem(position);
		holder.logo.setImageUrl(messageContact.getImageUrl());
		holder.name.setText(messageContact.getName());
		String remark_name = messageContact.getRemarkName();
		// The remark name replaces the plain name only when non-null and non-empty; otherwise the
		// name set above stays.
		if (remark_name != null && !"".equals(remark_name)) {
			holder.name.setText(remark_name);
		}
		holder.sdf.setText(messageContact.getSdf());

		// With sort letters "A","A","B": position 1 gives section 65, whose first row is 0, so the
		// header hides; position 2 gives 66, first found at 2, so "B" shows.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.sortLetter.setVisibility(View.VISIBLE);
			holder.sortLetter.setText(messageContact.getSortLetter());
		} else {
			// GONE rather than INVISIBLE, so rows without a header take no space for it.
			holder.sortLetter.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Returns the character code of the first sort-letter character; an empty sort letter makes
	 * charAt throw.
	 */
	public int getSectionForPosition(int position) {
		// 条目的Item的第一个字母获得ASCII码，使其成为分组的一个索引
		return messageContactList.get(position).getSortLetter().charAt(0);
	}

	public int getPositionForSection(int section) {
		// Linear scan from index 0, returning the first match, so each bound row costs time
		// proportional to the list size; -1 means no entry matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = messageContactList.get(i).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}
}

/*
 * Lists contacts that can be added to a message, each row showing the contact's logo loaded from a
 * URL and the contact's name. Rows are recycled through a ViewHolder stored in the view tag, so
 * findViewById runs only when a row is first inflated. The list is held by reference; replace it
 * with setList and then call notifyDataSetChanged to redraw.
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

public class MessageAddContactsListAdapter extends BaseAdapter {
	private final static String TAG = "MessageContactsListAdapter";

	private Context context;

	private List<MessageContactData> messageContactList;

	@Override
	public int getCount() {
		// A null list is logged and counted as empty, so the list view draws no rows instead of
		// failing.
		if (this.messageContactList == null) {
			Log.i(TAG, "Message contacts list null");
			return 0;
		}
		return this.messageContactList.size();
	}

	@Override
	public MessageContactData getItem(int position) {
		// Positions must lie below getCount; there is no bounds check beyond the list's own.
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

	/**
	 * Only this constructor sets context, which getView needs for LayoutInflater.from.
	 */
	public MessageAddContactsListAdapter(Context context,
			List<MessageContactData> messageContactList) {
		this.context = context;
		this.messageContactList = messageContactList;
	}

	public MessageAddContactsListAdapter() {
	}

	class ViewHolder {
		TextView sortLetter;
		SmartImageView logo;
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_messagecreate_contacts_add_item, null);
			holder = new ViewHolder();

			holder.logo = (SmartImageView) convertView
					.findViewById(R.id.list_messagecreate_logo);
			holder.name = (TextView) convertView
					.findViewById(R.id.list_messagecreate_name);
			holder.sortLetter = (TextView) convertView
					.findViewById(R.id.list_messagecreate_head);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MessageContactData messageContact = messageContactList.get(position);
		// friend_default is passed as the fallback resource, which SmartImageView shows if the
		// image cannot be loaded.
		holder.logo.setImageUrl(messageContact.getImageUrl(),
				R.drawable.friend_default);
		holder.name.setText(messageContact.getName());
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}

/*
 * Binds group-chat contact rows showing avatar, name or remark name, sdf text and a check box, and
 * places letter headers over them. A row shows its header only when it is the first row whose sort
 * letter starts with the same character. getSectionForPosition and getPositionForSection find that
 * row by scanning the list in order, so each letter forms one block only if the list is sorted by
 * sort letter. update lets a caller flip one visible row's check box without a full rebind.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.ChatGroupContactData;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class ChatGroupContactsListAdapter extends BaseAdapter
{
	private static final String TAG = "MessageContactsListAdapter";
	
	private List<ChatGroupContactData> groupContactList = null;
	
	private Context context;
	
	public ChatGroupContactsListAdapter()
	{
		
	} 
	
	public ChatGroupContactsListAdapter(Context context, List<ChatGroupContactData> messageContactList) 
	{
		this.context = context;
		this.groupContactList = messageContactList;
	}
	


	@Override
	public int getCount()
	{
		// When the list is null, the count is 0.
		int count = 0;
		// A null list yields 0 rows and logs it instead of failing.
		if (groupContactList == null)
		{
			Log.i(TAG, "Message contacts list null");
		}
		else
		{
			count = groupContactList.size();
		}
		
		return count; 
	}

	@Override
	public ChatGroupContactData getItem(int position)
	{
		return groupContactList.get(position);
	}
	
	public List<ChatGroupContactData> getList()
	{
		return groupContactList; 
	}
	
	public void setList(List<ChatGroupContactData> groupContactList)
	{
		this.groupContactList = groupContactList;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public void update(ListView listView, int position, boolean check) 
	{
		int visiblePosition = listView.getFirstVisiblePosition();
		// getChildAt counts from the first visible row, so position 12 with first visible 10 is
		// child 2; an off-screen row gives null, and then neither the box nor the entry changes.
		View view = listView.getChildAt(position - visiblePosition);
		if (view != null) 
		{
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.check.setChecked(check);
			groupContactList.get(position).setCheck(check);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.list_chatgroup_contacts_item, null);
			holder = new ViewHolder();
			holder.logo = (SmartImageView) convertView.findViewById(R.id.list_chatgroupcontact_logo);
			holder.name = (TextView) convertView.findViewById(R.id.list_chatgroupcontact_name);
			holder.sdf = (TextView) convertView.findViewById(R.id.list_chatgroupcontact_sdf);
			holder.sortLetter = (TextView) convertView.findViewById(R.id.list_chatgroupcontact_head);
			holder.check = (CheckBox) convertView.findViewById(R.id.list_chatgroupcontact_check);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
			// Recycled rows reset the avatar to the default before the new URL loads, so the
			// previous contact's picture does not linger.
			holder.logo.setImageResource(R.drawable.friend_default);
		}
				
		// ListView data
		ChatGroupContactData data = this.getItem(position);
		holder.logo.setImageUrl(data.getImageUrl());
		holder.name.setText(data.getName());
		// A non-empty remark name replaces the plain name set just above.
		String remark_name = data.getRemarkName();
		if (remark_name != null && !"".equals(remark_name))
			holder.name.setText(remark_name);
		holder.sdf.setText(data.getSdf());
		holder.check.setChecked(data.isCheck());
		
		
		// Example: sort letters A, A, B give headers on rows 0 and 2 but not row 1.
		int section = getSectionForPosition(position);
		if(position == getPositionForSection(section))
		{
			holder.sortLetter.setVisibility(View.VISIBLE);
			holder.sortLetter.setText(data.getSortLetter());
			
		}
		else
		{
			holder.sortLetter.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}
	
	public int getSectionForPosition(int position)
	{
		// Returns the first character's code, so 'A' gives 65; each sort letter must be non-empty.
		return groupContactList.get(position).getSortLetter().charAt(0);
	}
	
	public int getPositionForSection(int section)
	{
		// Scans from the top and returns the first index whose upper-cased first character
		// matches, or -1 if none does.
		for (int i = 0; i < getCount(); i++)
		{
			String sortStr = groupContactList.get(i).getSortLetter();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if(firstChar == section)
			{
				return i;
			}
		}
		return -1;
	}
	
	class ViewHolder
	{
		SmartImageView logo;
		TextView name;
		TextView sdf;
		TextView sortLetter;
		CheckBox check;
	}

}

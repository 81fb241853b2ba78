/*
 * Renders SystemNoticeData notices as list_sysnotice_item rows, each with an icon, name, time and
 * content. getView inflates a row once, caches its four views in a ViewHolder tag, and rebinds
 * every field for each position. The list comes from the two-argument constructor or
 * setNoticeList, and setNoticeList leaves refreshing to the caller.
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
import com.sylator.android.bean.SystemNoticeData;
import com.sylator.android.util.TimeStampUtils;

import java.util.List;

public class SystemNoticeListAdapter extends BaseAdapter {
	/**
	 * Only the two-argument constructor sets this; getView uses it for inflation.
	 */
	private Context context;
	private List<SystemNoticeData> noticeList;

	public SystemNoticeListAdapter() {
	}
	
	public SystemNoticeListAdapter(Context context, List<SystemNoticeData> list) {
		this.context = context;
		this.noticeList = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return noticeList == null ? 0 : noticeList.size();
	}

	@Override
	public SystemNoticeData getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<SystemNoticeData> getNoticeList() {
		return noticeList;
	}

	/**
	 * Replaces the notice list. It does not notify, so callers must call notifyDataSetChanged.
	 */
	public void setNoticeList(List<SystemNoticeData> list) {
		this.noticeList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflation and view lookup run only for a fresh row; otherwise the cached holder is read
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_sysnotice_item, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.list_sysnotice_logo);    //图片Icon
			holder.time = (TextView) convertView.findViewById(R.id.list_sysnotice_time);     //通知时间
			holder.name = (TextView) convertView.findViewById(R.id.list_sysnotice_name);   //通知名称
			holder.notice = (TextView) convertView.findViewById(R.id.list_sysnotice);   //通知内容
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// On reuse the icon is first reset to icon_sys_sylator, then replaced by the notice's
			// own logo further down.
			holder.logo.setImageResource(R.drawable.icon_sys_sylator);
		}
		
		SystemNoticeData systemNoticeData = noticeList.get(position);

		holder.name.setText(systemNoticeData.getName());//通知名称
		
    	// TimeStampUtils.getTime turns the stored notice time into display text.
    	holder.time.setText(TimeStampUtils.getTime(systemNoticeData.getTime()));//通知时间
    	holder.notice.setText(systemNoticeData.getContent());//系统通知内容
		// getLogo supplies a drawable resource id, passed directly to setImageResource.
		holder.logo.setImageResource(systemNoticeData.getLogo());
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView logo;
		TextView name;
		TextView notice,time;
	}
}

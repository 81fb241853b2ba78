/*
 * Renders SystemNoticeData notices as list_sysgroup_item rows, each with an icon, content text and
 * a formatted time. getView inflates each row once and caches its three views in a ViewHolder. It
 * rebinds all three fields on every call, so recycled rows carry nothing over. The list comes from
 * the two-argument constructor or setNoticeList.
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

public class SystemGroupListAdapter extends BaseAdapter {
	/**
	 * Only the two-argument constructor sets this; getView uses it to inflate rows.
	 */
	private Context context;
	private List<SystemNoticeData> noticeList;

	public SystemGroupListAdapter() {
	}
	
	public SystemGroupListAdapter(Context context, List<SystemNoticeData> list) {
		this.context = context;
		this.noticeList = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the no-argument constructor gives an empty list.
		return noticeList == null ? 0 : noticeList.size();
	}

	@Override
	public SystemNoticeData getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the notice list is replaced.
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
		// Inflation and view lookup happen only when no recycled row is offered; reused rows get
		// their holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_sysgroup_item, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.list_sysgroup_logo); //图标
			holder.time = (TextView) convertView.findViewById(R.id.list_sysgroup_time);//通知日期
			holder.content = (TextView) convertView.findViewById(R.id.list_sysgroup);  //系统通知内容
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SystemNoticeData systemNoticeData = noticeList.get(position);

		holder.content.setText(systemNoticeData.getContent());//通知内容
		
		// TimeStampUtils.getTime turns the notice's stored time into the displayed date text.
		holder.time.setText(TimeStampUtils.getTime(systemNoticeData.getTime()));//通知日期
		// getLogo supplies a drawable resource id, not a URL.
		holder.logo.setImageResource(systemNoticeData.getLogo()); //图片
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView logo;
		TextView content,time;        
	}
}

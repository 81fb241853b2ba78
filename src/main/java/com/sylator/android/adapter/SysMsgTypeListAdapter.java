/*
 * Shows message categories in list_sysmsgtype_item rows, each with a resource icon, a title, an
 * optional time and an unread badge. getView rebinds every field and resets visibility on each
 * call. update clears one row's badge in place: it hides the visible row's badge and zeroes that
 * record's count without rebuilding the list. Lists come from the constructor or setTypeList, and
 * neither refreshes the view.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.SysMsgTypeData;
import com.sylator.android.util.TimeStampUtils;

import java.util.List;

/**
 * 消息类型列表适配器
 *
 */
public class SysMsgTypeListAdapter extends BaseAdapter {
	private Context context;
	private List<SysMsgTypeData> typeList;

	public SysMsgTypeListAdapter() {
		super();
	}

	public SysMsgTypeListAdapter(Context context, List<SysMsgTypeData> typeList) {
		super();
		this.context = context;
		this.typeList = typeList;
	}

	@Override
	public int getCount() {
		return typeList == null ? 0 : typeList.size();
	}

	@Override
	public SysMsgTypeData getItem(int position) {
		return typeList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<SysMsgTypeData> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<SysMsgTypeData> list) {
		this.typeList = list;
	}
	
	/**
	 * Converts the adapter position to a child index of the ListView. For example, with first
	 * visible position 5, position 7 maps to child 2. If that row is off screen, getChildAt
	 * returns null and nothing changes, not even the stored count.
	 */
	public void update(ListView parent, int position) {
		int firstVisibleIndex = parent.getFirstVisiblePosition();

		View view = parent.getChildAt(position - firstVisibleIndex);

		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.number.setVisibility(View.INVISIBLE);
			
			// 隐藏未读数并将其清零
			typeList.get(position).setNum(0);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_sysmsgtype_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.list_sysmsgtype_logo);
			holder.name = (TextView) convertView.findViewById(R.id.list_sysmsgtype_name);
			holder.time = (TextView) convertView.findViewById(R.id.list_sysmsgtype_time);
			holder.number = (TextView) convertView.findViewById(R.id.list_sysmsgtype_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SysMsgTypeData data = typeList.get(position);
		String name = data.getTitle();
		// The logo is a drawable resource id passed straight to setImageResource.
		int resId = data.getLogo();
		
		holder.name.setText(name);
		holder.image.setImageResource(resId);

		// 未读消息
		holder.number.setVisibility(View.INVISIBLE);
		// The badge is hidden first so a recycled row never keeps a stale count. A count of 150
		// shows "99+" and 42 shows "42". Zero or below stays hidden.
		int num = data.getNum();
		if (num > 0) {
			holder.number.setVisibility(View.VISIBLE);
			if (num > 99) {
				holder.number.setText("99+");
			} else {
				holder.number.setText("" + data.getNum());
			}
		}

		// The time is hidden unless isTimeShow is true. When shown, TimeStampUtils.getTime turns
		// the stored time into display text.
		holder.time.setVisibility(View.INVISIBLE);
		if (data.isTimeShow()) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(TimeStampUtils.getTime(data.getTime()));
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView time;
		TextView number;
	}
}

/*
 * Feeds a ListView with rows built from a list of SystemOrderData that the caller passes in the
 * constructor or through setNoticeList, and that the adapter holds by reference. getView inflates
 * list_sysorder_item only when no recycled row is offered, keeps its child views in a ViewHolder
 * stored as the row's tag, and fills them from the item at that position. update changes one
 * visible row in place and writes the same values back into the list, so a later getView draws
 * that row the same way.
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
import com.sylator.android.bean.SystemOrderData;

import java.util.List;

public class SystemOrderListAdapter extends BaseAdapter {
	private Context context;
	private List<SystemOrderData> noticeList;

	public SystemOrderListAdapter() {
	}

	public SystemOrderListAdapter(Context context,
			List<SystemOrderData> noticeList) {
		this.context = context;
		this.noticeList = noticeList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return noticeList == null ? 0 : noticeList.size();
	}

	@Override
	public SystemOrderData getItem(int position) {
		// Unlike getCount, there is no null check here, so this throws if the list is null or the
		// position is out of range.
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	public List<SystemOrderData> getNoticeList() {
		return noticeList;
	}

	public void setNoticeList(List<SystemOrderData> noticeList) {
		this.noticeList = noticeList;
	}

	/**
	 * Only an on-screen row is changed. The child index is the position minus the first visible
	 * position; for example, first visible 5 and position 7 give child 2. If there is no such
	 * child, neither the view nor the list entry changes. Status 2 and status 3 each map to a
	 * fixed label, and any other status clears the label.
	 */
	public  void update(ListView listView,int position,int status) {
		int visiblePosition = listView.getFirstVisiblePosition();
		ViewHolder holder;
		View view = listView.getChildAt(position - visiblePosition);
		if (view != null) {
			holder = (ViewHolder) view.getTag();
			String state = "";
			if (status == 2) {
				state = "已接受";
			} else if (status == 3) {
				state = "已拒绝";
			}
			holder.status.setText(state);
			// The unread marker is hidden but keeps its space.
			holder.readStatus.setVisibility(View.INVISIBLE);
			// Writing the new values back keeps the list in step with the patched row, so
			// recycling or redrawing shows the same state.
			noticeList.get(position).setRead(true);
			noticeList.get(position).setStatus(status);
			noticeList.get(position).setStatusStr(state);
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_sysorder_item, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) view.findViewById(R.id.list_sysorder_logo);
			holder.content = (TextView) view.findViewById(R.id.list_sysorder);
			holder.time = (TextView) view.findViewById(R.id.list_sysorder_time);
			holder.status = (TextView) view.findViewById(R.id.list_sysorder_status);
			holder.readStatus = (TextView) view.findViewById(R.id.list_sysorder_readstatus);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SystemOrderData data = noticeList.get(position);
		
		holder.content.setText(data.getMsgInfo());
		holder.time.setText(data.getTime());
		holder.logo.setImageResource(data.getLogo());
		holder.status.setText(data.getStatusStr());
		// Reset to visible first, because a recycled row may still be INVISIBLE from a read item.
		holder.readStatus.setVisibility(View.VISIBLE);
		 if (data.isRead()) {
			holder.readStatus.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	class ViewHolder {
		ImageView logo;
		TextView readStatus;
		TextView content;
		TextView time;
		TextView status;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}

/*
 * Lists at most ten hot shops under section headings, one row per shop name. A row shows its
 * heading only when its title differs from the row before it, so equal titles in a row share one
 * heading. Consecutive equal titles are therefore expected to be grouped in the list.
 */
package com.sylator.android.businessplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.HotShop;

import java.util.List;

public class SearchHomeAdapter extends BaseAdapter {
	protected EGActivity mActivity;
	private List<HotShop> list;
	private LayoutInflater mInflater;
	
	public SearchHomeAdapter(EGActivity baseActivity,List<HotShop> list){
		this.mActivity=baseActivity;
		this.list=list;
		mInflater=baseActivity.getLayoutInflater();
	}
	@Override
	public int getCount() {
		// Caps the list at ten rows; with 14 shops, only the first 10 are shown.
		int count=0;
		if(list==null){
			count=0;
		}else{
			if(list.size()<=10){
				count=list.size();
			}else{
				count=10;
			}
		}
		return count;
	}

	@Override
	public HotShop getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Decides whether a row begins a new title group. For titles A, A, B, headings appear at
	 * positions 0 and 2. A null entry or null title on either side means no heading.
	 */
	private boolean needTitle(int position) {

		// 头一个view需要显示title
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}

		HotShop currentEntity = getItem(position);
		HotShop previousEntity = getItem(position - 1);

		if (currentEntity == null || previousEntity == null) {
			return false;
		}

		String currentTitle = currentEntity.getTitle();
		String previousTitle = previousEntity.getTitle();

		if (previousTitle == null || currentTitle == null) {
			return false;
		}

		return !currentTitle.equals(previousTitle);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HistoryViewHolder historyHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.history_search_item, null);
			historyHolder = new HistoryViewHolder();
			historyHolder.title = (TextView) convertView
					.findViewById(R.id.search_history);
			historyHolder.text = (TextView) convertView
					.findViewById(R.id.result_content);
			convertView.setTag(historyHolder);
		} else {
			historyHolder = (HistoryViewHolder) convertView.getTag();
		}

		// Shop name is always set; the heading is shown or hidden on each bind so reused rows
		// don't keep a stale one.
		HotShop itemEntity = getItem(position);
		historyHolder.text.setText(itemEntity.getShop_name());

		if (needTitle(position)) {
			historyHolder.title.setText(itemEntity.getTitle());
			historyHolder.title.setVisibility(View.VISIBLE);
		} else {
			historyHolder.title.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	static class HistoryViewHolder {
		public TextView text;
		public TextView title;
	}

}

/*
 * Feeds a ListView of cities grouped by the first character of each city's getFirstName, where the
 * first row of each group shows that letter as a header and the other rows hide it.
 * getItemViewType finds a row's section with getSectionForPosition and compares the row with the
 * first index that getPositionForSection returns for that section. getView then inflates and fills
 * the row according to that type.
 */
package com.sylator.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.CityData;

import java.util.List;

public class CityAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<CityData> citysList = null;
	public CityAdapter(Context mContext, List<CityData> cityList) {
		this.inflater = LayoutInflater.from(mContext);
		this.citysList = cityList;
	}
	public int getCount() {
		return citysList == null ? 0 : citysList.size();
	}
	public Object getItem(int position) {
		return citysList.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * With first names B, B, C the types are 0, 1, 0, since positions 0 and 2 are the first of
	 * their letter; the result is -1 only when the list is null.
	 */
	@Override
	public int getItemViewType(int positon){
		int viewType=-1;
		if(citysList!=null){
			int section = getSectionForPosition(positon);
			if(positon == getPositionForSection(section)){
				viewType=0;
			}else{
				viewType=1;
			}
			}
	return viewType;
	}
	/**
	 * Two types let the ListView hand header rows back only as header rows when recycling.
	 */
	@Override
	public int getViewTypeCount(){
		return 2;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row=convertView;
		ViewHolder holder=null;
		int viewType=getItemViewType(position);
			if(row==null){
				holder=new ViewHolder();
				switch(viewType){
				case 0:{
					row=inflater.inflate(R.layout.city_list_item, null);
					holder.itemLayout=(LinearLayout) row.findViewById(R.id.city_item_layout);
					// Only newly inflated header rows get their position as a tag; a recycled row
					// keeps the tag it was given when it was inflated.
					holder.itemLayout.setTag(position);
					holder.alphaTxt=(TextView) row.findViewById(R.id.alpha);
					holder.cityTxt=(TextView) row.findViewById(R.id.city_name);
					row.setTag(holder);
					break;
				}
				case 1:{
					row=inflater.inflate(R.layout.city_list_item, null);
					holder.itemLayout=(LinearLayout) row.findViewById(R.id.city_item_layout);
					holder.alphaTxt=(TextView) row.findViewById(R.id.alpha);
					holder.cityTxt=(TextView) row.findViewById(R.id.city_name);
					row.setTag(holder);
					break;
				}
				}
			}else{
				holder=(ViewHolder) row.getTag();
			}
			CityData data=citysList.get(position);
			switch(viewType){
			case 0:{
				holder.alphaTxt.setVisibility(View.VISIBLE);
				holder.alphaTxt.setText(data.getFirstName());
				holder.cityTxt.setText(data.getCityName());
				break;
			}
			case 1:{
				holder.alphaTxt.setVisibility(View.GONE);
				holder.alphaTxt.setText(data.getFirstName());
				holder.cityTxt.setText(data.getCityName());
				break;
			}
			}
		return row;
	}

	/**
	 * Returns the raw first character as an int code, without upper-casing it.
	 */
	public int getSectionForPosition(int position) {
		return citysList.get(position).getFirstName().charAt(0);
	}

	public int getPositionForSection(int section) {
		for (int i = 0; i < citysList.size(); i++) {
			String sortStr = citysList.get(i).getFirstName();
			// Compares the upper-cased first character and returns the earliest match, so in a
			// list sorted by first name each letter gets exactly one header.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	private class ViewHolder {
		//3条记录
		TextView alphaTxt;
		TextView cityTxt;
		LinearLayout itemLayout;
	}
	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}
}

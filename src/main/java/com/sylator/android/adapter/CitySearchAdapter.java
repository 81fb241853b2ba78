/*
 * Shows the cities matched by a typed search key and hides each row's alphabet header. The full
 * city list is never changed; the Filter builds a fresh match list off the UI thread, and
 * publishResults swaps it in as resultList and refreshes the view. Until the filter has run once,
 * resultList is empty and nothing is shown.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市搜索结果：按城市名或拼音（全拼、首字母）过滤
 */
public class CitySearchAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater inflater;
	private ArrayList<City> allCityList;
	private List<City> resultList = new ArrayList<City>();
	private Filter filter;

	public CitySearchAdapter(Context context, ArrayList<City> allCityList) {
		inflater = LayoutInflater.from(context);
		this.allCityList = allCityList;
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public Object getItem(int position) {
		return resultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_list_item, null);
			// The header is hidden only when a row is first inflated; recycled rows keep it
			// hidden.
			convertView.findViewById(R.id.alpha).setVisibility(View.GONE);
		}
		TextView name = (TextView) convertView.findViewById(R.id.city_name);
		name.setText(resultList.get(position).getName());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// The Filter is created on first request and reused, so every call returns the same
		// object.
		if (filter == null) {
			filter = new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<City> list = new ArrayList<City>();
					// A null or blank constraint becomes an empty key, which matches nothing and
					// yields an empty result.
					String key = constraint == null ? "" : constraint.toString().trim().toLowerCase();
					if (allCityList != null && key.length() > 0) {
						for (City city : allCityList) {
							String name = city.getName() == null ? "" : city.getName();
							String fullName = city.getFullName() == null ? "" : city.getFullName().toLowerCase();
							String firstName = city.getFirstName() == null ? "" : city.getFirstName().toLowerCase();
							// The name matches anywhere, while the lowercased full and first names
							// match only as a prefix: a city whose getFirstName() is "SH" matches
							// key "s" or "sh" but not "h".
							if (name.contains(key) || fullName.startsWith(key) || firstName.startsWith(key)) {
								list.add(city);
							}
						}
					}
					FilterResults results = new FilterResults();
					results.values = list;
					results.count = list.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					resultList = (List<City>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}

/*
 * Feeds share tiles to a GridView straight from the list passed in, with one CustomerLogoView per
 * entry. Callers index that same list by position instead of using getItem or getItemId.
 */
package com.brivarex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	private Context cxt;
	private List<CustomerLogo> logos;
	
	public GridViewAdapter(Context c, List<CustomerLogo> items) {
		cxt = c;
		logos = items;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid.
		return logos == null ? 0 : logos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomerLogoView v = new CustomerLogoView(cxt, logos.get(position));
		v.setBackgroundColor(Color.WHITE);
		return v;
	}
}

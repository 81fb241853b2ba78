/*
 * Binds favourite-shop rows showing name, address, star rating and logo from a list of FavorData.
 * A null list reads as empty, and getList and setFavorList hand the same list reference in and
 * out.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.FavorData;
import com.sylator.android.util.NumFormatConvert;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class FavorListAdapter extends BaseAdapter {
	
	private List<FavorData> favorList;
	private Context context;
	
	public FavorListAdapter() {
		super();
	}
	
	public FavorListAdapter(Context context) {
		super();
		this.context = context;
	}

	public FavorListAdapter(Context context, List<FavorData> favorList) {
		super();
		this.context = context;
		this.favorList = favorList;
	}

	@Override
	public int getCount() {
		return (favorList == null) ? 0 : favorList.size();
	}

	@Override
	public FavorData getItem(int position) {
		return favorList.get(position);
	}
	
	public List<FavorData> getFavorList() {
		return favorList;
	}

	public void setFavorList(List<FavorData> favorList) {
		this.favorList = favorList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_favor_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.listfavor_name);
			holder.addr = (TextView) convertView.findViewById(R.id.listfavor_addr);
			holder.star = (RatingBar) convertView.findViewById(R.id.listfavor_star);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		FavorData data = favorList.get(position);
		holder.name.setText(data.getShopName());
		holder.addr.setText(data.getAddress());
		// Star text is parsed to a float for the RatingBar, so "3.5" becomes 3.5f.
		float star = NumFormatConvert.StrToFloat(data.getStar());
		holder.star.setRating(star);
		
		// The logo view is looked up on each bind instead of through ViewHolder; the drawable
		// passed with the URL is the image SmartImageView falls back to.
		SmartImageView imageView = (SmartImageView) convertView.findViewById(R.id.listfavor_logo);
		String url = favorList.get(position).getLogo();
		imageView.setImageUrl(url, R.drawable.loding_area);
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Row widgets cached once when a row is inflated and stored as its tag.
	 */
	class ViewHolder {
		TextView name;
		TextView addr;
		RatingBar star;
	}
}

/*
 * Shows a list of clubs, each row with a logo loaded from its URL, a name, an address, a star
 * rating and a distance. The text views and the rating bar are cached in a ViewHolder stored in
 * the row's tag, while the logo view is looked up again on every bind. setClubList only replaces
 * the reference, so notifyDataSetChanged must follow it.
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
import com.sylator.android.bean.Club;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class NightClubAdapter extends BaseAdapter {

	private Context context;
	private List<Club> clubList;
		
	public NightClubAdapter() {
	}

	public NightClubAdapter(Context context,List<Club> clubList) {
		this.context = context;
		this.clubList = clubList;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty; getItem and getView index into it directly.
		return clubList == null ? 0 : clubList.size();
	}

	@Override
	public Club getItem(int position) {
		return clubList.get(position);
	}
	
	public List<Club> getClubList() {
		return clubList;
	}
	
	public void setClubList(List<Club> clubList) {
		this.clubList = clubList;
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder {
		TextView addr;
		TextView name;
		RatingBar star;
		TextView distance;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.club_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.club_name);
			holder.addr = (TextView) convertView.findViewById(R.id.club_addr);
			holder.star = (RatingBar) convertView.findViewById(R.id.club_star);
			holder.distance = (TextView) convertView.findViewById(R.id.club_distance);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Found again on each call because the holder does not cache the logo view.
		SmartImageView imageView = (SmartImageView) convertView.findViewById(R.id.club_logo);
		String url = clubList.get(position).getLogo();
		// loding_area is the fallback drawable passed with the logo URL.
		imageView.setImageUrl(url, R.drawable.loding_area);

		Club club  = getItem(position);

		holder.name.setText(club.getName());
		holder.addr.setText(club.getAddr());
		holder.star.setRating(club.getStar());
		// The distance is shown exactly as the Club provides it, with no unit or formatting added
		// here.
		holder.distance.setText(club.getDistance());

		return convertView;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}

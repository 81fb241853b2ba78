/*
 * Binds friend cards in a grid: avatar, name, age, time, sdf, distance, a level label from
 * FriendLevelConvert, and a sex icon with a matching badge background. Sex and level arrive as
 * numeric strings and are parsed with Integer.parseInt, which throws NumberFormatException when
 * either is not a plain integer. Recycled cells may have been restyled for sex 0, so the holder
 * keeps the layout's original drawables and puts them back for every other value.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.Friend;
import com.sylator.android.util.FriendLevelConvert;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class FriendGridAdapter extends BaseAdapter {

	private List<Friend> friendList;
	private Context context;
	
	public FriendGridAdapter() {
		
	}
	
	public FriendGridAdapter(Context context, List<Friend> friendList) {
		this.context = context;
		this.friendList = friendList;
	}

	@Override
	public int getCount() {
		return (friendList == null) ? 0 : friendList.size();
	}

	@Override
	public Friend getItem(int position) {
		return friendList.get(position);
	}

	public List<Friend> getFriendList() {
		return friendList;
	}

	public void setFriendList(List<Friend> friendList) {
		this.friendList = friendList;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_friend_item, null);
			holder = new ViewHolder();
			holder.head = (SmartImageView) convertView.findViewById(R.id.grid_friend_head);
			holder.name = (TextView) convertView.findViewById(R.id.grid_friend_name);
			holder.age = (TextView) convertView.findViewById(R.id.grid_friend_age);
			holder.sex = (ImageView) convertView.findViewById(R.id.grid_friend_sex);
			holder.level = (TextView) convertView.findViewById(R.id.grid_friend_level);
			holder.time = (TextView) convertView.findViewById(R.id.grid_friend_time);
			holder.sdf = (TextView) convertView.findViewById(R.id.grid_friend_sdf);
			holder.distance = (TextView) convertView.findViewById(R.id.grid_friend_distance);
			// Captures the inflated layout's default backgrounds once, before any binding changes
			// them, so later binds can restore them.
			holder.sexBackground = holder.sex.getBackground();
			holder.sexAgeBackground = convertView.findViewById(R.id.grid_friend_sexage_layout).getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Recycled cells reset the avatar to the default before the new URL loads, so the
			// previous friend's picture does not linger.
			holder.head.setImageResource(R.drawable.friend_default);
		}
		Friend friend = getItem(position);
		holder.name.setText(friend.getName());
		holder.age.setText(friend.getAge());
		holder.time.setText(friend.getTime());
		holder.sdf.setText(friend.getSdf());
		holder.distance.setText(friend.getDistance());
		
		int sex = Integer.parseInt(friend.getSex());
		int level = Integer.parseInt(friend.getLevel());
		// The level label depends on both level and sex, so both go to FriendLevelConvert.
		holder.level.setText(FriendLevelConvert.getLevel(context, level, sex));
		
		// Sex 0 gets the transfemale icon and the rose badge; any other value restores the
		// captured defaults, undoing an earlier sex-0 bind on a recycled cell.
		if (sex == 0) {
			holder.sex.setBackgroundResource(R.drawable.icon_transfemale);
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.grid_friend_sexage_layout);
			layout.setBackgroundResource(R.drawable.bg_corner_rose);
		} else {
			holder.sex.setBackgroundDrawable(holder.sexBackground);
			convertView.findViewById(R.id.grid_friend_sexage_layout).setBackgroundDrawable(holder.sexAgeBackground);
		}
		
		// 设置好友头像
		String url = friendList.get(position).getHead();
		holder.head.setImageUrl(url);
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	
	class ViewHolder {
		SmartImageView head;
		TextView name;
		TextView age;
		ImageView sex;
		TextView level;
		TextView time;
		TextView sdf;
		TextView distance;
		Drawable sexBackground;
		Drawable sexAgeBackground;
	}

}

/*
 * Binds a list of PeopleInfo records to rows of list_people_item, showing avatar, name, age,
 * response time and a sex icon. getView inflates a row once, caches its child views in a
 * ViewHolder stored as the row's tag, and rebinds them for each position. It also attaches per-row
 * listeners that capture that row's record. Tapping the avatar starts BubbleFriendInfoActivity
 * with the user id, and releasing a touch on the row button starts MessageWindowActivity with id,
 * name and avatar URL. setList swaps the list without refreshing the view.
 */
package com.sylator.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.activity.BubbleFriendInfoActivity;
import com.sylator.android.activity.MessageWindowActivity;
import com.sylator.android.bean.PeopleInfo;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * 好友用户
 */
public class PeopleListAdapter extends BaseAdapter {
	/**
	 * Only the two-argument constructor sets this; getView and both click paths use it to inflate
	 * rows and start activities.
	 */
	private Context context;
	private List<PeopleInfo> peopleInfoList;
	
	public PeopleListAdapter() {
		super();
	}

	public PeopleListAdapter(Context context, List<PeopleInfo> peopleInfoList) {
		super();
		this.context = context;
		this.peopleInfoList = peopleInfoList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so an adapter built without a list shows an empty list
		// instead of failing.
		return peopleInfoList == null ? 0 : peopleInfoList.size();
	}

	@Override
	public PeopleInfo getItem(int position) {
		return peopleInfoList.get(position);
	}
	
	public List<PeopleInfo> getList() {
		return peopleInfoList;
	}

	public void setList(List<PeopleInfo> list) {
		this.peopleInfoList = list;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id points to a different person once the list is
		// reordered or replaced.
		return position;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {

		ViewHolder holder;
		// convertView is null only when the list has no recycled row to offer. In that case the
		// layout is inflated and its views are looked up once and kept as the tag, so reused rows
		// skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_people_item, null);
			holder = new ViewHolder();
			holder.logo = (SmartImageView) convertView.findViewById(R.id.list_people_logo);       //头像
			holder.name = (TextView) convertView.findViewById(R.id.list_people_name);//名字
			holder.sex = (ImageView) convertView.findViewById(R.id.list_sex);  //性别
			holder.age = (TextView) convertView.findViewById(R.id.list_age);  //年龄
			holder.time = (TextView) convertView.findViewById(R.id.list_people_time);  //响应时间
			holder.button = (Button) convertView.findViewById(R.id.list_people_receive); //接单
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The record is captured as final by both listeners, so each tap acts on the record bound
		// at that moment. Rebinding a recycled row sets new listeners that replace the old ones.
		final PeopleInfo data = peopleInfoList.get(position);
		//普通头像图标
		holder.logo.setImageUrl(data.getHeadImageUrl(),R.drawable.friend_default);

		//点击头像查看好友资料
		holder.logo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				_turnInfo(data.getToUserId());
			}
		});
		
		holder.name.setText(data.getPpName());
		holder.age.setText(data.getAge());
		holder.time.setText(data.getResponseTime());
		// Sex code "1" shows the male icon; other codes show the female icon.
		if(data.getSex().equals("1")){
			holder.sex.setImageResource(R.drawable.icon_male);				
		}else{
			holder.sex.setImageResource(R.drawable.icon_female);				
		}
	
		//抬起时打开聊天窗口
		holder.button.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP opens the chat, so one press and release opens it once. Returning
				// false leaves the event unconsumed, so the button still runs its normal touch
				// handling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					_sendChatMsg(data.getToUserId(), data.getPpName(), data.getHeadImageUrl());
				}
				return false;
			}
		});
		return convertView;
	}

	//点击头像查看好友资料
	private void _turnInfo(int toUserId){
		// The friend's user id is passed under the "id" extra.
		Intent intent = new Intent(context,BubbleFriendInfoActivity.class);
		intent.putExtra("id", toUserId);
		context.startActivity(intent);
	}
	
	//打开聊天窗口
	private void _sendChatMsg(int userId, String userName, String headUrl) {
	    // The chat screen receives the user id, display name and avatar URL under the "id", "name"
	    // and "url" extras.
	    Intent intent = new Intent(context, MessageWindowActivity.class);
	    intent.putExtra("id", userId);
	    intent.putExtra("name", userName);
	    intent.putExtra("url", headUrl);
	    context.startActivity(intent);
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	class ViewHolder {
	    SmartImageView logo;
		TextView name;
		TextView age;
		TextView time;	
		ImageView sex;
		Button button;
	}
}

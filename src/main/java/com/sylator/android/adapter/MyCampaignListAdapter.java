/*
 * Lists the user's campaigns, binding each MineCampaignData to a row with a logo, a label chosen
 * by campaign type, a response count, the last response time and an unread badge. Rows are
 * recycled through a ViewHolder kept in the view's tag. setList only swaps the list reference, so
 * notifyDataSetChanged has to follow it before the rows change.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.MineCampaignData;
import com.sylator.android.util.NumFormatConvert;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class MyCampaignListAdapter extends BaseAdapter {

	private Context context;
	private List<MineCampaignData> minCampaignList;
		
	public MyCampaignListAdapter() {
	}

	public MyCampaignListAdapter(Context context,List<MineCampaignData> minCampaignList) {
		this.context = context;
		this.minCampaignList = minCampaignList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still assume it is set whenever
		// they are called.
		return minCampaignList == null ? 0 : minCampaignList.size();
	}

	@Override
	public MineCampaignData getItem(int position) {
		return minCampaignList.get(position);
	}
	
	public List<MineCampaignData> getList() {
		return minCampaignList;
	}
	
	public void setList(List<MineCampaignData> minCampaignList) {
		this.minCampaignList = minCampaignList;
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder {
		SmartImageView  logo;
		TextView name;
		TextView content;
		TextView time;
		TextView number;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_campaign_mine_item, null);
			holder = new ViewHolder();
			holder.logo = (SmartImageView) convertView.findViewById(R.id.list_mine_campaign_logo);
			holder.name = (TextView) convertView.findViewById(R.id.list_mine_campaign_name);
			holder.content = (TextView) convertView.findViewById(R.id.list_mine_campaign_message);
			holder.time = (TextView) convertView.findViewById(R.id.list_mine_campaign_time);
			holder.number = (TextView) convertView.findViewById(R.id.list_mine_campaign_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MineCampaignData data = minCampaignList.get(position);

		// friend_default is the fallback drawable passed along with the URL.
		holder.logo.setImageUrl(data.getHeadImageUrl(), R.drawable.friend_default);
		holder.name.setText(turnByType(data.getType(),data.getGameName()));
		// Appends the suffix meaning "people responded" to the count, so 3 becomes 3人响应.
		holder.content.setText(data.getResponseNum() + "人响应");
		holder.time.setText(data.getLastResponseTime());
		// Hidden on every bind so a recycled row never keeps an older count.
		holder.number.setVisibility(View.GONE);
		// The unread total arrives as a string and is converted before the range checks.
		int num = NumFormatConvert.StrToInt(data.getUnreadTotal());
		if(num > 0){
			holder.number.setVisibility(View.VISIBLE);
			holder.number.setText(""+num);
			// Counts above 99 are capped in the label: 5 shows 5, while 120 shows 99+.
			if(num > 99){
				holder.number.setText("99+");
			}
		}
		
		// Zero keeps the badge hidden; a negative count stays hidden too, since only num > 0 shows
		// it.
		if(num ==0){
			holder.number.setVisibility(View.GONE);
		}
	
		return convertView;
	}

	/**
	 * Maps type codes 1 to 4 to invitation labels: a meal, a date, a nightclub, and a game label
	 * with gameName inside. Any other code returns null. type must not be null, because equals is
	 * called on it.
	 */
	public String turnByType(String type,String gameName){
		String myName=null;
		if(type.equals("1")){
			myName = "请吃饭";
		}else if(type.equals("2")){
			myName = "请约会";
		}else if(type.equals("3")){
			myName = "请泡夜店";
		}else if(type.equals("4")){
			myName = "请你玩"+gameName+"游戏";
		}
		return myName;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}

/*
 * Lists event labels in two row layouts chosen by each label's is_allow_select flag. A value of 0
 * gives the second layout, with the tag name and begin time, and makes the row disabled. Any other
 * value gives the first layout, with the tag name and shop name, and leaves the row enabled.
 * setEventLabelData swaps in the data, and getView inflates or recycles the layout for the row's
 * type before binding the label's text.
 */
package com.sylator.android.snsplatform.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.snsplatform.mode.EventLabelMode;

import java.util.ArrayList;

public class EventLabelAdapter extends BaseAdapter {
	
	private static final int FIRSTTYPE = 0;
	private static final int SECONDTYPE = 1;

    private static final int TYPECOUNT = 2;
	
	/**
	 * Starts empty so getCount works before setEventLabelData is called.
	 */
	private ArrayList<EventLabelMode> list = new ArrayList<EventLabelMode>();
	
	public boolean isCheckBoxCheck = true;

	private EGActivity egActivity;
	
    private LayoutInflater layoutInflater;
    
    public EventLabelAdapter(EGActivity egActivity){
    	this.egActivity = egActivity;
    	layoutInflater = LayoutInflater.from(egActivity);
    }
    
    /**
     * Replaces the list reference without copying it or notifying the view; the list view picks up
     * the new data only after the adapter's change is reported.
     */
    public void setEventLabelData(ArrayList<EventLabelMode> list){
    	this.list = list;
    }
    @Override
    public int getCount() {
        // Same result as list.size(), which is never negative.
        return list.size()>0?list.size():0;
    }
    @Override
    public Object getItem(int position) {
        return list.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public int getViewTypeCount() {
        return TYPECOUNT;
    }
    @Override
    public int getItemViewType(int position) {
        // Uses the same test as isEnabled, so the SECONDTYPE rows are exactly the disabled rows.
        return list.get(position).getIs_allow_select() == 0 ? SECONDTYPE : FIRSTTYPE;
    }
    @Override
    public boolean areAllItemsEnabled(){
    	// Returns false because rows with is_allow_select 0 are disabled; this makes the list view
    	// ask isEnabled for each row.
    	return false;
    }
    @Override
    public boolean isEnabled(int position){
    	return list.get(position).getIs_allow_select() != 0;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FirstViewHolder firstViewHolder = null;
		SecondViewHolder secondViewHolder = null;
		int type = getItemViewType(position);
        // A new row inflates the layout for its type with no parent and caches its views in a
        // holder stored as the tag. A recycled row is always of the same type, so its holder is
        // read back from the tag.
        if(convertView == null){
        	switch(type){
        	case FIRSTTYPE:
        		convertView = layoutInflater.inflate(R.layout.item_event_label_first, null);
        		firstViewHolder = new FirstViewHolder();
        		firstViewHolder.activityClubLinear = (RelativeLayout) convertView.findViewById(R.id.activityClubLinear);
        		firstViewHolder.activitiyNick = (TextView) convertView.findViewById(R.id.activitiyNick);
        		firstViewHolder.activityCheck = (ImageView) convertView.findViewById(R.id.activityCheck);
        		firstViewHolder.activityClub = (TextView) convertView.findViewById(R.id.activityClub);
        		convertView.setTag(firstViewHolder);
        		break;
        	case SECONDTYPE:
        		convertView = layoutInflater.inflate(R.layout.item_event_label_second, null);
        		secondViewHolder = new SecondViewHolder();
        		secondViewHolder.activityTypeNick = (TextView) convertView.findViewById(R.id.activityTypeNick);
        		secondViewHolder.activityTypeTime = (TextView) convertView.findViewById(R.id.activityTypeTime);
        		convertView.setTag(secondViewHolder);
        		break;
        	}
        	
        }else{
        	switch(type){
        	case FIRSTTYPE:
        		firstViewHolder = (FirstViewHolder) convertView.getTag();
        		break;
        	case SECONDTYPE:
        		secondViewHolder = (SecondViewHolder) convertView.getTag();
        		break;
        	}
        }
        
        EventLabelMode eventLabelMode =list.get(position);
        
        switch(type){
	        // 第一种ViewType
	        case FIRSTTYPE:
	        	firstViewHolder.activitiyNick.setText(eventLabelMode.getTag_name());
	        	firstViewHolder.activityClub.setText(eventLabelMode.getShop_name());
	            break;
	        // 第二种ViewType
	        case SECONDTYPE:
	        	secondViewHolder.activityTypeNick.setText(eventLabelMode.getTag_name());
	        	secondViewHolder.activityTypeTime.setText(eventLabelMode.getActivity_begin_time());
	            break;
        }
        return convertView;
	}

	class FirstViewHolder{
		RelativeLayout activityClubLinear;
		TextView activitiyNick,activityClub;
		ImageView activityCheck;
	}
	
	class SecondViewHolder{
		TextView activityTypeNick,activityTypeTime;
	}
}

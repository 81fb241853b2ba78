/*
 * Supplies grid rows where each row is one shop: its name on top and a strip of staff heads
 * rebuilt on every getView from that shop's staff list. A head whose select flag is set gets the
 * highlighted background and every other head a transparent one. Tapping a head does not change
 * that flag. It sends a broadcast with the shop's position and the head's index, so the highlight
 * only moves when the data is updated and the row is drawn again.
 */
package com.sylator.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.ShopStaffData;
import com.sylator.android.bean.StaffData;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

public class MultiStaffAdapter extends BaseAdapter{

	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Shops in display order; getCount and getView index straight into it, so it must not be null.
	 */
	private ArrayList<ShopStaffData> multiList = null;
	/**
	 * Staff of the shop bound most recently; each getView call overwrites it, so it only reflects
	 * the last row drawn.
	 */
	private ArrayList<StaffData> staffList;
	
	/**
	 * Last tapped row and staff index, written by the click handler just before it broadcasts.
	 */
	private int numPos;
	private int selectedPos;

	public MultiStaffAdapter(Context context, ArrayList<ShopStaffData> multiList) {
		this.multiList = multiList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public int getCount() {
		return multiList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ShopStaffData at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.multi_staff_gridview_item, null);
			holder = new Holder();
			holder.barName = (TextView)convertView.findViewById(R.id.wine_name);
			holder.imgLayout = (LinearLayout)convertView.findViewById(R.id.wine_adviser_grid_display);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
			holder.barName.setText(multiList.get(position).getShopName());
			ShopStaffData ssd = multiList.get(position);
			// The cast needs getStaffList to return an ArrayList at runtime, or a
			// ClassCastException is thrown.
			staffList = (ArrayList<StaffData>) ssd.getStaffList();
				int len = staffList.size();
				// A recycled row still holds the previous shop's heads; without clearing them,
				// heads would pile up each time the row is reused.
				holder.imgLayout.removeAllViews();
					for (int i = 0; i < len; i++) {
						View view = LayoutInflater.from(context).inflate(R.layout.staff_head_item2, null);
						LinearLayout multi_layout = (LinearLayout)view.findViewById(R.id.multi_layout);
						
						SmartImageView image = (SmartImageView)view.findViewById(R.id.staff_image);
						TextView name = (TextView)view.findViewById(R.id.staff_name);
						String avatarUrl = staffList.get(i).getStaffImage();
						String staffName = staffList.get(i).getStaffName();
						boolean isClick = staffList.get(i).isSelect();
						image.setImageUrl(avatarUrl);
						name.setText(staffName);
						if (isClick) {
							multi_layout.setBackgroundResource(R.drawable.staff_selected);
						}else {
							multi_layout.setBackgroundResource(R.color.transparent);
						}
						holder.imgLayout.addView(view);
						
						// Tags the inflated head with its index in this shop's staff list.
						view.setTag(i);
						multi_layout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// position is final and captured per listener, so each head
								// reports the row it was built for.
								numPos = position;
								selectedPos = (Integer) v.getTag();
								_sendSelectBroadcast(numPos, selectedPos);
							}
						});
			}
		return convertView;
	}
	 /**
	  * Sends an implicit broadcast with action multyStaffSelect and int extras row and column;
	  * tapping the third head of the first shop sends row 0, column 2.
	  */
	 private void _sendSelectBroadcast(int row, int column) {
			Intent intent = new Intent();
			String ACTION_CHOOSE = "multyStaffSelect";
			intent.putExtra("row", row);
			intent.putExtra("column", column);
			intent.setAction(ACTION_CHOOSE);
			context.sendBroadcast(intent);
		}
	private class Holder {
		TextView barName = null;
		LinearLayout imgLayout = null;
	}
}

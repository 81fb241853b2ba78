/*
 * Binds StorageWine records to storage_wine_item rows showing an image, goods name, count, shop,
 * time, verify code and status text. Data arrives only through updateView, which replaces the list
 * and immediately calls notifyDataSetChanged. Until updateView runs, getCount is zero. The prefix
 * of the time label depends on the record's storage type.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.StorageWine;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class StorageWineAdapter extends BaseAdapter{
	/**
	 * Only the one-argument constructor sets this; getView uses it to inflate rows.
	 */
	private Context mContext;
	private List<StorageWine> mStorageWineList;
	
	public StorageWineAdapter() {
		super();
	}

	public StorageWineAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// The list is null until updateView is first called, which reports zero rows.
		return mStorageWineList == null ? 0 : mStorageWineList.size();
	}

	@Override
	public Object getItem(int position) {
		return mStorageWineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public  void updateView(List<StorageWine> list){
		// The caller's list is kept by reference, so later changes to it appear on the next
		// notifyDataSetChanged.
		mStorageWineList = list;
		notifyDataSetChanged();
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is inflated once and its eight views are cached in the tag; recycled rows
		// reuse them.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.storage_wine_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.wine_logo = (SmartImageView) convertView.findViewById(R.id.wine_logo);
			viewHolder.wine_name = (TextView) convertView.findViewById(R.id.wine_name);
			viewHolder.storage_num = (TextView) convertView.findViewById(R.id.storage_num);
			viewHolder.storage_shop_name = (TextView) convertView.findViewById(R.id.storage_shop_name);
			viewHolder.storage_time = (TextView) convertView.findViewById(R.id.storage_time);
			viewHolder.storage_castNum = (TextView) convertView.findViewById(R.id.storage_castNum);
			viewHolder.storage_expiredTime = (TextView) convertView.findViewById(R.id.storage_expiredTime);
			viewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		StorageWine bean = mStorageWineList.get(position);
		// loding_area is passed to SmartImageView as the fallback image for the URL.
		viewHolder.wine_logo.setImageUrl(bean.getImageUrl(),R.drawable.loding_area);
		viewHolder.wine_name.setText(bean.getGoodsName());
		// Appending "" turns the count into a String, so setText shows it as text rather than
		// treating a numeric value as a string resource id.
		viewHolder.storage_num.setText(bean.getGoodsNum()+"");
		viewHolder.storage_shop_name.setText(bean.getShopName());
		int menuIndex =  bean.getStorageType();
		// Types 1 and 3 use the "存酒时间 :" label, and type 2 uses "消费时间 :". Any other type leaves
		// the label's existing text unchanged.
		switch (menuIndex) {
		case 1:
			viewHolder.time_text.setText("存酒时间 :");
			break;
		case 2:
			viewHolder.time_text.setText("消费时间 :");
			break;
		case 3:
			viewHolder.time_text.setText("存酒时间 :");
			break;
		}
		
		viewHolder.storage_time.setText(bean.getStorageTime());
		viewHolder.storage_castNum.setText(bean.getVerifyCode());
		// The record's status string fills the storage_expiredTime view.
		viewHolder.storage_expiredTime.setText(bean.getStatus());
		
		return convertView;
	}

	class ViewHolder{
		SmartImageView wine_logo;
		TextView  wine_name,storage_num,storage_shop_name,storage_time,
		          storage_castNum,storage_expiredTime,time_text;
	}
	
}

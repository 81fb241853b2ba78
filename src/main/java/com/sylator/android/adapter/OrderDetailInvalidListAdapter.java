/*
 * Lists goods for an order in the invalid state; each row binds an image, a name, a quantity and a
 * formatted total price from OrderInvalidDetailData. Views are cached in a ViewHolder kept as the
 * row's tag, so a recycled row only needs its texts and image reset. A null list gives zero rows
 * until setList supplies one and notifyDataSetChanged is called.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.OrderInvalidDetailData;
import com.sylator.android.util.NumFormatConvert;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class OrderDetailInvalidListAdapter extends BaseAdapter {
	private static final String TAG = "OrderDetailInvalidListAdapter";
	private Context context;
	private List<OrderInvalidDetailData> list;
		
	public OrderDetailInvalidListAdapter() {
	}

	/**
	 * List stays null here; rows appear only after setList and a refresh.
	 */
	public OrderDetailInvalidListAdapter(Context context) {
		this.context = context;
	}
	
	public OrderDetailInvalidListAdapter(Context context,List<OrderInvalidDetailData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A missing list is logged and counted as empty, not treated as an error.
		if(list == null){
			Log.i(TAG,"list null");
			return 0;
		}else{
			return list.size();
		}
	}

	@Override
	public OrderInvalidDetailData getItem(int position) {
		return list.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<OrderInvalidDetailData> getList() {
		return list;
	}

	public void setList(List<OrderInvalidDetailData> list) {
		this.list = list;
	}

	class ViewHolder {
		SmartImageView  logo;
		TextView goodsName;
		TextView number;
		TextView money;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row pays for inflation and view lookups; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_orderdetail_valid_item, null);
			holder = new ViewHolder();
			holder.logo = (SmartImageView) convertView.findViewById(R.id.list_orderdetailvalid_logo);
			holder.goodsName = (TextView) convertView.findViewById(R.id.list_orderdetailvalid_name);
			holder.number = (TextView) convertView.findViewById(R.id.list_orderdetailvalid_number);
			holder.money = (TextView) convertView.findViewById(R.id.list_orderdetailvalid_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		OrderInvalidDetailData data = list.get(position);
		// The total price string is converted to two decimals before it fills the resource format.
		String priceFormat = context.getString(R.string.txt_billtopay_header_money);
		priceFormat = String.format(priceFormat, NumFormatConvert.StrToFloat2Decimal(data.getTotalPrice()));
		
		holder.goodsName.setText(data.getGoodsName());
		holder.number.setText(data.getGoodsNum());
		holder.money.setText(priceFormat);

		
		// Set after the texts; each bind replaces whatever image the recycled row showed.
		holder.logo.setImageUrl(data.getImageUrl());

		return convertView;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}

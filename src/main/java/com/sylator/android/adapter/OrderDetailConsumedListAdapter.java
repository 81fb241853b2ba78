/*
 * Lists the goods in a consumed order, each row showing an image, the goods name, the quantity and
 * a total price. The price text is a string-resource format filled with the total price after
 * NumFormatConvert.StrToFloat2Decimal converts it. The list may come through the constructor or
 * later through setList, which needs a following notifyDataSetChanged before it shows.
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
import com.sylator.android.bean.OrderConsumedDetailData;
import com.sylator.android.util.NumFormatConvert;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class OrderDetailConsumedListAdapter extends BaseAdapter {
	private static final String TAG = "OrderDetailConsumedListAdapter";
	private Context context;
	private List<OrderConsumedDetailData> list;
		
	public OrderDetailConsumedListAdapter() {
	}

	/**
	 * Leaves the list null, so getCount returns 0 until setList supplies one.
	 */
	public OrderDetailConsumedListAdapter(Context context) {
		this.context = context;
	}
	
	public OrderDetailConsumedListAdapter(Context context,List<OrderConsumedDetailData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// With no list, the adapter logs it and reports zero rows, so the list view asks for no
		// rows.
		if(list == null){
			Log.i(TAG,"list null");
			return 0;
		}else{
			return list.size();
		}
	}

	@Override
	public OrderConsumedDetailData getItem(int position) {
		return list.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<OrderConsumedDetailData> getList() {
		return list;
	}

	public void setList(List<OrderConsumedDetailData> list) {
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
		if (convertView == null) {
			// Inflated without a parent, so the root's layout_ attributes from the XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_orderdetail_consumed_item, null);
			holder = new ViewHolder();
			holder.logo = (SmartImageView) convertView.findViewById(R.id.list_orderdetailconsumed_logo);
			holder.goodsName = (TextView) convertView.findViewById(R.id.list_orderdetailconsumed_name);
			holder.number = (TextView) convertView.findViewById(R.id.list_orderdetailconsumed_number);
			holder.money = (TextView) convertView.findViewById(R.id.list_orderdetailconsumed_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		OrderConsumedDetailData data = list.get(position);
		// Loads the shared price format and fills it with the string from StrToFloat2Decimal; the
		// resource's placeholder must accept that argument.
		String priceFormat = context.getString(R.string.txt_billtopay_header_money);
		priceFormat = String.format(priceFormat, NumFormatConvert.StrToFloat2Decimal(data.getTotalPrice()));
		
		holder.goodsName.setText(data.getGoodsName());
		holder.number.setText(data.getGoodsNum());
		holder.money.setText(priceFormat);
		
		// The image URL is set on every bind, so a recycled row swaps its previous picture for
		// this item's.
		holder.logo.setImageUrl(data.getImageUrl());

		return convertView;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}

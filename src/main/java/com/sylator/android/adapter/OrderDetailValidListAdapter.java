/*
 * Lists goods in a valid order. Each row shows an image, a name, a quantity, a formatted total
 * price and a second line with the order's extra amount. Both texts are string-resource formats
 * filled from OrderDetailData. The row views live in a ViewHolder stored in the tag and are reused
 * on recycling. A null list counts as empty until setList supplies one and notifyDataSetChanged is
 * called.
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
import com.sylator.android.bean.OrderDetailData;
import com.sylator.android.util.NumFormatConvert;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class OrderDetailValidListAdapter extends BaseAdapter {
	private static final String TAG = "OrderDetailValidListAdapter";
	private Context context;
	private List<OrderDetailData> list;
		
	public OrderDetailValidListAdapter() {
	}

	/**
	 * Leaves the list null; the adapter shows no rows until setList is called.
	 */
	public OrderDetailValidListAdapter(Context context) {
		this.context = context;
	}
	
	public OrderDetailValidListAdapter(Context context,List<OrderDetailData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// An absent list is logged and counted as zero rows.
		if(list == null){
			Log.i(TAG,"list null");
			return 0;
		}else{
			return list.size();
		}
	}

	@Override
	public OrderDetailData getItem(int position) {
		return list.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<OrderDetailData> getList() {
		return list;
	}

	public void setList(List<OrderDetailData> list) {
		this.list = list;
	}

	class ViewHolder {
		SmartImageView  logo;
		TextView goodsName;
		TextView number;
		TextView money;
		/**
		 * Extra view for the second amount line, bound from getTotalPao.
		 */
		TextView coin;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_orderdetail_valid_item, null);
			holder = new ViewHolder();
			holder.logo = (SmartImageView) convertView.findViewById(R.id.list_orderdetailvalid_logo);
			holder.goodsName = (TextView) convertView.findViewById(R.id.list_orderdetailvalid_name);
			holder.number = (TextView) convertView.findViewById(R.id.list_orderdetailvalid_number);
			holder.money = (TextView) convertView.findViewById(R.id.list_orderdetailvalid_money);
			holder.coin = (TextView) convertView.findViewById(R.id.list_orderdetailvalid_moneyfooter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		OrderDetailData data = list.get(position);
		String priceFormat = context.getString(R.string.txt_billtopay_header_money);
		// The total price string is converted to two decimals by StrToFloat2Decimal before
		// formatting.
		priceFormat = String.format(priceFormat, NumFormatConvert.StrToFloat2Decimal(data.getTotalPrice()));
		
		// A second format string, filled with getTotalPao as given, while the main price is
		// converted first.
		String pao = context.getString(R.string.txt_billtopay_header_moneyextra);
		pao = String.format(pao, data.getTotalPao());
		holder.goodsName.setText(data.getGoodsName());
		holder.number.setText(data.getGoodsNum());
		holder.money.setText(priceFormat);
		holder.coin.setText(pao);
		
		// Loads this item's image URL on every bind, replacing any picture left in a recycled row.
		holder.logo.setImageUrl(data.getImageUrl());

		return convertView;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}

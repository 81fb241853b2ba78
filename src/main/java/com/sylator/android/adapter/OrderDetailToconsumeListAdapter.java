/*
 * Lists goods in an order still waiting to be consumed. Each row shows an image, a name, a
 * quantity, a formatted total price, an expiry time and an order status. A ViewHolder cached in
 * the row's tag holds all six views, so binding only resets their contents. As with the other
 * order-detail adapters, a null list counts as empty, and setList must be followed by
 * notifyDataSetChanged.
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
import com.sylator.android.bean.ToconsumeOrderDetailData;
import com.sylator.android.util.NumFormatConvert;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class OrderDetailToconsumeListAdapter extends BaseAdapter {
	private static final String TAG = "OrderDetailToconsumeListAdapter";
	private Context context;
	private List<ToconsumeOrderDetailData> list;
		
	public OrderDetailToconsumeListAdapter() {
	}

	/**
	 * Context-only constructor; getCount reports 0 until setList is called.
	 */
	public OrderDetailToconsumeListAdapter(Context context) {
		this.context = context;
	}
	
	public OrderDetailToconsumeListAdapter(Context context,List<ToconsumeOrderDetailData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Logs and returns 0 when no list is set, so getView is not asked for rows.
		if(list == null){
			Log.i(TAG,"list null");
			return 0;
		}else{
			return list.size();
		}
	}

	@Override
	public ToconsumeOrderDetailData getItem(int position) {
		return list.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<ToconsumeOrderDetailData> getList() {
		return list;
	}

	public void setList(List<ToconsumeOrderDetailData> list) {
		this.list = list;
	}

	/**
	 * Two views beyond the common order row, for the expiry time and the status text.
	 */
	class ViewHolder {
		SmartImageView logo;
		TextView goodsName;
		TextView number;
		TextView money;

		TextView expireTime;
		TextView orderStatus;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent view, so the root's XML layout parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_orderdetail_invalid_item, null);
			holder = new ViewHolder();
			holder.logo = (SmartImageView) convertView.findViewById(R.id.list_orderdetailtoconsume_logo);
			holder.goodsName = (TextView) convertView.findViewById(R.id.list_orderdetailtoconsume_name);
			holder.number = (TextView) convertView.findViewById(R.id.list_orderdetailtoconsume_number);
			holder.money = (TextView) convertView.findViewById(R.id.list_orderdetailtoconsume_money);
			holder.expireTime = (TextView) convertView.findViewById(R.id.list_orderdetailtoconsume_consumetime);
			holder.orderStatus = (TextView) convertView.findViewById(R.id.list_orderdetailtoconsume_invalidtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ToconsumeOrderDetailData data = list.get(position);
		String priceFormat = context.getString(R.string.txt_billtopay_header_money);
		// The price is converted to two decimals by StrToFloat2Decimal and then placed in the
		// shared resource format.
		priceFormat = String.format(priceFormat, NumFormatConvert.StrToFloat2Decimal(data.getTotalPrice()));
        holder.logo.setImageUrl(data.getImageUrl());
		holder.goodsName.setText(data.getGoodsName());
		holder.number.setText(data.getGoodsNum());
		holder.money.setText(priceFormat);
		
		// The expiry time and status are shown as the raw strings from the data, with no
		// formatting here.
		holder.expireTime.setText(data.getExpireTime());
		holder.orderStatus.setText(data.getOrderStatus());

		return convertView;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}

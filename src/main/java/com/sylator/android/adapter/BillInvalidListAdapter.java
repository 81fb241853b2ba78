/*
 * Renders invalid bills as list rows showing the order code, source label, shop, status, goods
 * line, count, staff and a formatted money amount. The order source value chooses the source text
 * and both the count and money header resources. Rows are recycled through a ViewHolder stored in
 * the view tag. The data list is held by reference and swapped through setList, and a null list
 * yields an empty view.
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
import com.sylator.android.bean.BillInvalidData;
import com.sylator.android.bean.BillTopayDetailData;
import com.sylator.android.util.NumFormatConvert;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class BillInvalidListAdapter extends BaseAdapter {

	private static final String TAG = "BillInvalidListAdapter";

	private Context context;
	private List<BillInvalidData> list;

	public BillInvalidListAdapter() {
		super();
	}

	public BillInvalidListAdapter(Context context) {
		super();
		this.context = context;
	}

	public BillInvalidListAdapter(Context context, List<BillInvalidData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Logging and returning zero keeps the list empty until setList or the constructor
		// supplies data.
		if (list == null) {
			Log.i(TAG, "list null");
			return 0;
		}
		return list.size();
	}

	@Override
	public BillInvalidData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so the same id can refer to different bills after the list
		// changes.
		return position;
	}

	public List<BillInvalidData> getList() {
		return list;
	}

	public void setList(List<BillInvalidData> list) {
		// After swapping the list, notifyDataSetChanged must follow for the list view to redraw.
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_billinvalid_item, null);
			holder = new ViewHolder();
			holder.ordercode = (TextView) convertView.findViewById(R.id.billinvalid_item_orderid);
			holder.orderSource = (TextView) convertView.findViewById(R.id.billinvalid_orderSource);
			holder.shopName = (TextView) convertView.findViewById(R.id.billinvalid_item_shopname);
			holder.status = (TextView) convertView.findViewById(R.id.billinvalid_item_status);
			holder.goodsname = (TextView) convertView.findViewById(R.id.billinvalid_item_goodsname);
			holder.number = (TextView) convertView.findViewById(R.id.billinvalid_item_number);
			holder.staffName = (TextView) convertView.findViewById(R.id.billinvalid_item_staff);
			holder.money = (TextView) convertView.findViewById(R.id.billinvalid_item_money);
			holder.numHeader = (TextView) convertView.findViewById(R.id.billinvalid_item_number_header);
			holder.moneyHeader = (TextView) convertView.findViewById(R.id.billinvalid_item_money_header);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BillInvalidData data = list.get(position);
		holder.ordercode.setText(data.getOrdersCode());

		String orderSource=data.getOrderSource();
		
		// "1" gives the shop booking label with the number and cart money headers, and "2" gives
		// the consultant label with the people and plain money headers. Other values leave all
		// three texts as they were on the reused row.
		if("1".equals(orderSource)){
			holder.orderSource.setText("店铺预订");
			holder.numHeader.setText(context.getString(R.string.txt_billtopay_list_numberheader));
			holder.moneyHeader.setText(context.getString(R.string.txt_cartlist_money_head));
			
		}else if("2".equals(orderSource)){
			holder.orderSource.setText("顾问预约");
			holder.numHeader.setText(context.getString(R.string.txt_salemanage_item_people_header));
			holder.moneyHeader.setText(context.getString(R.string.txt_money));
		}
		
		holder.shopName.setText(data.getShopName());

		holder.status.setText(data.getOrderStatus());

		// goodsName
		List<BillTopayDetailData> dataList = data.getDetailList();
		// Each detail info is followed by a space, so infos "X" and "Y" become "X Y ". A null
		// detail list skips the update entirely.
		if (dataList != null) {
			int len = dataList.size();
			String seatName = "";

			for (int i = 0; i < len; i++) {
				seatName = seatName + dataList.get(i).getInfo() + " ";
			}
			holder.goodsname.setText(seatName);
		}

		holder.number.setText(data.getSumNum());
		holder.staffName.setText(data.getStaffName());

		// The resource string is a format pattern. The value NumFormatConvert.StrToFloat2Decimal
		// derives from the raw price string is substituted into it before display.
		String price = context.getString(R.string.txt_billtopay_header_money);
		price = String.format(price, NumFormatConvert.StrToFloat2Decimal(data.getSumPrice()));
		holder.money.setText(price);

		return convertView;
	}

	class ViewHolder {
		TextView ordercode;
		TextView orderSource;
		TextView shopName;
		TextView status;
		TextView goodsname;
		TextView number;
		TextView staffName;
		TextView money;
		// 1/2 (number) 实际上是人数 还是桌数
		TextView numHeader;
		// alt header
		TextView moneyHeader;
		// 图片
		SmartImageView imgFirst;
		SmartImageView imgSecond;
		SmartImageView imgThird;
		SmartImageView imgForth;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}
}

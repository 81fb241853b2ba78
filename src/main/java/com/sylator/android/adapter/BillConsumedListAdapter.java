/*
 * Renders consumed bill records as list rows. Each row shows the order code, shop, total count,
 * staff, confirm time, verify code, a goods line joined from the detail entries, and a source
 * label. The order source string chooses both the source text and the number header resource. Rows
 * are recycled through a ViewHolder kept in the view tag, and the list is held by reference and
 * replaced through setList.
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
import com.sylator.android.bean.BillConsumedData;
import com.sylator.android.bean.BillTopayDetailData;

import java.util.List;

public class BillConsumedListAdapter extends BaseAdapter {

	private static final String TAG = "BillConsumedListAdapter";

	private Context context;
	private List<BillConsumedData> list;

	public BillConsumedListAdapter() {
		super();
	}

	public BillConsumedListAdapter(Context context) {
		super();
		this.context = context;
	}

	public BillConsumedListAdapter(Context context, List<BillConsumedData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is logged and counted as zero rows, so no row is ever requested.
		if (list == null) {
			Log.i(TAG, "list null");
			return 0;
		}
		return list.size();
	}

	@Override
	public BillConsumedData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<BillConsumedData> getList() {
		return list;
	}

	public void setList(List<BillConsumedData> list) {
		// The adapter shares the caller's list; notifyDataSetChanged is needed before the change
		// is drawn.
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_billconsumed_item, null);
			holder = new ViewHolder();
			holder.ordercode = (TextView) convertView.findViewById(R.id.billconsumed_item_orderid);
			holder.orderSource = (TextView) convertView.findViewById(R.id.billconsumed_orderSource);
			holder.numText = (TextView) convertView.findViewById(R.id.billconsumed_item_number_header);
			holder.shopName = (TextView) convertView.findViewById(R.id.billconsumed_item_shopname);
			holder.goodsname = (TextView) convertView.findViewById(R.id.billconsumed_item_goodsname);
			holder.number = (TextView) convertView.findViewById(R.id.billconsumed_item_number);
			holder.staffName = (TextView) convertView.findViewById(R.id.billconsumed_item_staff);
			holder.time = (TextView) convertView.findViewById(R.id.billconsumed_item_time);
			holder.verifyCode = (TextView) convertView.findViewById(R.id.billconsumed_item_verifyCode);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BillConsumedData data = list.get(position);
		holder.ordercode.setText(data.getOrdersCode());
		holder.shopName.setText(data.getShopName());
		// Concatenating with an empty string makes the count a String whatever its type, so it is
		// shown as text.
		holder.number.setText(data.getSumNum() + "");
		holder.staffName.setText(data.getStaffName());
		holder.time.setText(data.getConfirmTime());
		holder.verifyCode.setText(data.getVerifyCode());

		// goods
		List<BillTopayDetailData> detailList = data.getDetailList();
		// Each detail info is followed by one space, so infos "A" and "B" give "A B ". With a null
		// detail list, goodsname is left untouched and a recycled row keeps its earlier text.
		if (detailList != null) {
			int len = detailList.size();
			String seatName = "";

			for (int i = 0; i < len; i++) {
				seatName = seatName + detailList.get(i).getInfo() + " ";
			}

			holder.goodsname.setText(seatName);
		}
		
		String orderSource=data.getOrderSource(); 
		// "1" sets the number header resource with the shop booking label, and "2" sets the people
		// header with the consultant label. Any other value leaves both texts as they were on the
		// reused row.
		if("1".equals(orderSource)){
			holder.numText.setText(context.getString(R.string.txt_billtopay_list_numberheader));
			holder.orderSource.setText("店铺预订");
		}else if("2".equals(orderSource)){
			holder.numText.setText(context.getString(R.string.txt_salemanage_item_people_header));
			holder.orderSource.setText("顾问预约");
		}
		return convertView;
	}

	class ViewHolder {
		TextView ordercode;
		// 订单来源textView
		TextView orderSource;
		TextView shopName;
		TextView goodsname;
		TextView number;
		// 1人/台数 实际上是人数 还是台数
		TextView numText;
		TextView staffName;
		TextView time;
		TextView verifyCode;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
	}
}

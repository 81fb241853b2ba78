/*
 * Binds SaleOrderData orders to list_salemanage_item rows. Each row shows the order code, shop
 * name, status label, user avatar and name, seat info, booking time, formatted price and an
 * order-source label. getView caches row views in a ViewHolder. statusTurn maps a numeric status
 * code to a Chinese label, and that label also decides the status text colour. The list comes from
 * a constructor or setList, and neither refreshes the view. isCanUseSim separately reports whether
 * the device SIM is ready.
 */
package com.sylator.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.bean.SaleOrderData;
import com.sylator.android.util.NumFormatConvert;
import com.loopj.android.image.SmartImageView;

import java.util.List;

public class SaleOrderListApdater extends BaseAdapter {
	private static final String TAG = "SaleOrderDayListApdater";
	/**
	 * Only the one- and two-argument constructors set this; getView and isCanUseSim use it.
	 */
	private Context context;
	private List<SaleOrderData> list;

	public SaleOrderListApdater() {
	}
	
	public SaleOrderListApdater(Context context) {
		this.context = context;
	}
	
	public SaleOrderListApdater(Context context, List<SaleOrderData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the one-argument constructor yields an empty list
		// until setList is called.
		return list == null ? 0 : list.size();
	}

	@Override
	public SaleOrderData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public List<SaleOrderData> getList() {
		return list;
	}

	public void setList(List<SaleOrderData> list) {
		this.list = list;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		ViewHolder holder;
		// Inflates and caches the row only when nothing is recycled. The status view's colours are
		// read here, before any binding changes them, so later binds can restore the layout's own
		// colours.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_salemanage_item, null);
			holder = new ViewHolder();
			holder.shopname = (TextView) convertView
					.findViewById(R.id.salemanage_item_orderid_head);//酒家名称
			holder.status = (TextView) convertView.findViewById(R.id.billtopay_item_orderid);  //订单状态
			holder.statusColors = holder.status.getTextColors();
			holder.imgAccount = (SmartImageView) convertView.findViewById(R.id.salemanage_item_account_image);//用户头像
			holder.accountName = (TextView) convertView.findViewById(R.id.salemanage_item_account_name);  //用户账号
			holder.seatName = (TextView) convertView.findViewById(R.id.salemanage_item_seat);  //桌台编号
			holder.bookTime = (TextView) convertView.findViewById(R.id.salemanage_item_time);   //到店时间
			holder.price = (TextView) convertView.findViewById(R.id.salemanage_item_money);
			holder.salemanageItemOrderId = (TextView) convertView
					.findViewById(R.id.salemanage_item_order_id);//订单号
			holder.billtopayItemOrderType = (TextView) convertView
					.findViewById(R.id.billtopay_item_order_type);//订单类型
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SaleOrderData saleOrderData = list.get(position);
        String orderStatus = null;
		// The order code is shown after a fixed "订单号：" prefix.
		holder.salemanageItemOrderId.setText("订单号："+saleOrderData.getOrderCode());
		holder.shopname.setText(saleOrderData.getShopName());
		
		// statusTurn gives "已过期" for code "9", and those rows turn gray. Every other row gets the
		// saved layout colours back, because a recycled row may still carry the gray from an
		// earlier expired order.
		orderStatus = statusTurn(saleOrderData.getOrderStatus());
		if ("已过期".equals(orderStatus)) {
			holder.status.setTextColor(context.getResources().getColor(R.color.txt_gray));
		} else {
			holder.status.setTextColor(holder.statusColors);
		}
		holder.status.setText(orderStatus);
		holder.imgAccount.setImageUrl(saleOrderData.getUserAvatarUrl());
		holder.accountName.setText(saleOrderData.getUserName());
		holder.seatName.setText(saleOrderData.getSeatsinfo());
		
		holder.bookTime.setText(saleOrderData.getScheduledTime());
		// The price string resource is used as a String.format pattern. The order's price string
		// is passed through NumFormatConvert.StrToFloat2Decimal before it is substituted.
		String price = context.getString(R.string.txt_billtopay_header_money);
		price = String.format(price,  NumFormatConvert.StrToFloat2Decimal(saleOrderData.getPrice()));
		holder.price.setText(price);
		// equals is called on the literal "1", so a null source falls to the else label instead of
		// throwing.
		String oderSource = saleOrderData.getOrderSource();
		
		//订单来源为1时为夜店预约，否则为顾问预约
		if("1".equals(oderSource)){
			holder.billtopayItemOrderType.setText("夜店预约");
		}else{
			holder.billtopayItemOrderType.setText("顾问预约");
		}
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
    
	//订单状态
	private String statusTurn(String statusCode) {
		String status = null;
		// Each code is checked on its own. Codes "2", "3", "4", "6", "7" and "9" have labels, so
		// "4" gives "已消费". Any other code returns null, and setText then shows empty status text.
		if (statusCode.equalsIgnoreCase("2")) {
			status = "待消费";
		}
		if (statusCode.equalsIgnoreCase("4")) {
			status = "已消费";
		}
		if (statusCode.equalsIgnoreCase("6")) {
			status = "已退订";
		}
		if (statusCode.equalsIgnoreCase("3")) {
			status = "退订审核中";
		}
		if (statusCode.equalsIgnoreCase("7")) {
			status = "退款中";
		}
		if (statusCode.equalsIgnoreCase("9")) {
			status = "已过期";
		}
		return status;
	}
	
	public boolean isCanUseSim(){   
        try {   
            // Returns true only when getSimState reports SIM_STATE_READY. An exception while
            // getting the service or its state is printed, and the method falls through to false.
            TelephonyManager mgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);   
            return TelephonyManager.SIM_STATE_READY == mgr.getSimState();   
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
        return false;   
    } 

	class ViewHolder {
		TextView salemanageItemOrderId;     //订单号
		TextView shopname;     //酒家名
		TextView status;     //订单状态
		/**
		 * Colours the status view had when inflated; they are reapplied to every row whose status
		 * is not expired.
		 */
		ColorStateList statusColors;
		TextView billtopayItemOrderType; //订单类型
		TextView accountName;     //预约人账号
		SmartImageView imgAccount;
		TextView seatName;     //桌台号等
		TextView bookTime;    //到店时间
		TextView price;
		ImageView phoneIV;
	}
}

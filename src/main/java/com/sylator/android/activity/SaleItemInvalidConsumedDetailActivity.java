/*
 * Shows the details of one invalid or unconsumed sale order, including the client name and the
 * scheduled head count, entirely from Intent extras. There is no consumption-time field here.
 * onCreate runs init to read the extras, convert the status and format the price. It then binds
 * the views and hooks the back button to finish the activity. setData then fills every view in one
 * pass.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.util.NumFormatConvert;
import com.loopj.android.image.SmartImageView;

public class SaleItemInvalidConsumedDetailActivity extends Activity {
	private TextView shopName;
	private TextView status;
	private SmartImageView userView;
	private TextView userName;
	private TextView seats;
	private TextView bookTime;
	private TextView price;
	private LinearLayout back;
	
	private String shopNameStr;
	private String orderStatusStr;
	private String userViewStr;
	private String userNameStr;
	private String seatsStr;
	private String bookTimeStr;
	private String priceStr;
	private String phoneNumStr;
	private TextView salemanageItemOrderId;
	private String orderCode;
	private TextView clientName;
	private String clientNameStr;
	private String scheduledPerStr;
	private TextView scheduledPer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salemanage_item_invalid_consume_detail);
		// init touches only the Intent and so may precede initViews; setData depends on both and
		// must stay last.
		init();
		initViews();
		initEvents();
		setData();
	}

	 

	protected void initViews() {
		shopName = (TextView) findViewById(R.id.salemanage_item_orderid_head_club);
		status = (TextView) findViewById(R.id.billtopay_item_orderid);
		userView = (SmartImageView) findViewById(R.id.salemanage_item_account_image);
		userName = (TextView) findViewById(R.id.salemanage_item_account_name);
		seats = (TextView) findViewById(R.id.salemanage_item_seat);
		bookTime = (TextView) findViewById(R.id.salemanage_item_booktime);
		price = (TextView) findViewById(R.id.salemanage_item_price);
		back = (LinearLayout) findViewById(R.id.salemanage_back_layout);
		salemanageItemOrderId = (TextView) findViewById(R.id.salemanage_item_orderid_head_id);
		clientName = (TextView) findViewById(R.id.salemanage_item_client_name);
		scheduledPer = (TextView) findViewById(R.id.salemanage_item_people);
	}

	protected void initEvents() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SaleItemInvalidConsumedDetailActivity.this.finish();
			}
		});
		
	}
	


	protected void init() {
		
		shopNameStr = getIntent().getStringExtra("shopName");
		
		// The orderStatus extra is required, because statusTurn calls a method on it and a missing
		// value throws NullPointerException.
		orderStatusStr = statusTurn(getIntent().getStringExtra("orderStatus"));
		
		userViewStr = getIntent().getStringExtra("userAvatarUrl");
		
		userNameStr = getIntent().getStringExtra("userName");
		
		seatsStr = getIntent().getStringExtra("seats");
		
		bookTimeStr = getIntent().getStringExtra("scheduledTime");
		
		
		// The string resource is a format pattern whose placeholder receives the price extra after
		// NumFormatConvert.StrToFloat2Decimal.
		priceStr = getApplicationContext().getString(R.string.txt_billtopay_header_money);
		priceStr = String.format(priceStr, NumFormatConvert.StrToFloat2Decimal(getIntent().getStringExtra("price")));
		
		phoneNumStr = getIntent().getStringExtra("mobile");
		
		orderCode = getIntent().getStringExtra("orderCode");
		
		// Client name and scheduled head count are taken as plain strings and shown without any
		// conversion.
		scheduledPerStr = getIntent().getStringExtra("scheduledPer");
		clientNameStr = getIntent().getStringExtra("clientName");
		
	}
	
	/*
	 * 设置获取到的数据
	 */
	private void setData() {
		shopName.setText(shopNameStr);
		status.setText(orderStatusStr);
		// SmartImageView fetches the avatar image from the URL extra.
		userView.setImageUrl(userViewStr);
		userName.setText(userNameStr);
		seats.setText(seatsStr);
		bookTime.setText(bookTimeStr);
		price.setText(priceStr);
		// The order code is shown after the order-number label and reads "null" if the extra was
		// not supplied.
		salemanageItemOrderId.setText("订单号：" + orderCode);
		
		scheduledPer.setText(scheduledPerStr);
		clientName.setText(clientNameStr);
	}
	
	/**
	 * Turns the status codes "2", "3", "4", "6", "7" and "9" into display labels. An unlisted code
	 * returns null, so the status view shows empty text.
	 */
	private String statusTurn(String str) {
		String status = null;
		if(str.equalsIgnoreCase("2")){
			status = "待消费";
		}
		if(str.equalsIgnoreCase("4")){
			status = "已消费";
		}
		if(str.equalsIgnoreCase("6")){
			status = "已退订";
		}
		if(str.equalsIgnoreCase("3")){
			status = "退订审核中";
		}
		if(str.equalsIgnoreCase("7")){
			status = "退款中";
		}
		if(str.equalsIgnoreCase("9")){
			status = "已过期";
		}
		return status;
	}
	
	
	/**
	 * Only SIM_STATE_READY yields true. Absent, network-locked, PIN- or PUK-required, unknown and
	 * all other states yield false, as does any exception caught while querying the telephony
	 * service.
	 */
	public boolean isCanUseSim() {

		boolean result = false;
		try {
			TelephonyManager mgr = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			switch (mgr.getSimState()) {
			case TelephonyManager.SIM_STATE_ABSENT:
				break;
			case TelephonyManager.SIM_STATE_READY:
				result = true;
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
				break;
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			case TelephonyManager.SIM_STATE_UNKNOWN:
			default:
				result = false;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
}

/*
 * Shows the details of one consumed sale order, using only values passed as Intent extras, and has
 * no network or storage access. onCreate runs init to read the extras, map the status code and
 * format the price. It then finds the views and makes the back button finish the activity. Finally
 * setData writes the prepared strings into the views.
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

public class SaleItemConsumedDetailActivity extends Activity {
	private TextView shopName;
	private TextView status;
	private SmartImageView userView;
	private TextView userName;
	private TextView seats;
	private TextView bookTime;
	private TextView consumeTime;
	private TextView price;
	private LinearLayout back;
	
	private String shopNameStr;
	private String orderStatusStr;
	private String userViewStr;
	private String userNameStr;
	private String seatsStr;
	private String bookTimeStr;
	private String consumeTimeStr;
	private String priceStr;
	private String phoneNumStr;
	private TextView orderCode;
	private String orderCodestr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.salemanage_item_consume_detail);
		// The extras are read before the layout views are looked up; setData must run last,
		// because it needs both the strings and the views.
		init();
		initViews();
		initEvents();
		setData();
	}

	 

	protected void initViews() {
		shopName = (TextView) findViewById(R.id.salemanage_item_club_name);
		status = (TextView) findViewById(R.id.billtopay_item_orderid);
		userView = (SmartImageView) findViewById(R.id.salemanage_item_account_image);
		userName = (TextView) findViewById(R.id.salemanage_item_account_name);
		seats = (TextView) findViewById(R.id.salemanage_item_seat);
		bookTime = (TextView) findViewById(R.id.salemanage_item_booktime);
		consumeTime = (TextView) findViewById(R.id.salemanage_item_time);
		price = (TextView) findViewById(R.id.salemanage_item_price);
		back = (LinearLayout) findViewById(R.id.salemanage_back_layout);
		orderCode = (TextView) findViewById(R.id.salemanage_item_orderid_head);
	}

	protected void initEvents() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SaleItemConsumedDetailActivity.this.finish();
			}
		});
		
	}
	


	protected void init() {
		
		shopNameStr = getIntent().getStringExtra("shopName");
		
		// statusTurn dereferences this extra directly, so an order started without "orderStatus"
		// fails here with NullPointerException.
		orderStatusStr = statusTurn(getIntent().getStringExtra("orderStatus"));
		
		userViewStr = getIntent().getStringExtra("userAvatarUrl");
		
		userNameStr = getIntent().getStringExtra("userName");
		
		seatsStr = getIntent().getStringExtra("seats");
		
		bookTimeStr = getIntent().getStringExtra("scheduledTime");
		
		consumeTimeStr = getIntent().getStringExtra("consumptionTime");
		
		// Loads the money format pattern, then fills it with the price extra converted by
		// NumFormatConvert.StrToFloat2Decimal.
		priceStr = getApplicationContext().getString(R.string.txt_billtopay_header_money);
		priceStr = String.format(priceStr, NumFormatConvert.StrToFloat2Decimal(getIntent().getStringExtra("price")));
		
		phoneNumStr = getIntent().getStringExtra("mobile");
		
		orderCodestr = getIntent().getStringExtra("orderCode");
	}
	
	/*
	 * 设置获取到的数据
	 */
	private void setData() {
		shopName.setText(shopNameStr);
		status.setText(orderStatusStr);
		// The avatar is loaded by SmartImageView from the URL passed in the extras.
		userView.setImageUrl(userViewStr);
		userName.setText(userNameStr);
		seats.setText(seatsStr);
		bookTime.setText(bookTimeStr);
		consumeTime.setText(consumeTimeStr);
		price.setText(priceStr);
		// A null order code shows as "null" after the order-number label.
		orderCode.setText("订单号：" + orderCodestr);
	}
	
	/**
	 * Translates a numeric status string into a label, for example "4" into the consumed label.
	 * Codes outside 2, 3, 4, 6, 7 and 9 leave the result null, and the status view then shows
	 * nothing.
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
	 * Reads the SIM state from TelephonyManager and answers true only for SIM_STATE_READY. Every
	 * other state falls through to false, and a thrown exception is printed and also leaves false.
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

/*
 * Shows a read-only detail view for one order. Each value arrives as an Intent string extra, is
 * read once into the String fields, and is then copied into the views. onCreate fixes the order
 * init, initViews, initEvents, setData: setData needs both the strings from init and the views
 * from initViews, and initEvents needs the back layout to exist. The only interaction is the back
 * row, which closes the screen.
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

public class SaleItemRefundDetailActivity extends Activity {
	private LinearLayout back;
	private TextView shopName;
	private TextView status;
	private TextView userName;
	private SmartImageView userView;
	private TextView seats;
	private TextView bookTime;
	private TextView consumeTime;
	private TextView price;

	private String shopNameStr;
	private String orderStatusStr;
	private String userViewStr;
	private String userNameStr;
	private String seatsStr;
	private String bookTimeStr;
	private String consumeTimeStr;
	private String priceStr;
	private String orderCodeStr;
	private TextView orderCode;

	// 用户的手机号
	private String phoneNumStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salemanage_item_refund_detail);
		init();
		initViews();
		initEvents();
		setData();
	}

	protected void initViews() {
		shopName = (TextView) findViewById(R.id.salemanage_item_club);
		status = (TextView) findViewById(R.id.billtopay_item_orderid);
		userView = (SmartImageView) findViewById(R.id.salemanage_item_account_image);
		userName = (TextView) findViewById(R.id.salemanage_item_account_name);
		seats = (TextView) findViewById(R.id.salemanage_item_seat);
		bookTime = (TextView) findViewById(R.id.salemanage_item_booktime);
		consumeTime = (TextView) findViewById(R.id.salemanage_item_time);
		price = (TextView) findViewById(R.id.salemanage_item_price);
		back = (LinearLayout) findViewById(R.id.salemanage_back_layout);
		orderCode = (TextView) findViewById(R.id.billtopay_item_ordercode);
	}

	protected void initEvents() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	protected void init() {

		shopNameStr = getIntent().getStringExtra("shopName");
		// The raw status code is converted here, so orderStatusStr holds the display label rather
		// than the code.
		orderStatusStr = statusTurn(getIntent().getStringExtra("orderStatus"));
		userViewStr = getIntent().getStringExtra("userAvatarUrl");
		userNameStr = getIntent().getStringExtra("userName");
		seatsStr = getIntent().getStringExtra("seats");
		bookTimeStr = getIntent().getStringExtra("scheduledTime");
		consumeTimeStr = getIntent().getStringExtra("consumptionTime");

		// The price text starts as a format string from resources. The next statement fills its
		// placeholder with the result of NumFormatConvert.StrToFloat2Decimal on the price extra.
		priceStr = getApplicationContext().getString(
				R.string.txt_billtopay_header_money);
		priceStr = String.format(priceStr, NumFormatConvert
				.StrToFloat2Decimal(getIntent().getStringExtra("price")));
		phoneNumStr = getIntent().getStringExtra("mobile");
		orderCodeStr = getIntent().getStringExtra("orderCode");
	}

	private void setData() {
		shopName.setText(shopNameStr);
		status.setText(orderStatusStr);
		userView.setImageUrl(userViewStr);
		userName.setText(userNameStr);
		seats.setText(seatsStr);
		bookTime.setText(bookTimeStr);
		consumeTime.setText(consumeTimeStr);
		price.setText(priceStr);
		// String concatenation turns a missing orderCode extra into the text null after the label.
		orderCode.setText("订单号：" + orderCodeStr);
	}

	/**
	 * Maps a status code to a Chinese label by comparing it against six codes: 2, 4, 6, 3, 7 and
	 * 9. The checks are separate ifs, but the codes are distinct, so at most one matches. Any
	 * other code returns null. The argument must be non-null because equalsIgnoreCase is called on
	 * it.
	 */
	private String statusTurn(String orderStatus) {
		String status = null;
		if (orderStatus.equalsIgnoreCase("2")) {
			status = "待消费";
		}
		if (orderStatus.equalsIgnoreCase("4")) {
			status = "已消费";
		}
		if (orderStatus.equalsIgnoreCase("6")) {
			status = "已退订";
		}
		if (orderStatus.equalsIgnoreCase("3")) {
			status = "退订审核中";
		}
		if (orderStatus.equalsIgnoreCase("7")) {
			status = "退款中";
		}
		if (orderStatus.equalsIgnoreCase("9")) {
			status = "已过期";
		}
		return status;
	}

	/**
	 * Returns true only when the telephony service reports SIM_STATE_READY. Any exception while
	 * asking is printed and gives false.
	 */
	public boolean isCanUseSim() {
		try {
			TelephonyManager mgr = (TelephonyManager) getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			return TelephonyManager.SIM_STATE_READY == mgr.getSimState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

/*
 * Drives the activity payment screen. onCreate copies the launching intent's activity extras into
 * static fields on EGApplication and binds the layout views. The presenter then passes order data
 * to showRemoteData, which fills the labels and starts a countdown over the remaining seconds. The
 * three payment rows act as a radio group whose current choice lives in pay_id, and the confirm
 * button sends that choice with the stored order and trade ids to the presenter. When the
 * countdown ends on a PartyToPayActivity host, a dialog closes the screen; stopCountTime lets the
 * host cancel the timer early.
 */
package com.sylator.android.activityplatform.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.PartyToPayActivity;
import com.sylator.android.activityplatform.mode.PartyToPayMode;
import com.sylator.android.activityplatform.presenter.PartyToPayPresenter;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.StringUtils;
import com.sylator.android.utils.TimeUtils;

import java.util.List;

public class PartyToPayView implements LoadDataView,
		 View.OnClickListener {
	
	
	private Resources rs;
	private PartyToPayPresenter mPartyToPayPresenter;

	private TextView join_countdown;
	
	private TextView order_name;
	private TextView registration_num;
	private TextView join_mobile;
	
	private TextView join_name;
	private TextView join_price;
	private TextView join_pay_price;
	
	private View sure_to_pay;
	
	/**
	 * Payment choice sent with the confirm request: 1 for the wappay row, 2 for the wxpay row and
	 * 3 for the uppay row.
	 */
	private int pay_id = 1;
	
	private View wappay_layout;
	private ImageView wappay_right_ico;
	
	private View wxpay_layout;
	private ImageView wxpay_right_ico;
	
	private View uppay_layout;
	private ImageView uppay_right_ico;
	
	private CountDownTimer mCountDownTimer;
	
	private int relaseTime;
	private EGActivity mEGActivity;
	/**
	 * Order and trade ids stay 0 until showRemoteData receives non-null data, so a confirm tap
	 * before that sends zeros.
	 */
	private int orderId;
	private int tradeId;
	public PartyToPayView(Context context,
			PartyToPayPresenter partyToPayPresenter) {
		// The context must be an EGActivity, or this cast throws ClassCastException.
		mEGActivity = (EGActivity) context;
		mPartyToPayPresenter = partyToPayPresenter;
		rs = mEGActivity.getResources();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wappay_layout:

			setWapaySelected();

			break;
		case R.id.wxpay_layout:

			setWxpaySelected();

			break;
		case R.id.uppay_layout:

			setUppaySelected();

			break;
		case R.id.sure_to_pay:// 确认付款

			// pay_id is read at tap time, so the last payment row tapped decides the method.
			mPartyToPayPresenter.getPaymentData(3, orderId, tradeId, pay_id);

			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate() {
		init();
		initViews();
	}
	private void init() {
		Intent intent = mEGActivity.getIntent();
		if (intent != null) {
			// A missing pay_mode extra falls back to 3, and missing string extras leave the static
			// fields null. Because these fields are application-wide statics, each launch
			// overwrites the values of the previous one.
			EGApplication.activityPayMode = intent.getIntExtra("pay_mode", 3);
			EGApplication.activityId = intent.getStringExtra("activityId");
			EGApplication.activityTitle = intent.getStringExtra("activityTitle");
			EGApplication.activityTime = intent.getStringExtra("activityTime");
			EGApplication.activityShopName = intent.getStringExtra("shopName");
			EGApplication.activityThumbUrl = intent.getStringExtra("thumbUrl");
		}
	}
	private void initViews() {
		join_countdown = (TextView) mEGActivity.findViewById(R.id.join_countdown);
				
		order_name = (TextView) mEGActivity.findViewById(R.id.order_name);
		
		registration_num = (TextView) mEGActivity.findViewById(R.id.registration_num);
		
		join_mobile = (TextView) mEGActivity.findViewById(R.id.join_mobile);
		
		join_name = (TextView) mEGActivity.findViewById(R.id.join_name);
		
		join_price = (TextView) mEGActivity.findViewById(R.id.join_price);
		
		join_pay_price = (TextView) mEGActivity.findViewById(R.id.join_pay_price);
		
		sure_to_pay = mEGActivity.findViewById(R.id.sure_to_pay);
		sure_to_pay.setOnClickListener(this);

		wappay_layout = mEGActivity.findViewById(R.id.wappay_layout);

		wxpay_layout = mEGActivity.findViewById(R.id.wxpay_layout);

		uppay_layout = mEGActivity.findViewById(R.id.uppay_layout);

		wappay_layout.setOnClickListener(this);
		wxpay_layout.setOnClickListener(this);
		uppay_layout.setOnClickListener(this);

		wappay_right_ico = (ImageView) mEGActivity.findViewById(R.id.wappay_right_ico);

		wxpay_right_ico = (ImageView) mEGActivity.findViewById(R.id.wxpay_right_ico);

		uppay_right_ico = (ImageView) mEGActivity.findViewById(R.id.uppay_right_ico);

		setWapaySelected();
	}
	/**
	 * 显示数据
	 * @param data 订单数据
	 */
	public void showRemoteData(PartyToPayMode data){
		
		// Null data is ignored entirely, so the ids, the timer and the labels keep their previous
		// values.
		if(data != null){
			
			orderId = data.getOrder_id();
			tradeId = data.getTrade_id();
			relaseTime = data.getRemaining();
			
			// Shows the starting value at once; after that, the timer's ticks keep the label
			// current.
			join_countdown.setText(TimeUtils.cal(relaseTime));
			
			startCountTime();
			
			order_name.setText(data.getActivity_title());
			
			registration_num.setText(data.getSignup_num());
			
			join_mobile.setText(data.getMobile());
			
			// The name is wrapped in parentheses, so a name X is displayed as "(X)".
			join_name.setText("("+data.getCustomer_name()+")");
			
			// The amount passes through doubleFormat and then moneyFormat, and the result is
			// substituted into the txt_RMB format string. The surplus on the next line goes
			// through the same pipeline.
			join_price.setText(String.format(rs.getString(R.string.txt_RMB), StringUtils.moneyFormat(StringUtils.doubleFormat(data.getTotal_amount()))));
		    join_pay_price.setText(String.format(rs.getString(R.string.txt_RMB), StringUtils.moneyFormat(StringUtils.doubleFormat(data.getSurplus()))));
			
		}
	}
	@Override
	public void reset() {
		
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showContent() {

	}

	@Override
	public void showMessage(String message) {

	}

	@Override
	public void addItemList(List<?> itemList) {

	}
	/***
	 * 倒计时时间
	 */
	private void startCountTime() {
		// The duration is relaseTime seconds converted to milliseconds, with one tick per second.
		// For example, 125 remaining seconds gives a 125000 ms timer, and each tick writes the
		// truncated whole seconds left.
		mCountDownTimer = new CountDownTimer(relaseTime * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				join_countdown.setText(TimeUtils
						.cal((int) millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
			    join_countdown.setText("0 秒");
				// The expiry dialog appears only when the host is a PartyToPayActivity. Other
				// hosts just see the label reach zero.
				if (mEGActivity instanceof PartyToPayActivity) {
					// The first two newline-separated parts of the dialog resource are passed to
					// createHint in that order.
					final String[] str = rs.getString(
							R.string.txt_pay_time_delay_dialog)
							.split("\n");
					
					DialogHelper.createHint(mEGActivity, str[0], str[1], R.string.txt_sure,
							new DialogHelper.OnResponseSureListener() {

								@Override
								public void onSure() {
									mEGActivity.finish();
								}
							});
				}
			}
		};
		mCountDownTimer.start();

	}
	public void  stopCountTime() {
         // Clearing the reference turns a repeated call into a no-op.
         if(mCountDownTimer!=null){
        	 mCountDownTimer.cancel();
        	 mCountDownTimer=null;
         }
		
	}

	/**
	 * 初始化 选中wapay
	 */
	private void setWapaySelected() {

		// Each icon is cleared to resource 0 before its drawable is set. The chosen row gets
		// btn_agree_sel and the other two get btn_agree; the other two selectors follow the same
		// pattern.
		wappay_right_ico.setImageResource(0);
		wappay_right_ico.setImageResource(R.drawable.btn_agree_sel);

		wxpay_right_ico.setImageResource(0);
		wxpay_right_ico.setImageResource(R.drawable.btn_agree);

		uppay_right_ico.setImageResource(0);
		uppay_right_ico.setImageResource(R.drawable.btn_agree);
		
		pay_id = 1;
	}

	/**
	 * 初始化 选中微信支付
	 */
	private void setWxpaySelected() {

		wappay_right_ico.setImageResource(0);
		wappay_right_ico.setImageResource(R.drawable.btn_agree);

		wxpay_right_ico.setImageResource(0);
		wxpay_right_ico.setImageResource(R.drawable.btn_agree_sel);

		uppay_right_ico.setImageResource(0);
		uppay_right_ico.setImageResource(R.drawable.btn_agree);
		
		pay_id = 2;
	}

	/**
	 * 初始化 银联选中
	 */
	private void setUppaySelected() {

		wappay_right_ico.setImageResource(0);
		wappay_right_ico.setImageResource(R.drawable.btn_agree);

		wxpay_right_ico.setImageResource(0);
		wxpay_right_ico.setImageResource(R.drawable.btn_agree);

		uppay_right_ico.setImageResource(0);
		uppay_right_ico.setImageResource(R.drawable.btn_agree_sel);
		
		pay_id = 3;
	}

}

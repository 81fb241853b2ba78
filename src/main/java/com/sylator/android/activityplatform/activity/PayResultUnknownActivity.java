/*
 * Shown after a payment whose outcome is unknown, this screen lets the user ask the server for the
 * order state again or jump to their party list. Pressing refresh posts the order id kept in
 * EGApplication and parses the reply as a ResultMessage; only a status of 0 moves on to the share
 * page. The share step reads the activity details that EGApplication holds in static fields,
 * copies them into the intent, then nulls most of them.
 */
package com.sylator.android.activityplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGActivityStack;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.TitlebarHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付结果未知页面
 * 
 */
public class PayResultUnknownActivity extends EGActivity implements
		View.OnClickListener {
	/**
	 * Created in onCreate before any click can reach refreshStatus, which relies on it.
	 */
	private EGHttp mEGHttp;

	private View pay_refresh;
	private View pay_view;

	/**
	 * The HTTP helper must exist before initView wires the refresh button, so the order of these
	 * calls matters.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_unknow);
		mEGHttp = new EGHttpImpl(this, "PayResultUnknownActivity");
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		TitlebarHelper.TitleBarInit(mActivity, getResources().getString(R.string.txt_pay_unknow_title));
	}

	private void initView() {
		pay_refresh = findViewById(R.id.pay_refresh);
		pay_view = findViewById(R.id.pay_view);
		pay_refresh.setOnClickListener(this);
		pay_view.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Always shows the progress dialog, since this path is started by the user.
		case R.id.pay_refresh:
			refreshStatus(true);
			break;
		case R.id.pay_view:
			showAndFinishActivity(mActivity, MyPartyActivity.class);
			break;
		default:
			break;
		}
	}

	/***
	 * 刷新状态
	 */
	private void refreshStatus(boolean showProgressDialog) {
		String url = URLs.ACTIVITY_ORDER_QUERY;
		Map<String, String> params = new HashMap<String, String>();
		// The id is turned into text by concatenation, so whatever EGApplication holds is sent as
		// its string form.
		params.put("order_id", EGApplication.party_order_id + "");

		mEGHttp.setShowProgressDialog(showProgressDialog);
		mEGHttp.post(url, params, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String arg0) {
			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i("1000","查询订单 "+EGApplication.party_order_id+" 结果="+result);
				Gson gson = new Gson();
				ResultMessage rm;
				// A reply that is not valid JSON is dropped silently and the user stays on this
				// page to retry.
				try {
					rm = gson.fromJson(new String(result),ResultMessage.class);
				} catch (JsonParseException e) {
					return;
				}
				if(rm!=null){
					// Only status 0 is acted on; every other status leaves the screen as it is.
					switch (rm.getS()) {
					case 0:
						toShareActivity();
						break;
					}
				}
			}

			@Override
			public void onError(String arg0) {
			}
		});
	}
	
	/**跳转到分享页*/
	private void toShareActivity() {
		// Closes the join screen still on the stack so going back from the share page does not
		// return to it.
		EGActivityStack.create().finishActivity(JoinActivity.class);
		Intent intent = new Intent();
		intent.setClass(this, ShareActivity.class);
		intent.putExtra("pay_mode", EGApplication.activityPayMode);
		intent.putExtra("activityId", EGApplication.activityId);
		intent.putExtra("activityTitle", EGApplication.activityTitle);
		intent.putExtra("thumbUrl", EGApplication.activityThumbUrl);
		intent.putExtra("activityTime", EGApplication.activityTime);
		intent.putExtra("shopName", EGApplication.activityShopName);
		showAndFinishActivity(mActivity, intent);
		// Clearing happens after the extras are copied, so the share page still gets the values
		// while later flows start without them.
		EGApplication.activityId=null;
		EGApplication.activityTitle=null;
		EGApplication.activityThumbUrl=null;
		EGApplication.activityTime=null;
		EGApplication.activityShopName=null;
	}

}

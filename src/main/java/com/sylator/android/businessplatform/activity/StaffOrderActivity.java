/*
 * Shows staff orders by creating OrderPresenter with this screen's layout resource id, then
 * building its view and calling loadData with true.
 */
package com.sylator.android.businessplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.presenter.OrderPresenter;

/**
 * 员工订单
 */
public class StaffOrderActivity extends EGActivity {
	
	private OrderPresenter mOrderPresenter;
	private int presenterId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_order);
		presenterId = R.layout.activity_staff_order;
		mOrderPresenter = new OrderPresenter(this,presenterId);
		mOrderPresenter.createView();
		mOrderPresenter.loadData(true);

	}

}

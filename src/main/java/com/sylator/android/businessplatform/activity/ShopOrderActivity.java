/*
 * Hosts the shop ordering screen, where ShopOrderPresenter builds the view and loads data for the
 * "shopId" extra. Results from child screens are routed back into the presenter by request code: 1
 * brings a mobile number, 2 a staff id, and 3 signals that a booking time was stored in
 * EGApplication.book_time.
 */
package com.sylator.android.businessplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.presenter.ShopOrderPresenter;
import com.sylator.android.utils.EGLoger;

/**
 * 商户下单
 */
public class ShopOrderActivity extends EGActivity {
	
	private ShopOrderPresenter mShopOrderPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_order);
		mShopOrderPresenter = new ShopOrderPresenter(this);
		mShopOrderPresenter.createView();
		// A missing extra falls back to shop id 0.
		int shopId = getIntent().getIntExtra("shopId",0);
		mShopOrderPresenter.getData(shopId);

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case 1:
			if(resultCode == RESULT_OK){
				if(data!=null){
					String mobile = data.getStringExtra("mobile");
					mShopOrderPresenter.setUIMobile(mobile);
				}
			}
			break;
		case 2:
			if(resultCode == RESULT_OK){
				if(data!=null){
					String staffId = data.getStringExtra("staffId");
					mShopOrderPresenter.staffId = staffId;
					// Staff id "0" sets isChooseStaff to "1" and hides the staff layout. Any other
					// id takes the flag from EGApplication.getSelectOtherStaff() ("1" when true,
					// "0" when false) and shows the layout for that id.
					if("0".equals(staffId)){
						mShopOrderPresenter.isChooseStaff = "1";
						mShopOrderPresenter.hideStaffLayout();
					}else{
						boolean flag = EGApplication.getSelectOtherStaff();
						if(flag){
							mShopOrderPresenter.isChooseStaff = "1";
						}else{
							mShopOrderPresenter.isChooseStaff = "0";
						}
						// Integer.parseInt throws NumberFormatException for a null or non-numeric
						// staff id.
						mShopOrderPresenter.showStaffLayout(Integer.parseInt(staffId));
					}
					EGLoger.i("ShopOrderActivity","ShopOrderActivity staffId="+ staffId);
				}
			}
			break;
		case 3:
			if(resultCode == RESULT_OK){
				// The time comes from the shared application field rather than from data, so this
				// case works even when data is null.
				String timeString = EGApplication.book_time;
				EGLoger.i("选择日期 TimePickActivity返回的","timeString==="+timeString);
				mShopOrderPresenter.setShopOrderTimeAndSeat(timeString);
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Wraps StaffSelectView. createView builds and starts the view, and addData then passes a staff
 * list straight to it, so addData must not be called before createView.
 */
package com.sylator.android.businessplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.view.StaffSelectView;
import com.sylator.android.common.mode.StaffMode;

import java.util.List;

/**
 * 员工选择
 */
public class StaffSelectPresenter {
	private EGActivity mEGActivity;
	private StaffSelectView mStaffSelectView;

	public StaffSelectPresenter(EGActivity egActivity) {
		this.mEGActivity = egActivity;
	}

	public void createView() {
		mStaffSelectView = new StaffSelectView(mEGActivity, this);
		mStaffSelectView.onCreate();
	}

	public void addData(List<StaffMode> staffList) {
		mStaffSelectView.addItemList(staffList);

	}

}

/*
 * Shows a staff picker: the presenter builds its view first, and then the serialized "staff_list"
 * array is copied into a StaffMode list and added to the presenter.
 */
package com.sylator.android.businessplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.presenter.StaffSelectPresenter;
import com.sylator.android.common.mode.StaffMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 员工选择
 */
public class StaffSelectActivity extends EGActivity {

	private StaffSelectPresenter mStaffSelectPresenter;
	private List<StaffMode> staffList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_select);
		mStaffSelectPresenter = new StaffSelectPresenter(this);
		mStaffSelectPresenter.createView();
		Object objs[] = (Object[])getIntent().getSerializableExtra("staff_list");
		// Without the extra the presenter keeps its empty view and staffList stays null.
		if(objs==null)	return;
		staffList = new ArrayList<StaffMode>();
		for(int i=0;i<objs.length;i++){
			// Every element must be a StaffMode, or the cast throws ClassCastException.
			staffList.add((StaffMode)objs[i]);
		}
		mStaffSelectPresenter.addData(staffList);
	}
	
}

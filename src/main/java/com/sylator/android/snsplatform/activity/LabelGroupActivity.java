/*
 * Shows one label group. The item_id, type, item_name and isActivity extras go to
 * LabelGroupInterfaceImpl at construction and again in its data request, and then it builds the
 * view. Two bus messages from a side-slip screen set a change flag and replace the held list.
 * While the flag is set, every onResume has the presenter compare that list and redraws the grid.
 * onDestroy clears EGApplication.superTmpShowTag.
 */
package com.sylator.android.snsplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.snsplatform.mode.LabelGroupMode;
import com.sylator.android.snsplatform.presenter.LabelGroupInterfaceImpl;
import com.sylator.android.utils.EGLoger;

import java.util.ArrayList;

public class LabelGroupActivity extends EGActivity {

	private LabelGroupInterfaceImpl labelGroupInterfaceImpl;
	private int item_id;
	private int type;
	public  String item_name;
	private boolean isActivity = false;
	private boolean isChange=false;
	/**
	 * The list starts empty, so compareList gets a non-null list even when only the flag message
	 * has arrived.
	 */
	private ArrayList<LabelGroupMode> list = new ArrayList<LabelGroupMode>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label_group);
		// -1 is used when the item_id or type extra is missing.
		item_id = getIntent().getIntExtra("item_id", -1);
		type = getIntent().getIntExtra("type", -1);
		item_name = getIntent().getStringExtra("item_name");
		isActivity = getIntent().getBooleanExtra("isActivity",false);
		labelGroupInterfaceImpl = new LabelGroupInterfaceImpl(this, item_name,type,item_id,isActivity);
		labelGroupInterfaceImpl.getLabelGroupData(type,item_id,item_name,0,0,isActivity);
		labelGroupInterfaceImpl.createView();
	}
	
	@Override
	protected void onResume() {
		EGLoger.e("onresume","onresume");
		super.onResume();
		// isChange is never reset in this class, so once it is true every later resume repeats the
		// compare and redraw.
		if(isChange){
			labelGroupInterfaceImpl.compareList(list);
			// Any exception from reaching the grid, such as a null view, is printed and ignored so
			// onResume can finish.
			try {
				labelGroupInterfaceImpl.getmLoadDataView().labelGroupShowGridView.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onEventMainThread(EventBusFlag eventBusFlag) {
		super.onEventMainThread(eventBusFlag);
		String msg = eventBusFlag.getMessage();
		if(msg.equals("from_Sideslip_to_labelgroup")){
			// The content is unboxed from Boolean, so a null content throws NullPointerException
			// here.
			isChange = (Boolean) eventBusFlag.getContent();
		}else if(msg.equals("from_Sideslip_to_labelgroup_finish")){
			list = (ArrayList<LabelGroupMode>) eventBusFlag.getContent();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static tag is cleared after the base class finishes its teardown.
		EGApplication.superTmpShowTag = null;
	}
}

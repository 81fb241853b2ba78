package com.sylator.android.snsplatform.presenter;

import com.sylator.android.common.presenter.ICommonPresenter;

public interface LabelGroupInterface extends ICommonPresenter {
	
	/**
	 * Takes the item's id and name, the page's timestamp and offset, and whether it is an activity.
	 */
	public void getLabelGroupData(int type , int item_id,String item_name,int timestamp, int offset, 
			boolean isActivity);
	
}

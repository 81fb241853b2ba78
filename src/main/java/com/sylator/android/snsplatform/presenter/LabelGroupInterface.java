package com.sylator.android.snsplatform.presenter;

import com.sylator.android.common.presenter.ICommonPresenter;

public interface LabelGroupInterface extends ICommonPresenter {
	
	/**
	 * Takes both a timestamp and an explicit isLoadMore flag; sort is an int.
	 */
	public void getLabelGroupData(int type , int timestamp,String show_id,int sort, int offset, 
			boolean isLoadMore);
	
}

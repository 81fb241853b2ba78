package com.sylator.android.snsplatform.presenter;

import com.sylator.android.common.presenter.ICommonPresenter;

public interface EventLabelPersenter extends ICommonPresenter {
	/**
	 * Implementations receive the label type, the location as floats and the page's timestamp and
	 * offset.
	 */
	public void getLabelData(int type,float lat,float lng,int timestamp,int offset);
}

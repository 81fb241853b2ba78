package com.sylator.android.snsplatform.presenter;

import com.sylator.android.common.presenter.ICommonPresenter;

public interface EventLabelPersenter extends ICommonPresenter {
	/**
	 * Implementations receive the item id, a float position and two int type codes.
	 */
	public void getLabelData(int itemId,float dx,float dy,int type,int lableType);
}

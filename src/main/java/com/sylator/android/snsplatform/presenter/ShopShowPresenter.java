/*
 * Presenter contract for paging a shop's shows and adding praise.
 */
package com.sylator.android.snsplatform.presenter;

import com.sylator.android.common.presenter.ICommonPresenter;

public interface ShopShowPresenter extends ICommonPresenter{

	void getShopViewData(int shopId, int timestamp, int offset);

	void addPraise(int showId, int type, int praiseCount);



}

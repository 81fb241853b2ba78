/*
 * Declares a keyword search and a hot-shop lookup on top of the common presenter contract.
 */
package com.sylator.android.businessplatform.presenter;

import com.sylator.android.common.presenter.ICommonPresenter;

public interface IShopSearchePresenter extends ICommonPresenter {

	public void search(String keywords);

	public String getHotShop();
}

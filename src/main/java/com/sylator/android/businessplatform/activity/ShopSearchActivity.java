/*
 * Opens the shop search screen: the presenter builds its view and fetches hot shops, and then any
 * "params" extra is passed on through the concrete ShopSearchePresenterImpl.
 */
package com.sylator.android.businessplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.presenter.IShopSearchePresenter;
import com.sylator.android.businessplatform.presenter.ShopSearchePresenterImpl;

/**
 * Description:
 * 商户搜索
 */
public class ShopSearchActivity extends EGActivity {

	private IShopSearchePresenter mShopSearchePresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_search);
		// On a fresh instance the field is null, so the presenter is created here.
		if (mShopSearchePresenter == null) {
			mShopSearchePresenter = new ShopSearchePresenterImpl(this);
		}
		mShopSearchePresenter.createView();
        mShopSearchePresenter.getHotShop();


		Bundle mBundle = getIntent().getExtras();
		if(mBundle!=null){
			// If extras exist but lack "params", get returns null and toString throws; the cast
			// below also requires the implementation class.
			String params = mBundle.get("params").toString();
			((ShopSearchePresenterImpl)mShopSearchePresenter).passParams(params);
		}
	}
}

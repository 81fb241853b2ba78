/*
 * Shows collected shops through ShopCollectPresenter and removes a shop from the list when a
 * screen started with request code 1 returns it.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.ShopCollectPresenter;

public class ShopCollectActivity extends EGActivity {
	
	private ShopCollectPresenter mShopCollectPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_collect);
		mShopCollectPresenter = new ShopCollectPresenter(this);
		mShopCollectPresenter.createView();
		
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Removal needs RESULT_OK, a data intent and a non-empty "shopId" string; other
                // request codes and cancelled results are ignored.
                if (resultCode == RESULT_OK && null != data) {
                    String shopId = data.getStringExtra("shopId");
                    if (!TextUtils.isEmpty(shopId))
                        mShopCollectPresenter.removeCollect(shopId);
                }
                break;
        }
    }

}

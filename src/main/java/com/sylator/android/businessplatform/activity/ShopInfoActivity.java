/*
 * Displays a shop's details by taking the parcelable "shopInfo" extra and handing it to
 * ShopInfoPresenter, which is built after the layout is set.
 */
package com.sylator.android.businessplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.ShopDetail;
import com.sylator.android.businessplatform.presenter.ShopInfoPresenter;

/**
 * Description: 商户详情
 */
public class ShopInfoActivity extends EGActivity {

    private ShopInfoPresenter mShopInfoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_info);
        mShopInfoPresenter = new ShopInfoPresenter(this);
        ShopDetail mShopDetail = getIntent().getParcelableExtra("shopInfo");
        // Without the extra the layout stays as inflated and the presenter is given nothing to
        // show.
        if(mShopDetail!=null) {
            mShopInfoPresenter.showContentView(mShopDetail);
        }
    }
}

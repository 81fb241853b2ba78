/*
 * Shows the shop screen and leaves view setup and data loading to a ShopPresenter: onCreate sets
 * the layout, creates the presenter if needed and builds its view, then loadData asks the
 * presenter for data with both flags false.
 */
package com.sylator.android.businessplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.presenter.ShopPresenter;

public class ShopActivity extends EGActivity {

    private ShopPresenter mShopPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        mActivity = this;
        if (mShopPresenter == null)
            mShopPresenter = new ShopPresenter(this);
        mShopPresenter.createView();

        loadData();
    }

    public void loadData() {
        mShopPresenter.getData(false, false);
    }

    @Override
    public void initBroadcastReceiver(Context context, Intent intent) {

    }

}

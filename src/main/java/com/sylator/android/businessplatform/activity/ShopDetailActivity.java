/*
 * Shows one shop's details through a ShopDetailPresenter and records enter and leave clicks for
 * that shop id. Without extras, onCreate sets no layout and creates no presenter. A back press
 * first has the presenter's view run checkCollect, then logs the leave click, then finishes
 * through super.
 */
package com.sylator.android.businessplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.presenter.ShopDetailPresenter;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.utils.EGLoger;

public class ShopDetailActivity extends EGActivity {

    private final static String TAG = ShopDetailActivity.class.getSimpleName();

    private ShopDetailPresenter mShopDetailPresenter;


    private String shopId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            setContentView(R.layout.activity_shop_detail);
            // toString takes the id whether it was stored as a number or a string; shopId is
            // reused for reloads and for both click records.
            shopId = bundle.get("shopId").toString();
            EGLoger.d(TAG, "---店铺id---" + shopId);

            mShopDetailPresenter = new ShopDetailPresenter(this);
            mShopDetailPresenter.createView();
            mShopDetailPresenter.getShopDetailData(shopId);

            if (EGApplication.getInstance().userClick != null)
                EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Enter_Shop, "shopid=" + shopId);
        }
    }

    @Override
    public void onBackPressed() {
        if (mShopDetailPresenter != null)
            mShopDetailPresenter.getShopDetailView().checkCollect();

        if (EGApplication.getInstance().userClick != null)
            EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Leave_Shop, "shopid=" + shopId);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001: // 预订返回后刷新店铺详情
                // Only a RESULT_OK return reloads the details; other result codes and request
                // codes leave the screen as it is.
                if (resultCode == RESULT_OK)
                    mShopDetailPresenter.getShopDetailData(shopId);
                break;
        }
    }

}

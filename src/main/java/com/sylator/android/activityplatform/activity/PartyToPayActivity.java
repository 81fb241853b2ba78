/*
 * Payment screen for one order, driven by PartyToPayPresenter, which builds the view, receives
 * postOrderPay for the order and has its count timer stopped in onDestroy. onCreate starts the pay
 * request when an orderId extra is present, as MyPartyActivity's pay action supplies, and sends
 * message 200 to the presenter's handler when the from_wxpay flag is set; both can happen in one
 * launch. Leaving always goes through a confirm dialog.
 */
package com.sylator.android.activityplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.PartyToPayPresenter;
import com.sylator.android.base.EGActivity;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.TitlebarHelper;

public class PartyToPayActivity extends EGActivity {
    private View                    backLayout;
    private PartyToPayPresenter mPartyToPayPresenter;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_to_pay);
        mPartyToPayPresenter = new  PartyToPayPresenter(this, "PartyToPayActivity");
        mPartyToPayPresenter.createView();
        initTitleBar();
        
        orderId = getIntent().getStringExtra("orderId");
        // Without the extra, no pay request is sent.
        if(orderId != null){
            mPartyToPayPresenter.postOrderPay(orderId);
        }

        // 从微信支付返回
        boolean from_wxpay = getIntent().getBooleanExtra("from_wxpay", false);
        if(from_wxpay){
            mPartyToPayPresenter.mHandler.sendEmptyMessage(200);
        }
    }
    
    private void initTitleBar(){
        TitlebarHelper.TitleBarInit(mActivity, getString(R.string.txt_order_pay));

        backLayout = findViewById(R.id.titlebar_back);
        // The title bar back button goes through onBackPressed, so it shows the same confirm
        // dialog as the system back key.
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPartyToPayPresenter.stopCountTime();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 有数据
        if (data != null) {
            mPartyToPayPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    
    @Override
    public void onBackPressed() {
        // Back never leaves directly: confirming finishes the screen, and the other button does
        // nothing here.
        DialogHelper.createStandard(this, R.string.txt_party_pay_give_up, R.string.txt_sure,
        		R.string.txt_party_pay_go_on, new DialogHelper.OnResponseListener() {

                            @Override
                            public void onSure() {
                                finish();
                            }


                            @Override
                            public void onCancel() {}
                        });
    }
}

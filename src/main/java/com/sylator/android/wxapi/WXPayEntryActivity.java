/*
 * Receives WeChat payment results and sends the user on to the next page. onCreate shows the
 * result layout, creates the HTTP helper and passes the launching intent to the SDK; onNewIntent
 * does the same when the activity is reused, so onResp runs once for each delivery. On success,
 * the application's weiXinPay_fromParty flag chooses between reopening PartyToPayActivity with a
 * from_wxpay flag and reopening OrderStatusActivity filled from order fields held statically on
 * EGApplication. Any other code shows a payment error toast, and both paths finish this activity.
 * queryOrderStatus and toShareActivity form a further path: it posts the party order id and, on
 * status 0, opens ShareActivity with the stored activity details and then clears them.
 */
package com.sylator.android.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.activityplatform.activity.PartyToPayActivity;
import com.sylator.android.activityplatform.activity.ShareActivity;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGActivityStack;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.activity.OrderStatusActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends EGActivity implements IWXAPIEventHandler {
    private static String TAG = "微信支付结果";

    private IWXAPI api;

    private EGHttp mEGHttp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        init();
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent now being handled; without it
        // getIntent would still return the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private void init() {
        mEGHttp = new EGHttpImpl(this, "WXPayEntryActivity");
    }

    @Override
    public void onReq(BaseReq req) {
        EGLoger.i(TAG, "req.openId = " + req.openId);
    }

    @Override
    public void onResp(BaseResp resp) {
        EGLoger.i(TAG, "errCode = " + resp.errCode);
        EGLoger.i(TAG, "errStr = " + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (EGApplication.getInstance().weiXinPay_fromParty) {
                    // 返回活动订单报名页面
                    EGActivityStack.create().finishActivity(PartyToPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_wxpay", true);
                    showAndFinishActivity(mActivity, PartyToPayActivity.class, bundle);
                } else {
                    // 微信商家支付
                    EGActivityStack.create().finishActivity(OrderStatusActivity.class);
                    Intent intent = new Intent();
                    intent.putExtra("book_id", EGApplication.bookId);
                    intent.putExtra("shopName", EGApplication.shopName);
                    intent.putExtra("bookInfo", EGApplication.bookInfo);
                    intent.putExtra("name", EGApplication.name);
                    intent.putExtra("mobile", EGApplication.mobile);
                    // Readers of this intent must use the key padId to get the payment id.
                    intent.putExtra("padId", EGApplication.payId);
                    intent.putExtra("sureTime", EGApplication.sureTime);
                    intent.setClass(this, OrderStatusActivity.class);
                    showActivity(mActivity, intent);
                }
                // Finishing after the next page starts takes this result screen off the back
                // stack.
                finish();
                break;
            default:
                // Every code other than ERR_OK, a user cancel included, shows the same error
                // toast.
                Toast.makeText(this, getResources().getString(R.string.txt_pay_error), Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    private void queryOrderStatus() {
        String url = URLs.ACTIVITY_ORDER_QUERY;
        Map<String, String> params = new HashMap<>();
        // Appending an empty string turns the order id into a string, whatever its type.
        params.put("order_id", EGApplication.party_order_id + "");
        mEGHttp.post(url, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                EGLoger.i("1000", "查询订单 " + EGApplication.party_order_id + " 结果=" + result);
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    // Only status 0 leads on to the share page; any other status, a null parse
                    // result or an error callback does nothing.
                    switch (rm.getS()) {
                        case 0:
                            toShareActivity();
                            break;
                    }
                }
            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void toShareActivity() {
        Intent intent = new Intent();
        intent.setClass(this, ShareActivity.class);
        intent.putExtra("pay_mode", EGApplication.activityPayMode);
        intent.putExtra("activityId", EGApplication.activityId);
        intent.putExtra("activityTitle", EGApplication.activityTitle);
        intent.putExtra("thumbUrl", EGApplication.activityThumbUrl);
        intent.putExtra("activityTime", EGApplication.activityTime);
        intent.putExtra("shopName", EGApplication.activityShopName);
        showAndFinishActivity(mActivity, intent);
        // The activity details are cleared only after the intent is built, so this share reads
        // them once and any later one starts from null values.
        EGApplication.activityId = null;
        EGApplication.activityTitle = null;
        EGApplication.activityThumbUrl = null;
        EGApplication.activityTime = null;
        EGApplication.activityShopName = null;
    }
}

/*
 * Shows a shop's information page from an already loaded ShopDetail and posts error reports about
 * that shop. showContentView creates a new ShopInfoView on every call and hands it the detail.
 * submitErro sends shop_id, corrent_type and content as form fields through an EGHttp POST.
 */
package com.sylator.android.businessplatform.presenter;

import android.widget.Toast;

import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.ShopDetail;
import com.sylator.android.businessplatform.view.ShopInfoView;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ShopInfoPresenter {
    private static final String TAG = "ShopInfoPresenter";
    private EGHttp mEGHttp;

    private EGActivity mEGActivity;
    private ShopInfoView mShopInfoView;

    public ShopInfoPresenter(EGActivity mEGActivity) {
        this.mEGActivity = mEGActivity;
        mEGHttp = new EGHttpImpl(mEGActivity, TAG);

    }

    public void showContentView(ShopDetail mShopDetail) {
        mShopInfoView = new ShopInfoView(mEGActivity, this);
        mShopInfoView.showContent(mShopDetail);
    }

    /**
     * @功能：发送错误请求的接口
     */
    public void submitErro(String shop_id, int corrent_type, String content) {
        String url = URLs.SHOP_REPORTCORRENT;
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("shop_id", shop_id);
        // The number is sent as its decimal text, so 2 becomes "2".
        mMap.put("corrent_type", corrent_type + "");
        mMap.put("content", content);
        mEGHttp.post(url, mMap, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {

                // Status 0 shows the server message in a toast, and 1001 sends the user to login.
                // Any other status, cache updates and network errors produce no feedback.
                ResultMessage rm = new Gson().fromJson(result, ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            Toast.makeText(mEGActivity, message, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                        case 1001:
                            mEGActivity.toLogin();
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
}

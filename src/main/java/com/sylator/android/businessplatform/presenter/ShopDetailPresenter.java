/*
 * Loads one shop's detail and toggles whether the user has collected that shop. getShopDetailData
 * builds a URL from the shop id, the shared coordinates in Constants and an optional activityId
 * extra, then requests it through EGHttp. Both the first response and an updated one end in
 * updateViewUI, which turns the d object into a ShopDetail for the view. collectShop reuses the
 * shop id from the last detail load and the collectStates flag to choose between collect and
 * cancel. On success it flips the flag and evicts the cached detail response. createView must run
 * before any request so the view exists for the callbacks.
 */
package com.sylator.android.businessplatform.presenter;

import android.widget.Toast;

import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.businessplatform.mode.ShopDetail;
import com.sylator.android.businessplatform.view.ShopDetailView;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家详情页面的逻辑判断
 */
public class ShopDetailPresenter {
    private static final String TAG = "ShopDetailPresenter";

    private EGHttp mEGHttp;
    private EGActivity mEGActivity;
    private ShopDetailView mShopDetailView;
    /**
     * URL of the last detail request, kept as the cache key. It is cleared after a successful
     * collect toggle, so the entry is removed only once.
     */
    private String shipDetail_url;
    public ShopDetailPresenter(EGActivity mEGActivity) {
        this.mEGActivity = mEGActivity;
        mEGHttp = new EGHttpImpl(mEGActivity, TAG);
    }

    public void createView() {
        mShopDetailView = new ShopDetailView(mEGActivity, this);
        mShopDetailView.onCreate();

    }

    public ShopDetailView getShopDetailView() {
        return mShopDetailView;
    }

    /**
     * Set by getShopDetailData and read by collectShop. Before any detail load it is null, and the
     * collect URL then carries shop_id=null.
     */
    private String mShopId;

    public void getShopDetailData(String shopId) {
        this.mShopId = shopId;
        final String activityId = mEGActivity.getIntent().getStringExtra("activityId");
        shipDetail_url = URLs.SHOP_DETAIL + "?shop_id=" + shopId + "&lat=" + Constants.lat +
                "&lng=" + Constants.lng + "&activity_id=" + (activityId == null ? "" : activityId);
        EGLoger.i(TAG, shipDetail_url);
        mEGHttp.get(shipDetail_url, false, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                parseJson(result);
            }

            @Override
            public void onUpdateSuccess(String result) {
                EGLoger.i(TAG, "[缓存过期  加载新取到的数据]");
                // An updated response skips the status check in parseJson and goes straight to
                // rendering.
                updateViewUI(result);
            }

            @Override
            public void onError(String msg) {
                EGLoger.e(TAG, "error = " + msg);
                mShopDetailView.showMessage(msg);
            }
        });
    }

    /**
     * Only status 0 renders the detail. Every other status, login codes included, just shows the
     * server message.
     */
    private void parseJson(String result) {
        ResultMessage rm = new Gson().fromJson(new String(result),
                ResultMessage.class);
        if (rm != null) {
            String message = rm.getM();
            switch (rm.getS()) {
                case 0:
                    updateViewUI(result);
                    break;
                default:
                    mShopDetailView.showMessage(message);
                    break;

            }
        }
    }

    // 更新UI
    private void updateViewUI(String result) {
        EGLoger.i(TAG, result);
        try {
            JSONObject jsonObj = new JSONObject(result);
            // getJSONObject throws JSONException when d is missing or not an object. The exception
            // is caught and only printed, leaving the view as it was.
            JSONObject dataObj = jsonObj.getJSONObject("d");
            Gson gson = new Gson();
            ShopDetail mShopDetail = gson.fromJson(dataObj.toString(), ShopDetail.class);
            mShopDetailView.showContent(mShopDetail);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 means not collected and 1 means collected. It can be set through setCollectStates and is
     * flipped after each successful toggle.
     */
    private int collectStates;

    /**
     * 收藏商家
     */
    public void collectShop() {

        // Click tracking runs only when the application's userClick exists, and before the
        // request, so it counts every attempt whatever the outcome.
        if (EGApplication.getInstance().userClick != null) {
            EGApplication.getInstance().userClick.addClick(UserClickDefine.User_Click_Collect_Shop, "shopid=" + mShopId);
        }

        String url = "";
        // With any value other than 0 or 1, url stays empty and the request is still issued.
        switch (getCollectStates()) {
            case 0:
                url = URLs.SHOP_COLLECT + "?shop_id=" + mShopId;
                break;
            case 1:
                url = URLs.SHOP_COLLECT_CANCEL + "?shop_id=" + mShopId;
                break;
        }

        EGLoger.i(TAG, url);
        mEGHttp.get(url, false, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {
                EGLoger.i(TAG, "---" + result + "-----");
                ResultMessage rm = new Gson().fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:// 成功
                            // The state is read again when the response arrives. For example, 0
                            // becomes 1 and the view shows the shop as collected.
                            if (getCollectStates() == 0) {
                                setCollectStates(1);
                                mShopDetailView.colloctSuccess();

                            } else if (collectStates == 1) {
                                setCollectStates(0);
                                mShopDetailView.collectCancleSuccess();

                            }
                            Toast.makeText(mEGActivity, message, Toast.LENGTH_SHORT).show();
                            // Dropping the cached detail response makes the next detail load fetch
                            // the new collected state instead of the cached copy.
                            if (shipDetail_url != null) {
                                mEGHttp.removeCacheByKey(shipDetail_url);
                                shipDetail_url = null;
                            }
                            break;
                        case 1001:
                            // 1001 requests login with that code passed along, while 1002 asks the
                            // view to send the user to complete their info.
                            mEGActivity.toLogin(1001);
                            break;
                        case 1002:
                            mShopDetailView.toCompleteUserInfo();
                            break;
                        default:
                            mShopDetailView.showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                EGLoger.e(TAG, "error = " + msg);
                mShopDetailView.showMessage(msg);
            }

        });

    }

    public int getCollectStates() {
        return collectStates;
    }

    public void setCollectStates(int collectStates) {
        this.collectStates = collectStates;
    }

}

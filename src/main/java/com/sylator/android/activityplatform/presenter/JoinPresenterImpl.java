/*
 * Drives the join screen. It posts a join request, reads the returned order, and either opens the
 * payment screen with activity details taken from JoinView or reports success, then closes the
 * current screen. A server status of 1002 routes to login when no login info is stored, or to
 * completing registration with the stored mobile. It also loads coupons for the activity and
 * applies results from child screens. createView must be called before any request returns, since
 * the callbacks go through joinView.
 */
package com.sylator.android.activityplatform.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.activityplatform.activity.PartyToPayActivity;
import com.sylator.android.activityplatform.view.JoinView;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.Coupons;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinPresenterImpl implements IJoinPresenter {
    private EGHttp mEGHttp;
    private JoinView joinView;
    /**
     * The hosting activity serves as the Context for HTTP and as the base for starting and
     * finishing screens.
     */
    private EGActivity mEGActivity;
    /**
     * Private and not assigned in this class, so it stays 0 and every coupon request asks for the
     * first page.
     */
    private int offset;

    public JoinPresenterImpl(EGActivity context, String tag) {
        this.mEGActivity = context;
        mEGHttp = new EGHttpImpl(context, tag);
    }

    @Override
    public void createView() {
        joinView = new JoinView(mEGActivity, this);
        joinView.onCreate();
    }

    @Override
    public void postJoinData(String url, Map<String, String> params) {
        EGLoger.i("999", params.toString());
        mEGHttp.post(url, params, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();// 后台服务返回结果描述信息
                    switch (rm.getS()) {// 当前请求状态
                        case 0:
                            try {
                                // The raw body is parsed again to reach the "d" object, because
                                // only s and m are read from ResultMessage.
                                JSONObject obj = new JSONObject(result);
                                JSONObject dataObj = obj.getJSONObject("d");
                                int status = dataObj.optInt("order_status");
                                String orderId = dataObj.optString("order_id");
                                // An order_status of 1 opens PartyToPayActivity carrying the order
                                // id and the details the view holds. Any other value, including a
                                // missing one (which optInt reads as 0), calls joinSuccess
                                // instead.
                                if(status == 1){
                                    Intent intent = new Intent();
                                    intent.setClass(mEGActivity, PartyToPayActivity.class);
                                    intent.putExtra("orderId", orderId);
                                    intent.putExtra("pay_mode", joinView.getPayMode());
                                    intent.putExtra("activityId", joinView.getActivityId());

                                    intent.putExtra("activityTitle", joinView.getActivityTitle());
                                    intent.putExtra("thumbUrl", joinView.getThumbUrl());
                                    intent.putExtra("activityTime", joinView.getActivityTime());
                                    intent.putExtra("shopName", joinView.getShopName());
                                    mEGActivity.showActivity(mEGActivity, intent);
                                }else{
                                    joinView.joinSuccess();
                                }
                                // finish runs in both branches, so the join screen closes after
                                // the pay screen is started. If reading "d" throws, the catch
                                // skips finish and the screen stays open with no message.
                                mEGActivity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            break;
                        // When LoginStatus has no stored info the user is sent to login. Otherwise
                        // the stored mobile number is passed in a Bundle to toCompleteLightRegist.
                        case 1002:
                            MineInfo info = LoginStatus.getLoginInfo(mEGActivity);
                            if (info == null) {
                                mEGActivity.toLogin();
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("mobile", info.getMobile());
                                mEGActivity.toCompleteLightRegist(bundle);
                            }

                            break;
                        default:
                            joinView.showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                joinView.showMessage(msg);
            }
        });
    }

    @Override
    public void postShowData(final String url, Map<String, String> params) {
        // A status of 0 only logs the URL and body. Other statuses show the server message, and
        // the empty onError leaves transport errors unreported.
        mEGHttp.post(url, params, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();// 后台服务返回结果描述信息
                    switch (rm.getS()) {// 当前请求状态
                        case 0:
                            EGLoger.i("aaa", url);
                            EGLoger.i("aaa", result);

                            break;
                        default:
                            joinView.showMessage(message);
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


    //    提取活动抵用券
    public void getValidcoupon(final String activityId) {
        // The limit is fixed at 20 and activityId is appended as given. For example, activityId
        // "15" with offset 0 yields VALIDCOUPON + "?activity_id=15&offset=0&limit=20".
        final String url = URLs.VALIDCOUPON + "?activity_id="
                + activityId + "&offset="+offset+"&limit="+ 20;

        EGLoger.i("888", url);
        mEGHttp.get(url, false, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                EGLoger.i("888", result);
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();// 后台服务返回结果描述信息
                    switch (rm.getS()) {// 当前请求状态
                        case 0:
                            try {
                                JSONObject obj = new JSONObject(result);
                                JSONObject dataObj = obj.getJSONObject("d");
                                // optInt yields 0 if all_coupon_num is absent, and that count is
                                // passed to showCardCount alongside the parsed list.
                                int totalCard = dataObj.optInt("all_coupon_num");

//                              设置转换类型
                                Type listType = new TypeToken<List<Coupons>>() {
                                }.getType();
//                              创建Gson对象
                                Gson gson = new Gson();
                                // optString returns "" when "coupons" is missing, and Gson returns
                                // null for empty input, so showCardCount may receive a null list.
                                List<Coupons> list = gson.fromJson(dataObj.optString("coupons"), listType);
                                joinView.showCardCount(totalCard, list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            joinView.showMessage(message);
                            break;
                    }
                }

            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                joinView.showMessage(msg);
            }
        });
    }


    /**
     * Acts only on RESULT_OK and dispatches on the request code used to start the child screen.
     * Code 0 reports backSuccess, codes 1 and 2 set the validated mobile text, and code 3 applies
     * a chosen coupon.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    joinView.backSuccess();
                    break;
                case 1:
                case 2:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        String mobile = extras.getString("mobile");
                        joinView.setValidateMobileText(mobile);
                    }
                    break;
                case 3:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        // Both values default to 0 when the extras lack them. couponId is written
                        // straight into the view's field before the discount amount is displayed.
                        int couponId = extras.getInt("couponId", 0);
                        int amount = extras.getInt("amount", 0);
                        EGLoger.i("999", "couponId==" + couponId + " ,amount==" + amount);
                        joinView.couponId = couponId;
                        joinView.showDiscountText(amount);

                    }
                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Drives the order payment screen. It loads an order's payment details for the view, asks the
 * server for payment parameters for the chosen channel and passes them to the Alipay, WeChat or
 * UnionPay SDK, then checks the order status to pick the next screen. getPaymentData stores the
 * order id in EGApplication.party_order_id, and queryOrderStatus and refreshStatus read it back,
 * so a successful getPaymentData must come first. A successful Alipay or UnionPay result posts
 * what=100 to mHandler, which shows a progress dialog and schedules runnable for five seconds
 * later. runnable then calls refreshStatus, which opens ShareActivity on status 0 and
 * PayResultUnknownActivity otherwise.
 */
package com.sylator.android.activityplatform.presenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sylator.android.activityplatform.activity.PayResultUnknownActivity;
import com.sylator.android.activityplatform.activity.ShareActivity;
import com.sylator.android.activityplatform.mode.PartyToPayMode;
import com.sylator.android.activityplatform.view.PartyToPayView;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ToastUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PartyToPayPresenter {

    private PartyToPayView mPartyToPayView;
    private EGActivity mEGActivity;
    private EGHttp mEGHttp;

    /**
     * Builds the HTTP helper under requestTag, then creates and registers the WeChat API object.
     * api is assigned here even though its field is declared further down the class.
     */
    public PartyToPayPresenter(EGActivity egActivity, String requestTag) {
        this.mEGActivity = egActivity;
        mEGHttp = new EGHttpImpl(mEGActivity, requestTag);

        api = WXAPIFactory.createWXAPI(mEGActivity, "WEIXIN_APP_ID_PLACEHOLDER");
        // 将该app注册到微信
        api.registerApp("WEIXIN_APP_ID_PLACEHOLDER");
    }

    /**
     * Must run before any postOrderPay or getPaymentData reply arrives, because those callbacks
     * call mPartyToPayView.
     */
    public void createView() {
        mPartyToPayView = new PartyToPayView(mEGActivity, this);
        mPartyToPayView.onCreate();
    }

    /**
     * Posts order_id to the order pay endpoint. On status s == 0 it parses the "d" object into
     * PartyToPayMode and shows it; any other status shows the server message m.
     */
    public void postOrderPay(String orderId) {
        String url = URLs.ACTIVITY_ORDER_PAY;
        EGLoger.i("999", url);

        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);

        EGLoger.i("999", "" + params.toString());

        mEGHttp.post(url, params, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {
                // The envelope gives status s and message m. The payload under "d" is read
                // separately from the raw JSON below.
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    int errno = rm.getS();
                    switch (errno) {
                        case 0:

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject dataObj = jsonObject.getJSONObject("d");

                                Gson gson = new Gson();
                                PartyToPayMode mPartyToPayMode = gson.fromJson(dataObj.toString(),
                                        PartyToPayMode.class);
                                mPartyToPayView.showRemoteData(mPartyToPayMode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            EGLoger.i("999", result);
                            break;

                        default:
                            mPartyToPayView.showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onUpdateSuccess(String data) {

            }
        });
    }

    /**
     * 微信支付
     */

    private IWXAPI api;

    /**
     * Requests payment parameters, with pay_id choosing the channel. For example, pay_id 2 passes
     * the whole "d" object to parseWxResult, while pay_id 1 passes only its "params" string to
     * Alipay. The int arguments are sent as decimal strings.
     */
    public void getPaymentData(int orderType, final int order_id, int trade_id, final int pay_id) {
        String url = URLs.ACTIVITY_PAYMENT_INDEX;

        Map<String, String> params = new HashMap<String, String>();
        params.put("order_type", orderType + "");
        params.put("order_id", order_id + "");
        params.put("trade_id", trade_id + "");
        params.put("pay_id", pay_id + "");

        EGLoger.i("999", "" + params.toString());

        mEGHttp.post(url, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    int errno = rm.getS();
                    switch (errno) {
                        case 0:
                            EGLoger.i("999", result);
                            // Recorded before dispatching so that the later status queries look up
                            // this order, even if the SDK call fails.
                            EGApplication.party_order_id = order_id;
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject dataObj = jsonObject.getJSONObject("d");

                                // 1: 支付宝, 2: 微信, 3: 银联
                                switch (pay_id) {
                                    case 1:
                                        String params = dataObj.optString("params");
                                        parseWapResult(params);
                                        break;
                                    case 2:
                                        parseWxResult(dataObj);
                                        break;
                                    case 3:
                                        parseUpResult(dataObj);
                                        break;
                                    // An unknown pay_id starts no payment.
                                    default:
                                        break;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        default:
                            mPartyToPayView.showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onError(String message) {
                mPartyToPayView.showMessage(message);
            }

            @Override
            public void onUpdateSuccess(String data) {

            }
        });
    }

    /***************************
     * 支付宝支付
     *************************/
    private void parseWapResult(String params) {
        // PayTask.pay blocks until the payment finishes, so it runs on an AsyncTask worker. The
        // result comes back only through mHandler.
        new AliPayTask().execute(params);
    }

    private class AliPayTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            PayTask alipay = new PayTask(mEGActivity);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(params[0]);

            // 从结果中取出 resultStatus 和 memo
            String prefix = "resultStatus={";
            // Takes the status between "resultStatus={" and "};memo=". For
            // "resultStatus={9000};memo={}...", the start is 0 + 14 = 14, the end is 18, and the
            // status is "9000".
            int imemoStart = result.indexOf("resultStatus=");
            imemoStart += prefix.length();
            int imemoEnd = result.indexOf("};memo=");
            String status = result.substring(imemoStart, imemoEnd);

            int resultEnd = result.indexOf("};result=");
            // The memo is the text from just after "};memo=" up to "};result=", with "{" removed.
            imemoEnd += "};memo=".length();
            String errMag = result.substring(imemoEnd, resultEnd).replace("{", "");
            Message msg = new Message();
            // Only "9000" counts as success and becomes what=100. Any other status becomes
            // what=-100 with the memo in obj, and mHandler takes no action for that code.
            if ("9000".equals(status)) {
                msg.what = 100;
            } else {
                msg.what = -100;
                msg.obj = errMag;
            }
            // mHandler belongs to the looper of the thread that built the presenter, so
            // handleMessage runs there and not on this worker.
            mHandler.sendMessage(msg);
            return null;
        }
    }

    /***************************
     * 微信支付
     *************************/
    private class WeixinTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... rq) {

            // The flag is set in EGApplication before the request is sent.
            EGApplication.getInstance().weiXinPay_fromParty = true;

            PayReq req = (PayReq) rq[0];
            //在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
            api.sendReq(req);

            return null;
        }
    }

    /**
     * The PayReq is built from seven string fields of "d". If any one is missing, getString
     * throws, the exception is printed, and no request is sent.
     */
    private void parseWxResult(JSONObject dataObj) {
        // 判断当前版本是否支持微信支付
        boolean payParam = true;
        if (!api.isWXAppInstalled()) { // 未安装微信
            ToastUtil.showToast(mEGActivity, "请先下载并安装微信", Toast.LENGTH_SHORT);
        } else {
            // Compares the supported API level reported by WeChat against 0x22000001.
            if (api.getWXAppSupportAPI() < 0x22000001) { // 微信版本太低
                payParam = false;
            }
            if (payParam) {
                try {
                    PayReq req = new PayReq();
                    req.appId = dataObj.getString("appid");
                    req.partnerId = dataObj.getString("partnerid");
                    req.prepayId = dataObj.getString("prepayid");
                    req.nonceStr = dataObj.getString("noncestr");
                    req.timeStamp = dataObj.getString("timestamp");
                    req.packageValue = dataObj.getString("package");
                    req.sign = dataObj.getString("sign");
                    EGLoger.i("999", "微信请求支付参数 = appId=" + req.appId + ",partnerId=" + req.partnerId
                            + ",prepayId=" + req.prepayId + ",nonceStr=" + req.nonceStr + ",timeStamp="
                            + req.timeStamp + ",packageValue=" + req.packageValue + ",sign=" + req.sign);
                    //此处开启异步线程执行微信支付操作
                    new WeixinTask().execute(req);
                } catch (Exception e) { // 接口异常
                    e.printStackTrace();
                }
            } else { // 微信版本太低
                ToastUtil.showToast(mEGActivity, "请先下载最新版的微信", Toast.LENGTH_SHORT);
            }
        }
    }

    /***************************
     * 银联支付
     *************************/
    private void parseUpResult(JSONObject dataObj) {
        String str = dataObj.optString("params");
        String mode = dataObj.optString("mode");
        // Launches the UnionPay payment activity with the server's "params" and "mode". optString
        // gives empty strings when either key is absent.
        UPPayAssistEx.startPayByJAR(mEGActivity, PayActivity.class, null, null, str, mode);
    }

    /**
     * Reads the UnionPay "pay_result" extra, ignoring case. "success" takes the same what=100 path
     * as an Alipay success, "fail" shows a toast, and "cancel" or any other value does nothing. An
     * empty value is only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String str = data.getExtras().getString("pay_result");
        if (!TextUtils.isEmpty(str)) {
            if (str.equalsIgnoreCase("success")) {
                Message msg = new Message();
                msg.what = 100;
                mHandler.sendMessage(msg);
            } else if (str.equalsIgnoreCase("fail")) {
                Toast.makeText(mEGActivity, "支付失败", Toast.LENGTH_SHORT).show();
            } else if (str.equalsIgnoreCase("cancel")) {
                // 交易取消, 不做处理
            }
        } else {
            EGLoger.i("999", "银联支付失败");
        }

    }

    /**
     * Codes 100 and 200 both start the delayed status check. Code -1 shows a network error dialog.
     * Code -100 and every other code are ignored.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                case 100:
                    mEGHttp.startProgressDialog();
                    // After 5000 ms, runnable closes this dialog and queries the order.
                    // refreshStatus cancels any still-pending runnable once it gets a reply.
                    timeHandler.postDelayed(runnable, 5000);
                    break;
                case -100:
                    break;
                case -1:
                    AlertDialog.Builder builder = new AlertDialog.Builder(mEGActivity);
                    builder.setTitle("错误提示");
                    builder.setMessage("网络连接失败,请重试!");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Queries the stored order id. Status 0 opens the share screen and any other status opens the
     * unknown-result screen; network errors are ignored. Unlike refreshStatus, it does not change
     * the progress dialog setting or the scheduled runnable.
     */
    public void queryOrderStatus() {
        String url = URLs.ACTIVITY_ORDER_QUERY;

        Map<String, String> params = new HashMap<>();
        params.put("order_id", EGApplication.party_order_id + "");

        mEGHttp.post(url, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                EGLoger.i("1000", "查询订单 " + EGApplication.party_order_id + " 结果=" + result);
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    int errno = rm.getS();
                    switch (errno) {
                        case 0:
                            toShareActivity();
                            break;

                        default:
                            toPayResultUnknownActivity();
                            break;
                    }
                }
            }

            @Override
            public void onUpdateSuccess(String data) {

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Copies the cached activity details from EGApplication into the intent, then clears every one
     * except activityPayMode. A second call would therefore pass nulls for the cleared fields.
     */
    public void toShareActivity() {
        Intent intent = new Intent();
        intent.setClass(mEGActivity, ShareActivity.class);
        intent.putExtra("pay_mode", EGApplication.activityPayMode);
        intent.putExtra("activityId", EGApplication.activityId);
        intent.putExtra("activityTitle", EGApplication.activityTitle);
        intent.putExtra("thumbUrl", EGApplication.activityThumbUrl);
        intent.putExtra("activityTime", EGApplication.activityTime);
        intent.putExtra("shopName", EGApplication.activityShopName);
        mEGActivity.showAndFinishActivity(mEGActivity, intent);

        // The intent already holds the values, so clearing the static fields does not change what
        // ShareActivity receives.
        EGApplication.activityId = null;
        EGApplication.activityTitle = null;
        EGApplication.activityThumbUrl = null;
        EGApplication.activityTime = null;
        EGApplication.activityShopName = null;
    }

    private void toPayResultUnknownActivity() {
        mEGActivity.showAndFinishActivity(mEGActivity, PayResultUnknownActivity.class);
    }

    /**
     * timeHandler and runnable together form the delayed order check that mHandler schedules.
     */
    final Handler timeHandler = new Handler();
    // 等待超时后停止进度框并查询订单状态
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mEGHttp.stopProgressDialog();

            refreshStatus(false);
        }
    };

    public void stopCountTime() {
        mPartyToPayView.stopCountTime();
    }

    /**
     * Runs the same order query as queryOrderStatus, but it also shows a toast and goes to the
     * unknown-result screen on failure or error. When runnable calls it with false, no second
     * dialog appears during the query.
     */
    private void refreshStatus(boolean showProgressDialog) {
        String url = URLs.ACTIVITY_ORDER_QUERY;

        Map<String, String> params = new HashMap<>();
        params.put("order_id", EGApplication.party_order_id + "");

        // This setting is made on the shared mEGHttp that every request from this presenter uses.
        mEGHttp.setShowProgressDialog(showProgressDialog);
        mEGHttp.post(url, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                // Cancels a scheduled check, so a reply to a direct call does not start another
                // query five seconds later.
                timeHandler.removeCallbacks(runnable);

                EGLoger.i("1000", "查询订单 " + EGApplication.party_order_id + " 结果=" + result);
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    int errno = rm.getS();
                    switch (errno) {
                        case 0:
                            toShareActivity();
                            break;

                        default:
                            ToastUtil.showToast(mEGActivity, message, Toast.LENGTH_SHORT);
                            toPayResultUnknownActivity();
                            break;
                    }
                }
            }

            @Override
            public void onUpdateSuccess(String data) {

            }

            @Override
            public void onError(String msg) {
                ToastUtil.showToast(mEGActivity, msg, Toast.LENGTH_SHORT);
                toPayResultUnknownActivity();
            }
        });
    }
}

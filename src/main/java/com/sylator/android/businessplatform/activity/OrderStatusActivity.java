/*
 * Shows the result of a booking and, when the booking has a price, lets the user pay it by Alipay,
 * WeChat or UnionPay. The order details come in as intent extras. showContent then picks the paid
 * layout (price above zero) or the free layout, and the free layout also asks the server for the
 * confirmation text. The chosen method is kept in pay_code: Alipay is fetched and paid on an
 * AsyncTask, while WeChat and UnionPay get their parameters from one GET and hand them to their
 * SDKs. Payment outcomes reach mHandler as message codes, where 100 or 200 switches the screen to
 * the paid state and reloads the confirmation text.
 */
package com.sylator.android.businessplatform.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.view.RoundImageView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.NetTool;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.volley.VolleySingleton;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态页面
 *
 */
public class OrderStatusActivity extends EGActivity implements
        View.OnClickListener {

    private static final String TAG = "OrderStatusActivity";
    private EGHttp mEGHttp;

    private ImageLoader mImageLoader;

    private TextView titleText;

    private TextView status_shop_text;

    private TextView status_time_text;

    private TextView status_user_name;
    private TextView status_user_mobile;
    private View user_info;

    private TextView order_text;

    /**
     * Order amount from the "price" extra, 0 when absent; a value above zero selects the paid
     * layout, and the free path resets it to 0.
     */
    private float price;

    private View price_layout;

    private TextView order_price;

    private TextView sure_to_pay;
    private View pay_order;
    private View order_sure;

    private TextView order_show_content;

    private TextView view_order;

    /**
     * Fallback text for the confirmation area when the server returns an empty message; it is also
     * copied into EGApplication before a WeChat payment.
     */
    private String sureTime;

    /**
     * Booking id from the "book_id" extra, 0 when absent. It is sent to the confirmation-text
     * request, passed to OrderDetailActivity and stored in EGApplication before a WeChat payment.
     */
    private int book_id;

    // 微信支付
    private IWXAPI api;

    private View wappay_layout;
    private View wxpay_layout;
    private View uppay_layout;
    private ImageView wappay_right_ico;
    private ImageView wxpay_right_ico;
    private ImageView uppay_right_ico;
    private String shopName;
    private String bookInfo;
    private String name;
    private String mobile;
    /**
     * Read from the extra keyed "padId" and sent as pay_id in every payment request URL.
     */
    private int payId;

    /**
     * Selected payment method, one of "alipay", "weixin" or "unionpay". initView sets it to
     * "alipay", and pay() branches on it.
     */
    private String pay_code = "";
    private View order_staff_layout;
    private RoundImageView staff_ico;
    private TextView staff_name;
    /**
     * Only used after a successful payment, when mHandler shows the staff section if this URL is
     * non-empty.
     */
    private String staffUrl;
    private String staffName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_status);
        mImageLoader = VolleySingleton.getInstance(mActivity).getImageLoader();
        book_id = getIntent().getIntExtra("book_id", 0);
        api = WXAPIFactory.createWXAPI(this, "your_weixin_app_id");
        api.registerApp("your_weixin_app_id");
        // Used for the confirmation-text request and for the WeChat and UnionPay parameter
        // request; Alipay goes through NetTool instead.
        mEGHttp = new EGHttpImpl(mActivity, TAG);

        shopName = getIntent().getStringExtra("shopName");
        bookInfo = getIntent().getStringExtra("bookInfo");
        name = getIntent().getStringExtra("name");
        mobile = getIntent().getStringExtra("mobile");
        price = getIntent().getFloatExtra("price", 0);
        payId = getIntent().getIntExtra("padId", 0);
        sureTime = getIntent().getStringExtra("sureTime");

        staffUrl = getIntent().getStringExtra("staffUrl");
        staffName = getIntent().getStringExtra("staffName");

        // The extras must be read first, and initView must run before showContent, because
        // showContent writes into the views that initView finds.
        initTitleBar();
        initView();
        showContent();
    }

    private void initTitleBar() {
        TitlebarHelper.TitleBarInit(mActivity, getResources().getString(
                R.string.txt_order_saved));
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.titlebar_titile);
        status_shop_text = (TextView) findViewById(R.id.status_shop_text);
        status_time_text = (TextView) findViewById(R.id.status_time_text);
        order_staff_layout = findViewById(R.id.order_staff_layout);
        staff_ico = (RoundImageView) findViewById(R.id.staff_ico);
        staff_name = (TextView) findViewById(R.id.staff_name);
        user_info = findViewById(R.id.user_info);
        status_user_name = (TextView) findViewById(R.id.status_user_name);
        status_user_mobile = (TextView) findViewById(R.id.status_user_mobile);

        order_show_content = (TextView) findViewById(R.id.order_show_content);

        order_price = (TextView) findViewById(R.id.order_price);
        order_text = (TextView) findViewById(R.id.order_text);
        view_order = (TextView) findViewById(R.id.view_order);
        view_order.setOnClickListener(this);
        sure_to_pay = (TextView) findViewById(R.id.sure_to_pay);
        sure_to_pay.setOnClickListener(this);
        order_sure = findViewById(R.id.order_sure);
        pay_order = findViewById(R.id.pay_order);
        price_layout = findViewById(R.id.price_layout);

        wappay_layout = findViewById(R.id.wappay_layout);
        wappay_layout.setOnClickListener(this);
        wxpay_layout = findViewById(R.id.wxpay_layout);
        wxpay_layout.setOnClickListener(this);
        uppay_layout = findViewById(R.id.uppay_layout);
        uppay_layout.setOnClickListener(this);
        wappay_right_ico = (ImageView) findViewById(R.id.wappay_right_ico);
        wxpay_right_ico = (ImageView) findViewById(R.id.wxpay_right_ico);
        uppay_right_ico = (ImageView) findViewById(R.id.uppay_right_ico);
        // Makes Alipay the default choice, so pay_code is "alipay" and its icon is checked when
        // the screen opens.
        setWapaySelected();

    }

    /**
     * A null extra leaves the layout's own text in that view.
     */
    private void showContent() {
        if (shopName != null) {
            status_shop_text.setText(shopName);
        }
        if (bookInfo != null) {
            status_time_text.setText(bookInfo);
        }
        if (name != null) {
            status_user_name.setText(name);
        }
        if (mobile != null) {
            status_user_mobile.setText(mobile);
        }
        EGLoger.i("222", "price来了==" + price);
        if (price > 0) {// 金额大于0才显示支付按钮
            titleText.setText(getResources().getString(
                    R.string.txt_order_pay));
            pay_order.setVisibility(View.VISIBLE);

            viewOrder();
        } else {
            titleText.setText(getResources().getString(
                    R.string.txt_order_save_shop));
            viewFreeOrder();
        }
    }

    /**
     * Formats the price to two decimals, so 12.5 becomes "12.50元", and shows the pay button in
     * place of the view-order link and confirmation area. mHandler calls this again after payment
     * and then switches the two buttons back.
     */
    private void viewOrder() {
        price_layout.setVisibility(View.VISIBLE);
        order_price.setText(String.format("%.2f", price) + "元");
        order_sure.setVisibility(View.GONE);
        view_order.setVisibility(View.GONE);
        sure_to_pay.setVisibility(View.VISIBLE);
    }

    /**
     * Used when price is zero or negative. It sets price to 0 so a negative extra is not kept,
     * hides the payment options and fetches the confirmation text.
     */
    private void viewFreeOrder() {
        price = 0.00f;
        price_layout.setVisibility(View.GONE);
        order_sure.setVisibility(View.VISIBLE);
        pay_order.setVisibility(View.GONE);
        view_order.setVisibility(View.VISIBLE);
        sure_to_pay.setVisibility(View.GONE);

        getOrderSureTime();
    }

    @Override
    public void onClick(View v) {
        // The three payment rows act as one single choice: the tapped row's icon gets
        // btn_agree_sel, the other two get btn_agree, and pay_code is set to match.
        switch (v.getId()) {
            case R.id.wappay_layout:
                setWapaySelected();
                break;
            case R.id.wxpay_layout:
                wappay_right_ico.setImageResource(0);
                wappay_right_ico.setImageResource(R.drawable.btn_agree);
                wxpay_right_ico.setImageResource(0);
                wxpay_right_ico.setImageResource(R.drawable.btn_agree_sel);
                uppay_right_ico.setImageResource(0);
                uppay_right_ico.setImageResource(R.drawable.btn_agree);
                pay_code = "weixin";
                break;
            case R.id.uppay_layout:
                wappay_right_ico.setImageResource(0);
                wappay_right_ico.setImageResource(R.drawable.btn_agree);
                wxpay_right_ico.setImageResource(0);
                wxpay_right_ico.setImageResource(R.drawable.btn_agree);
                uppay_right_ico.setImageResource(0);
                uppay_right_ico.setImageResource(R.drawable.btn_agree_sel);
                pay_code = "unionpay";
                break;
            case R.id.view_order: // 查看订单 跳转订单详情
                Bundle bundle = new Bundle();
                bundle.putInt("book_id", book_id);
                showActivity(mActivity, OrderDetailActivity.class, bundle);
                break;
            case R.id.sure_to_pay: // 立即支付
                // An empty or whitespace-only pay_code shows a prompt to choose a method instead
                // of starting a payment.
                if ("".equals(pay_code) || pay_code.trim().length() == 0) {
                    Toast.makeText(mActivity, R.string.txt_order_choice_pay,
                            Toast.LENGTH_SHORT).show();
                } else {
                    pay();
                }
                break;
        }
    }

    private void setWapaySelected() {
        wappay_right_ico.setImageResource(0);
        wappay_right_ico.setImageResource(R.drawable.btn_agree_sel);
        wxpay_right_ico.setImageResource(0);
        wxpay_right_ico.setImageResource(R.drawable.btn_agree);
        uppay_right_ico.setImageResource(0);
        uppay_right_ico.setImageResource(R.drawable.btn_agree);
        pay_code = "alipay";
    }

    // 阿里支付
    private void alipay() {
        EGLoger.i(TAG, "--------支付宝支付-------");
        // The query holds mobile=1, the selected pay_code and payId; for example, payId 57 gives
        // SHOP_ORDER_PAY + "?mobile=1&pay_code=alipay&pay_id=57".
        String url = URLs.SHOP_ORDER_PAY + "?mobile=1&" + "pay_code=" + pay_code
                + "&pay_id=" + payId;
        EGLoger.i(TAG, url);
        // Runs the fetch and PayTask.pay off the main thread; the outcome comes back through
        // mHandler.
        AliPayTask task = new AliPayTask();
        task.execute(url, pay_code);
    }

    // 微信支付
    private void weixinPay(PayReq payReq) {
        // Hands the request to weixinTask, which stores the order in EGApplication before sending
        // the request to WeChat.
        weixinTask task = new weixinTask();
        task.execute(payReq);
    }

    // 按所选方式支付（支付宝、微信、银联）
    private void pay() {
        if ("alipay".equals(pay_code)) {
            alipay();
        } else {
            // WeChat and UnionPay share this request; the "d" object of the reply carries the
            // parameters for the chosen method.
            String url = URLs.SHOP_ORDER_PAY + "?mobile=1&" + "pay_code="
                    + pay_code + "&pay_id=" + payId;
            EGLoger.i(TAG, url);
            mEGHttp.get(url, false, new OnRequestListener() {
                @Override
                public void onUpdateSuccess(String msg) {
                }

                @Override
                public void onSuccess(String result) {
                    EGLoger.i(TAG, "支付结果=" + result);
                    // The reply is parsed twice: Gson gives errNo and message through
                    // ResultMessage, then org.json reads the "d" object.
                    ResultMessage rm = new Gson().fromJson(new String(result),
                            ResultMessage.class);
                    if (rm == null) {
                        return;
                    }

                    String message = rm.getM();
                    int errNo = rm.getS();

                    // Only errNo 0 goes on to a payment SDK; any other value shows the server's
                    // message as a toast.
                    switch (errNo) {
                        case 0:
                            try {
                                JSONObject jsonData = new JSONObject(result);
                                JSONObject dataObj = jsonData.getJSONObject("d");
                                if ("weixin".equals(pay_code)) {
                                    boolean isPaySupported = false;
                                    if (!api.isWXAppInstalled()) {
                                        ToastUtil.showToast(mActivity,
                                                "请先下载并安装微信", Toast.LENGTH_SHORT);
                                        // This break leaves the switch, so no payment starts when
                                        // WeChat is not installed.
                                        break;
                                    }
                                    // 微信客户端支持支付的最低 API 版本
                                    if (api.getWXAppSupportAPI() >= 570425345) {
                                        isPaySupported = true;
                                    }
                                    if (isPaySupported) {
                                        // Each PayReq field is copied from the matching key of
                                        // "d". getString throws JSONException if a key is missing,
                                        // and the catch below only prints it.
                                        PayReq payReq = new PayReq();
                                        payReq.appId = dataObj
                                                .getString("appid");
                                        payReq.partnerId = dataObj
                                                .getString("partnerid");
                                        payReq.prepayId = dataObj
                                                .getString("prepayid");
                                        payReq.nonceStr = dataObj
                                                .getString("noncestr");
                                        payReq.timeStamp = dataObj
                                                .getString("timestamp");
                                        payReq.packageValue = dataObj
                                                .getString("package");
                                        payReq.sign = dataObj.getString("sign");
                                        EGLoger.i(TAG, "请求支付参数 = "
                                                + "appId=" + payReq.appId
                                                + ",partnerId=" + payReq.partnerId
                                                + ",prepayId=" + payReq.prepayId
                                                + ",nonceStr=" + payReq.nonceStr
                                                + ",timeStamp=" + payReq.timeStamp
                                                + ",packageValue=" + payReq.packageValue
                                                + ",sign=" + payReq.sign);
                                        weixinPay(payReq);
                                    } else {
                                        ToastUtil.showToast(mActivity,
                                                "请先下载最新版的微信",
                                                Toast.LENGTH_SHORT);
                                    }
                                } else if ("unionpay".equals(pay_code)) {
                                    // optString returns an empty string for a missing param or
                                    // mode, so the UnionPay SDK is still started; its result
                                    // arrives in onActivityResult.
                                    String tn = dataObj.optString("param");

                                    EGLoger.i(TAG, pay_code + " 支付结果=" + tn);
                                    UPPayAssistEx.startPayByJAR(mActivity,
                                            PayActivity.class, null, null, tn,
                                            dataObj.optString("mode"));
                                }
                            } catch (JSONException e) {
                                // A malformed "d" only prints the stack trace, and the user sees
                                // no message.
                                e.printStackTrace();
                            }
                            break;
                        default:
                            Toast.makeText(mActivity, message,
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

                @Override
                public void onError(final String msg) {
                    // Wraps the error text as a reply with -1 and an empty "d", so onSuccess
                    // reaches its default branch and shows the text as a toast. For example, msg
                    // "timeout" gives {"s": -1,"m":"timeout","d":[]}.
                    String result = "{\"s\": -1,\"m\":\"" + msg + "\",\"d\":[]}";
                    onSuccess(result);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("pay_result");
            EGLoger.i(TAG, "银联支付结果====" + result);
            if (result.equalsIgnoreCase("success")) {
                Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                Message msg = new Message();
                msg.what = 100;
                mHandler.sendMessage(msg);
            } else if (result.equalsIgnoreCase("fail")) {
                Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
            } else if (result.equalsIgnoreCase("cancel")) {
            }
        }
    }

    /**
     * Runs in the background: it clears weiXinPay_fromParty, copies the order details into static
     * EGApplication fields and then sends the PayReq through api. Nothing here posts to mHandler,
     * so this screen does not switch to the paid state by itself after a WeChat payment.
     */
    private class weixinTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            EGApplication.getInstance().weiXinPay_fromParty =false;
            PayReq payReq = (PayReq) params[0];
            EGApplication.bookId = book_id;
            EGApplication.shopName = shopName;
            EGApplication.bookInfo = bookInfo;
            EGApplication.name = name;
            EGApplication.mobile = mobile;
            EGApplication.payId = payId;
            EGApplication.sureTime = sureTime;
            api.sendReq(payReq);
            return null;
        }
    }

    /**
     * 支付宝支付
     */
    private class AliPayTask extends AsyncTask<String, Void, Integer> {

        /**
         * Fetches the order reply with a 120-second timeout and passes its order string to
         * PayTask.pay, which blocks until the Alipay flow returns a result. Every path ends by
         * posting exactly one Message to mHandler.
         */
        @Override
        protected Integer doInBackground(String... params) {
            // msg.what stays 0 when the reply is empty, and mHandler has no case for 0, so nothing
            // is shown.
            Message msg = new Message();
            try {
                String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
                        "UTF-8", 120 * 1000);
                if (!TextUtils.isEmpty(jsonResult)) {
                    ResultMessage rm = new Gson().fromJson(
                            new String(jsonResult), ResultMessage.class);
                    if (rm == null) {
                        msg.what = -1;
                    } else {
                        String message = rm.getM();
                        int errNo = rm.getS();

                        switch (errNo) {
                            case 0:
                                JSONObject jsonData = new JSONObject(jsonResult);
                                JSONObject dataObj = jsonData.getJSONObject("d");
                                // The order string handed to Alipay is the "param" field of "d".
                                String payInfo = dataObj.optString("param");

                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(mActivity);
                                // 调用支付接口，获取支付结果
                                String payResultPal = alipay.pay(payInfo);

                                // The status is the text between "resultStatus={" and "};memo=";
                                // for example, "resultStatus={9000};memo={};result={}" yields
                                // "9000".
                                String memoStr = "resultStatus={";
                                // 支付状态
                                String rstatus = payResultPal.substring(
                                        payResultPal.indexOf("resultStatus=")
                                                + memoStr.length(),
                                        payResultPal.indexOf("};memo="));

                                String memoKey = "};memo=";
                                String resultKey = "};result=";
                                // memo is the text between "};memo=" and "};result=" with every
                                // "{" removed. For example,
                                // "resultStatus={1234};memo={busy};result={}" gives rstatus "1234"
                                // and memo "busy".
                                String memo = payResultPal.substring(payResultPal
                                                .indexOf(memoKey) + memoKey.length(),
                                        payResultPal.indexOf(resultKey)).replace(
                                        "{", "");
                                // Only "9000" counts as success (code 100); any other status posts
                                // -100 with the memo for mHandler to show.
                                if ("9000".equals(rstatus)) {
                                    msg.what = 100;
                                } else {
                                    msg.what = -100;
                                    msg.obj = memo;
                                }
                                break;
                            default:
                                // A non-zero server status is posted as the message code itself,
                                // with the server's message in obj. mHandler acts on it only when
                                // it equals 100, 200, -1 or -100.
                                msg.what = rm.getS();
                                msg.obj = message;
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including a network failure or a pay result without the expected
                // markers, becomes code -1 and shows the network-error dialog.
                msg.what = -1;
                e.printStackTrace();
            }
            // mHandler was created with the activity on the main thread, so handleMessage updates
            // the views there and not on this worker thread.
            mHandler.sendMessage(msg);
            return null;
        }
    }

    /**
     * Asks the server for the confirmation text of book_id; it is called for free orders and again
     * after a successful payment.
     */
    private void getOrderSureTime() {
        String url = URLs.ORDER_GETSURETIME + "?book_id=" + book_id;

        mEGHttp.get(url, false, new OnRequestListener() {
            @Override
            public void onUpdateSuccess(String msg) {
            }

            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result),
                        ResultMessage.class);
                if (rm == null) {
                    return;
                }
                int errNo = rm.getS();
                String message = rm.getM();
                switch (errNo) {
                    case 0:
                        order_sure.setVisibility(View.VISIBLE);
                        // d is shown through toString, and an empty result falls back to the
                        // sureTime extra.
                        String okMsg = rm.getD().toString();
                        EGLoger.i("aaaaa", "okMsg====" + okMsg);
                        if (!TextUtils.isEmpty(okMsg)) {
                            order_show_content.setText(okMsg);
                        } else {
                            order_show_content.setText(sureTime);
                        }
                        break;
                    // Codes 1001 and 1003 both send the user to login; other non-zero codes show
                    // the server's message as a toast.
                    case 1001:
                        toLogin();
                        break;
                    case 1003:
                        toLogin();
                        break;
                    default:
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Turns payment outcomes from AliPayTask and onActivityResult into screen changes on the main
     * thread: 100 and 200 mean success, -1 shows an error dialog, and -100 shows the Alipay memo.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:// 支付成功
                case 200:
                    titleText.setText(getResources().getString(
                            R.string.txt_order_saved));
                    order_text.setText(getResources().getString(
                            R.string.txt_order_price_success));
                    // The staff section is shown only when a staff image URL came with the intent,
                    // and the name is set only if it is present too.
                    if (!TextUtils.isEmpty(staffUrl)) {
                        order_staff_layout.setVisibility(View.VISIBLE);
                        mImageLoader.get(staffUrl, new ImageLoader.ImageListener() {
                            public void onErrorResponse(VolleyError arg0) {
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response,
                                                   boolean arg1) {
                                // Volley can call onResponse before the image has loaded, with a
                                // null bitmap, so both checks are needed before the bitmap is set.
                                if (response != null) {
                                    Bitmap bitmap = response.getBitmap();
                                    if (bitmap != null) {
                                        staff_ico
                                                .setImageBitmap(bitmap);
                                    }
                                }
                            }
                        });

                        if (!TextUtils.isEmpty(staffName)) {
                            staff_name.setText(staffName);
                        }
                    }
                    user_info.setVisibility(View.VISIBLE);
                    Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                    pay_order.setVisibility(View.GONE);

                    // viewOrder shows the price but also hides view_order and shows sure_to_pay,
                    // so the next two lines must come after it to leave only the view-order link.
                    viewOrder();
                    view_order.setVisibility(View.VISIBLE);
                    sure_to_pay.setVisibility(View.GONE);
                    // Reloads the confirmation text now that the order is paid.
                    getOrderSureTime();
                    break;
                case -1:
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("错误提示");
                    builder.setMessage("网络连接失败,请重试!");
                    builder.setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    break;
                case -100:
                    // obj holds the Alipay memo posted with code -100; an empty memo shows
                    // nothing.
                    String memo = msg.obj.toString();
                    if (!TextUtils.isEmpty(memo)) {
                        Toast.makeText(mActivity, memo, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
            }
        }
    };
}

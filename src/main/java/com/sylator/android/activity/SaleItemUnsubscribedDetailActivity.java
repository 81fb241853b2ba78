/*
 * Shows the details of one unsubscribed order, built entirely from string extras on the launching
 * Intent. onCreate runs four steps in order. init reads the extras into the String fields, turns
 * the status code into a label and formats the price. initViews looks up the widgets, initEvents
 * makes the back layout close the screen, and setData copies the prepared strings into the
 * widgets.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.util.NumFormatConvert;
import com.loopj.android.image.SmartImageView;

/**
 * 订单管理退订详情
 */
public class SaleItemUnsubscribedDetailActivity extends Activity {
    private TextView shopName;//夜店名
    private TextView status;//退订状态
    private TextView userName;// 用户名称
    private TextView seats;// 退订的人数
    private TextView bookTime;// 预定时间
    private TextView unsubscribeTime;// 退订时间
    private TextView price;// 金额
    private TextView orderCode;// 订单号

    private SmartImageView userView;// 用户头像

    private LinearLayout back;// 返回按钮布局

    private String shopNameStr;//夜店名
    private String orderStatusStr;//退订状态
    private String userViewStr;// 用户头像链接
    private String userNameStr;// 用户名称
    private String seatsStr;// 购买的人数
    private String bookTimeStr;// 预定时间
    private String unsubscribeTimeStr;// 退订时间
    private String priceStr;// 总额
    private String phoneNumStr; // 手机号
    private String orderCodeStr; // 订单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salemanage_item_unsubscribed_detail);

        init();
        initViews();
        initEvents();
        // setData has to run last, because it reads the fields that init fills and writes into the
        // views that initViews finds; running it earlier would call setText on null view
        // references.
        setData();
    }

    protected void initViews() {

        shopName = (TextView) findViewById(R.id.salemanage_item_orderid_head);
        // The status label is placed in the view with id billtopay_item_orderid_ordercode, while
        // the order number goes into salemanage_item_ordercode_head.
        status = (TextView) findViewById(R.id.billtopay_item_orderid_ordercode);
        userView = (SmartImageView) findViewById(R.id.salemanage_item_account_image);
        userName = (TextView) findViewById(R.id.salemanage_item_account_name);
        seats = (TextView) findViewById(R.id.salemanage_item_seat);
        bookTime = (TextView) findViewById(R.id.salemanage_item_booktime);
        unsubscribeTime = (TextView) findViewById(R.id.salemanage_item_time);
        price = (TextView) findViewById(R.id.salemanage_item_price);
        back = (LinearLayout) findViewById(R.id.salemanage_back_layout);
        orderCode = (TextView) findViewById(R.id.salemanage_item_ordercode_head);
    }

    protected void initEvents() {

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SaleItemUnsubscribedDetailActivity.this.finish();
            }
        });
    }

    protected void init() {
        shopNameStr = getIntent().getStringExtra("shopName");
        orderStatusStr = getIntent().getStringExtra("orderStatus");
        // The raw code is replaced by its label at once, so from here on orderStatusStr holds the
        // label and not the code. For example, "6" becomes 已退订, and a code that statusTurn does
        // not list becomes null.
        orderStatusStr = statusTurn(orderStatusStr);
        userViewStr = getIntent().getStringExtra("userAvatarUrl");
        userNameStr = getIntent().getStringExtra("userName");
        seatsStr = getIntent().getStringExtra("seats");
        bookTimeStr = getIntent().getStringExtra("scheduledTime");
        // The resource string is a format template. The next line fills it with the value from
        // StrToFloat2Decimal, so the template must need no more than that one argument.
        priceStr = getApplicationContext().getString(R.string.txt_billtopay_header_money);
        priceStr = String.format(priceStr, NumFormatConvert.StrToFloat2Decimal(getIntent().getStringExtra("price")));
        phoneNumStr = getIntent().getStringExtra("mobile");
        unsubscribeTimeStr = getIntent().getStringExtra("unsubscribeTime");
        orderCodeStr = getIntent().getStringExtra("orderCode");
    }

    private void setData() {
        shopName.setText(shopNameStr);
        status.setText(orderStatusStr);
        userView.setImageUrl(userViewStr);
        userName.setText(userNameStr);
        seats.setText(seatsStr);
        bookTime.setText(bookTimeStr);
        unsubscribeTime.setText(unsubscribeTimeStr);
        price.setText(priceStr);
        // The 订单号： prefix is added only at display time, so orderCodeStr keeps the bare order
        // code.
        orderCode.setText("订单号：" + orderCodeStr);
    }

    /**
     * 转码.
     *
     * @param statusCode
     */
    private String statusTurn(String statusCode) {
        // status stays null unless one of the six codes below matches. statusCode must not be
        // null, or the first equalsIgnoreCase call throws a NullPointerException.
        String status = null;

        // The checks are separate ifs rather than else-if. Because the six codes differ, at most
        // one of them can set status.
        if (statusCode.equalsIgnoreCase("2")) {
            status = "待消费";
        }

        if (statusCode.equalsIgnoreCase("4")) {
            status = "已消费";
        }

        if (statusCode.equalsIgnoreCase("6")) {
            status = "已退订";
        }

        if (statusCode.equalsIgnoreCase("3")) {
            status = "退订审核中";
        }

        if (statusCode.equalsIgnoreCase("7")) {
            status = "退款中";
        }

        if (statusCode.equalsIgnoreCase("9")) {
            status = "已过期";
        }

        return status;
    }

    /**
     * 判断SIM卡是否可用
     */
    public boolean isCanUseSim() {
        // canUse starts as false, so both a SIM state other than READY and an exception from the
        // telephony lookup produce false.
        boolean canUse = false;

        try {
            //获取telephonyManager对象
            TelephonyManager mTelephonyManager = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
            //获取状态：READY代表可用，其他代表不可用.如果用户没有安装SIM卡，就返回ABSENT
            int SimState = mTelephonyManager.getSimState();
            if ((TelephonyManager.SIM_STATE_READY == SimState)) {
                canUse = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canUse;
    }

}

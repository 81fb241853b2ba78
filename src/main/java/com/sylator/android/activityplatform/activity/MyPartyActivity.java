/*
 * Shows the user's orders as a paged pull-to-refresh list, with one tab per order type, and
 * carries out the row actions that the adapter reports. Selecting a tab clears dataList, sets type
 * and offset, and fetches a page; each successful page is appended, and offset becomes the row
 * count. The adapter posts delete, pay, cancel and confirm actions to mHandler, and the three
 * server calls then edit dataList in place and refresh the adapter instead of reloading. While
 * mCountersActive holds, mRunnable ticks every row's countdown once a second, and a broadcast can
 * close the screen.
 */
package com.sylator.android.activityplatform.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.R;
import com.sylator.android.activityplatform.adapter.MyPartyAdapter;
import com.sylator.android.activityplatform.mode.PartyOrderMode;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.activity.PhotoClipActivity;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.TimeUtils;
import com.sylator.android.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <b>所有活动（我的活动）</b><br/>
 * <b>参加的活动</b><br/>
 * <b>退款和售后</b><br/>
 */

public class MyPartyActivity extends EGActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View                                  back;
    private PullToRefreshListView                 mPullToRefreshListView;
    private MyPartyAdapter                        adapter;
    /**
     * Rows shared by the adapter, the countdown loop and every request callback; the list is only
     * changed in place, so the reference the adapter holds stays valid.
     */
    private List<PartyOrderMode>                  dataList            = new ArrayList<PartyOrderMode>();
    /**
     * Query type sent with each list request: the all, to-pay, joined and returned tabs set 0, 1,
     * 2 and 3, and the value also picks the empty-view text.
     */
    private int                                   type                = 2;
    /**
     * Paging cursor for the next request; it is set to dataList.size() after every load and
     * delete, and reset to 0 together with the list.
     */
    private int                                   offset              = 0;
    private RadioButton                           tab_all, tab_to_pay, tab_joined, tab_returned;
    private CloseReceiveBroadCast                 closeReceiveBroadCast;
    private View                                  emptyView;
    private TextView                              emptyText;
    /**
     * Gates mRunnable: once this is false, the next tick returns without reposting, which ends the
     * countdown loop.
     */
    private boolean                               mCountersActive     = true;
    private EGHttp                                mEGHttp;
    /**
     * Read from the launching intent; true opens on the all tab instead of the to-pay tab.
     */
    private boolean                               tab_all_check       = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party_order);
        mEGHttp = new EGHttpImpl(MyPartyActivity.this, "MyPartyActivity");

        // initView and initPullListView must run before any tab is checked, because initView wires
        // the checked listener and the load it starts needs the adapter and list view built by
        // initPullListView.
        initView();
        initPullListView();

        tab_all_check = getIntent().getBooleanExtra("tab_all_check", false);
        
        // Checking a tab fires onCheckedChanged when its state changes, and that resets the list
        // and starts the first request; the lines after it repeat the reset while the request is
        // still in flight.
        if (tab_all_check == true) {
            tab_all.setChecked(true);
            resetData();
            type = 0;
            offset = 0;
            hideEmpty();
        } else {
            // Default entry, which loads type 1 through the same checked listener.
            tab_to_pay.setChecked(true);
        }

    }


    private void initView() {
        back = findViewById(R.id.titlebar_back);
        back.setOnClickListener(this);

        // The empty view starts hidden; showEmpty and hideEmpty swap it with the list.
        emptyView = findViewById(R.id.empty_layout);
        emptyView.setVisibility(View.GONE);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_txt);

        tab_all = (RadioButton) findViewById(R.id.tab_all);
        tab_to_pay = (RadioButton) findViewById(R.id.tab_to_pay);
        tab_joined = (RadioButton) findViewById(R.id.tab_joined);
        tab_returned = (RadioButton) findViewById(R.id.tab_returned);

        // All four tabs share onCheckedChanged, which loads data only for the tab that becomes
        // checked.
        tab_all.setOnCheckedChangeListener(this);
        tab_to_pay.setOnCheckedChangeListener(this);
        tab_joined.setOnCheckedChangeListener(this);
        tab_returned.setOnCheckedChangeListener(this);

    }


    private void initPullListView() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.order_list);
        // BOTH allows pull-down to reload and pull-up to fetch the next page; showEmpty switches
        // the list to DISABLED.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter receives mHandler so that row buttons can post delete, pay, cancel and
        // confirm messages back to this screen.
        adapter = new MyPartyAdapter(MyPartyActivity.this, dataList, mHandler);
        mPullToRefreshListView.setAdapter(adapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Reload from scratch: with the list cleared and offset at 0, the request returns the
            // first page again.
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resetData();
                offset = 0;
                getOrderData();
            }


            // Next page: offset already equals the number of rows held, so the server returns the
            // rows that follow them.
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getOrderData();
            }

        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back:
                finish();
                break;

            default:
                break;
        }
    }


    // 获取订单列表
    private void getOrderData() {
        // Example: type 1 with 20 rows loaded gives ?type=1&offset=20&limit=20; the page size is
        // fixed at 20.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(URLs.ACTIVITY_ORDER_INDEX).append("?type=").append(type).append("&offset=").append(offset)
                .append("&limit=").append(20);

        EGLoger.i("1000", urlBuilder.toString());
        mEGHttp.get(urlBuilder.toString(), false, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {
                // Only ends the refresh spinner; no rows are read from this result.
                mPullToRefreshListView.onRefreshComplete();
            }


            @Override
            public void onSuccess(String result) {
                EGLoger.i("1000", result);

                // The spinner is stopped before parsing, so it ends whatever the server returns;
                // if rm parses to null, nothing is shown.
                mPullToRefreshListView.onRefreshComplete();
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                String message;
                if (rm != null) {
                    message = rm.getM();
                    switch (rm.getS()) {
                    // 执行成功
                        case 0:
                            try {
                                // 列表数据
                                JSONArray dataArray = new JSONObject(result).optJSONArray("d");
                                Type listType = new TypeToken<List<PartyOrderMode>>() {}.getType();
                                Gson gson = new Gson();
                                List<PartyOrderMode> list = gson.fromJson(dataArray.toString(), listType);

                                // An empty page on an empty list stays silent; on a non-empty list
                                // it means the end was reached, so only then is the no-more-data
                                // toast shown.
                                if (list != null && list.size() > 0) {
                                    dataList.addAll(list);
                                } else {
                                    if (dataList.size() > 0) {
                                        showMessage(mActivity.getResources().getString(R.string.txt_nomore_data));
                                    }
                                }
                                adapter.notifyDataSetChanged();

                                // Callbacks are removed before posting so that repeated loads
                                // never run two tick loops at once, which would count down twice a
                                // second.
                                if (dataList.size() > 0) {
                                    mCountersActive = true;
                                    mHandler.removeCallbacks(mRunnable);
                                    mHandler.post(mRunnable);
                                    hideEmpty();
                                } else {
                                    mCountersActive = false;
                                    mHandler.removeCallbacks(mRunnable);
                                    showEmpty();
                                }
                                // Example: 20 rows plus a 7-row page gives offset 27 for the next
                                // pull-up.
                                offset = dataList.size();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Statuses 1001 and 1003 both lead to toLogin; any other nonzero status
                        // shows the server's message.
                        case 1001:
                            toLogin();
                            break;
                        case 1003:
                            toLogin();
                            break;
                        default:
                            showMessage(message);
                            break;
                    }
                }
            }


            @Override
            public void onError(String msg) {
                // On a request failure the spinner stops and the error is shown; the list and
                // offset stay as they were.
                mPullToRefreshListView.onRefreshComplete();
                showMessage(msg);
            }
        });
    }


    private void showMessage(final String msg) {
        ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
    }


    private void deleteOrderById(final String orderId) {
        String requestUrl = URLs.ACTIVITY_ORDER_REMOVE;
        // 存放请求数据的集合
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);

        EGLoger.i("1000", requestUrl);
        EGLoger.i("1000", params.toString());
        // On success the order is dropped only from the local list. The server list is not
        // reloaded; offset is recomputed from the remaining rows.
        mEGHttp.post(requestUrl, params, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {}


            @Override
            public void onSuccess(String result) {
                EGLoger.i("MyPartyActivity", result);
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                String message;
                if (rm != null) {
                    message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            showMessage(message);

                            // Every row with a matching id is removed, and the adapter is
                            // refreshed after each removal.
                            if (dataList.size() > 0) {
                                Iterator<PartyOrderMode> iterator = dataList.iterator();
                                while (iterator.hasNext()) {
                                    PartyOrderMode item = iterator.next();
                                    if (item.getOrder_id().equals(orderId)) {
                                        iterator.remove();
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                                offset = dataList.size();

                                // When the last row goes, the countdown gate closes, so the next
                                // tick ends the loop, and the empty view replaces the list.
                                if (dataList.size() == 0) {
                                    mCountersActive = false;
                                    showEmpty();
                                } else {
                                    hideEmpty();
                                }

                            } else {
                                // No rows were loaded, so only the empty view is shown.
                                showEmpty();
                            }

                            break;
                        case 1001:
                            toLogin();
                            break;
                        case 1003:
                            toLogin();
                            break;
                        default:
                            showMessage(message);
                            break;
                    }
                }
            }


            @Override
            public void onError(String msg) {
                showMessage(msg);
            }
        });
    }


    /**
     * Receives row actions from MyPartyAdapter. For delete, pay and confirm, obj carries the order
     * id as text; for cancel it is the whole PartyOrderMode, because cancelling also needs the pay
     * mode.
     */
    private Handler  mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MyPartyAdapter.delete:
                    String orderId = msg.obj.toString();
                    deleteOrderById(orderId);
                    break;
                // Opens the pay screen, which reads the id from the orderId extra and sends the
                // pay request for it.
                case MyPartyAdapter.toPay:
                    Intent toPayIntent = new Intent();
                    toPayIntent.setClass(mActivity, PartyToPayActivity.class);
                    toPayIntent.putExtra("orderId", msg.obj.toString());
                    showActivity(mActivity, toPayIntent);
                    break;
                case MyPartyAdapter.cancel:
                    PartyOrderMode item = (PartyOrderMode) msg.obj;
                    // A null item is ignored.
                    if (item != null) {
                        cancelOrderById(item.getPay_mode(), item.getOrder_id());
                    }
                    break;
                case MyPartyAdapter.arrived:
                    uerConfirm(msg.obj.toString());
                    break;
            }
        };
    };

    /**
     * Countdown tick: for each row index it looks up the TextView the adapter registered for that
     * position, shows the remaining time, then decrements the value stored on the row. Example:
     * remaining 2 shows cal(2), then cal(1), then cal(0), and from the fourth tick it shows the
     * delay text in black.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Map<Integer, TextView> mCounterMap = adapter.getmCounterMap();
            // Returning here without reposting ends the loop; only a later successful load with
            // rows posts it again.
            if (!mCountersActive || mCounterMap == null || dataList == null) {
                return;
            }
            for (int i = 0; i < dataList.size(); i++) {
                PartyOrderMode item = dataList.get(i);
                TextView txt = mCounterMap.get(i);

                // Rows with no registered counter view are skipped and keep their remaining value
                // unchanged.
                if (txt != null) {
                    int remaining = item.getRemaining();
                    if (remaining >= 0) {
                        txt.setText(TimeUtils.cal(remaining));
                        remaining--;
                        item.setRemaining(remaining);
                    } else {
                        txt.setText(mActivity.getResources().getString(R.string.txt_pay_time_delay));
                        txt.setTextColor(mActivity.getResources().getColor(R.color.txt_black));
                    }
                }
            }
            // Reposts itself every second; the early return above is the only way the loop stops.
            mHandler.postDelayed(this, 1000);
        }
    };


    /**
     * Cancels an order on the server, then updates the matching rows according to the pay mode
     * instead of reloading the list.
     */
    private void cancelOrderById(final int payMode, final String orderId) {

        String requestUrl = URLs.ACTIVITY_ORDER_CANCEL;
        // 存放请求数据的集合
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);

        EGLoger.i("1000", requestUrl);
        EGLoger.i("1000", params.toString());
        mEGHttp.post(requestUrl, params, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {}


            @Override
            public void onSuccess(String result) {

                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                String message;
                if (rm != null) {
                    message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            showMessage(message);

                            if (dataList.size() > 0) {
                                Iterator<PartyOrderMode> iterator = dataList.iterator();
                                while (iterator.hasNext()) {
                                    PartyOrderMode item = iterator.next();
                                    if (item.getOrder_id().equals(orderId)) {
                                        // Pay mode 1 marks the row with status 6. Any other mode
                                        // removes a row whose status is 4 and marks any other
                                        // matching row with status 3; for example, mode 2 with
                                        // status 1 becomes 3, while mode 2 with status 4 is
                                        // removed.
                                        switch (payMode) {
                                            case 1:
                                                item.setOrder_status(6);
                                                break;
                                            default:
                                                if (item.getOrder_status() == 4) {
                                                    iterator.remove();
                                                } else {
                                                    item.setOrder_status(3);
                                                }
                                                break;
                                        }

                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            break;
                        case 1001:
                            toLogin();
                            break;
                        case 1003:
                            toLogin();
                            break;
                        default:
                            showMessage(message);
                            break;
                    }
                }
            }


            @Override
            public void onError(String msg) {
                showMessage(msg);
            }
        });
    }


    /**
     * Confirms an order on the server; on success each matching row is set to status 7 and stays
     * in the list.
     */
    private void uerConfirm(final String orderId) {

        String requestUrl = URLs.ACTIVITY_CONFIRM;
        // 存放请求数据的集合
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);

        EGLoger.i("1000", requestUrl);
        EGLoger.i("1000", params.toString());
        mEGHttp.post(requestUrl, params, new OnRequestListener() {

            @Override
            public void onUpdateSuccess(String result) {}


            @Override
            public void onSuccess(String result) {
                EGLoger.i("MyPartyActivity", result);
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                String message;
                if (rm != null) {
                    message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            showMessage(message);

                            if (dataList.size() > 0) {
                                Iterator<PartyOrderMode> iterator = dataList.iterator();
                                while (iterator.hasNext()) {
                                    PartyOrderMode item = iterator.next();
                                    if (item.getOrder_id().equals(orderId)) {
                                        item.setOrder_status(7);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                showEmpty();
                            }

                            break;
                        case 1001:
                            toLogin();
                            break;
                        case 1003:
                            toLogin();
                            break;
                        default:
                            showMessage(message);
                            break;
                    }
                }
            }


            @Override
            public void onError(String msg) {
                showMessage(msg);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the countdown gate; the loop itself restarts only when a load posts mRunnable
        // again.
        mCountersActive = true;
        // Called on every resume, but it registers the receiver only once because the existing
        // receiver field is kept.
        registerDelShowBroadCast();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the gate makes the next pending tick return, so the loop stops reposting once
        // the screen is destroyed.
        mCountersActive = false;
        unRegisterBroadcast(this, closeReceiveBroadCast);
    }


    /**
     * Each tab clears the list and offset, sets its own type, restores the list view and fetches
     * the first page; events with checked false, from a tab losing its selection, are ignored, so
     * only the newly selected tab triggers a request.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (button.getId()) {
            case R.id.tab_all:
                if (checked) {
                    resetData();
                    type = 0;
                    offset = 0;
                    hideEmpty();
                    getOrderData();
                }
                break;
            case R.id.tab_to_pay:
                if (checked) {
                    resetData();
                    type = 1;
                    offset = 0;
                    hideEmpty();
                    getOrderData();
                }
                break;
            case R.id.tab_joined:
                if (checked) {
                    resetData();
                    type = 2;
                    offset = 0;
                    hideEmpty();
                    getOrderData();
                }
                break;
            case R.id.tab_returned:
                if (checked) {
                    resetData();
                    type = 3;
                    offset = 0;
                    hideEmpty();
                    getOrderData();
                }
                break;

            default:
                break;
        }
    }


    /**
     * Replaces the list with the empty view and disables pull gestures, so an empty list cannot
     * page; the text follows type, and a type outside 0 to 3 keeps the text already set.
     */
    public void showEmpty() {
        if (emptyView != null) {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            mPullToRefreshListView.setVisibility(View.GONE);
            switch (type) {
                case 0:
                    emptyText.setText(R.string.txt_party_empty);
                    break;
                case 1:
                    emptyText.setText(R.string.txt_party_pay_empty);
                    break;
                case 2:
                    emptyText.setText(R.string.txt_party_join_empty);
                    break;
                case 3:
                    emptyText.setText(R.string.txt_party_return_empty);
                    break;
            }

            ImageView img = (ImageView) emptyView.findViewById(R.id.empty_img);
            img.setImageResource(R.drawable.party_empty);

            emptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Undoes showEmpty: the list becomes visible again and both pull directions are re-enabled.
     */
    public void hideEmpty() {
        if (emptyView != null) {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    public void registerDelShowBroadCast() {
        // A receiver is created and registered only when none exists yet.
        if (closeReceiveBroadCast == null) {
            closeReceiveBroadCast = new CloseReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("close_myparty_activity");
            BroadcastHelper.registerReceiver(this, closeReceiveBroadCast, filter);
        }
    }


    /**
     * The field is cleared after unregistering, so a later registerDelShowBroadCast creates a
     * fresh receiver.
     */
    public void unregisterDelShowBroadCast() {
        if (closeReceiveBroadCast != null) {
            unregisterReceiver(closeReceiveBroadCast);
            closeReceiveBroadCast = null;
        }
    }

    /**
     * Finishes this screen when the close_myparty_activity broadcast arrives.
     */
    public class CloseReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("close_myparty_activity")) {
                finish();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //------------拍照上传------------//
        if (1 == requestCode) {
            // For request code 1, only RESULT_OK is passed to the adapter's cameraPresenter
            // together with PhotoClipActivity; other result codes are ignored.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    adapter.cameraPresenter.dealPicture(requestCode, resultCode, data, PhotoClipActivity.class);
                    break;
            }
        }
        else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Request code 0 with RESULT_OK reloads the current tab from the first page.
            EGLoger.i("1002","---刷数据");
            
            resetData();
            offset = 0;
            getOrderData();
        }
    }


    /**
     * 刷数据
     */
    private void resetData() {
        // Clears the list in place so the adapter keeps the same list; the null check covers calls
        // made before initPullListView has built the adapter.
        dataList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}

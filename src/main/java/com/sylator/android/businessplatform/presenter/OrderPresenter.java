/*
 * Drives two order list screens from one presenter: the layout id given at construction selects
 * either the user's own order view or the staff order view, and createView, loadData and the
 * reload methods all branch on it. Each list is fetched in pages of 20 through EGHttp GET requests
 * whose URLs carry a running offset. A successful response is parsed into model objects, the
 * offset grows by the number of items received, and the batch goes to the view. Response statuses
 * 1001 and 1003 send the user to login, and in the own-order list 1002 leads to completing
 * registration. Cancel, delete and refund act on entries of the own-order list and report through
 * that same view, so createView must have run for the own-order layout before they are used.
 */
package com.sylator.android.businessplatform.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.activity.OrderStatusActivity;
import com.sylator.android.businessplatform.mode.MyOrder;
import com.sylator.android.businessplatform.mode.StaffOrderMode;
import com.sylator.android.businessplatform.view.MyOrderView;
import com.sylator.android.businessplatform.view.StaffOrderView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPresenter {
    private static final String TAG = "OrderPresenter";
    private EGHttp mEGHttp;
    /**
     * Filters that are placed only into the staff order URL. Because they are public they can be
     * changed before loadStaffOrderData runs; days starts at 1.
     */
    public int days = 1;
    public int status;
    /**
     * Count of own-order items already received, sent as the offset so the next page continues
     * after them. reLoadMyData resets it to 0, and a successful delete lowers it by one.
     */
    private int my_offset;
    /**
     * Not assigned anywhere in this class, so the own-order request always sends book_status=0.
     */
    private int book_status;
    /**
     * Count of staff-order items already received, used as the offset of the staff request and
     * reset by reloadStaffData.
     */
    private int staff_offset;

    /**
     * Layout resource id. Only activity_my_order and activity_staff_order have any effect; any
     * other value makes createView and loadData do nothing.
     */
    private int presenterId;
    private EGActivity mEGActivity;
    private MyOrderView mMyOrderView;
    private StaffOrderView mStaffOrderView;

    public OrderPresenter(EGActivity mEGActivity, int presenterId) {
        this.mEGActivity = mEGActivity;
        this.presenterId = presenterId;
        mEGHttp = new EGHttpImpl(this.mEGActivity, TAG);
    }

    /**
     * Builds the view that matches presenterId and calls its onCreate. The load callbacks and
     * order actions dereference the view field, so this must run before them.
     */
    public void createView() {
        if (this.presenterId == R.layout.activity_my_order) {
            mMyOrderView = new MyOrderView(mEGActivity, this);
            mMyOrderView.onCreate();
        } else if (this.presenterId == R.layout.activity_staff_order) {
            mStaffOrderView = new StaffOrderView(mEGActivity, this);
            mStaffOrderView.onCreate();
        }
    }

    public void loadData(boolean showProgressDialog) {
        // The progress flag is set on the shared EGHttp instance before the request is issued.
        mEGHttp.setShowProgressDialog(showProgressDialog);
        if (this.presenterId == R.layout.activity_my_order) {
            loadMyOrderData();
        } else if (this.presenterId == R.layout.activity_staff_order) {
            loadStaffOrderData();
        }
    }

    private void loadMyOrderData() {
        final String activityId = mEGActivity.getIntent().getStringExtra("activityId");
        // With my_offset 40 and no activityId extra, the query ends in
        // offset=40&limit=20&activity_id=, so an absent extra becomes an empty parameter rather
        // than the text null.
        final String url = URLs.ORDER_INDEX + "?book_status=" + book_status + "&offset=" + my_offset + "&limit=" +
                20 + "&activity_id=" + (activityId == null ? "" : activityId);
        EGLoger.i(TAG, url);
        mEGHttp.get(url, false, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {
                EGLoger.i(TAG, result);
                // The refresh indicator is stopped before parsing, so it ends even when parsing
                // finds an error status.
                mMyOrderView.onRefreshComplete();
                parseJson(result, url);
            }

            @Override
            public void onUpdateSuccess(String result) {
                // Only stops the refresh; the returned content is not parsed here.
                mMyOrderView.onRefreshComplete();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(mEGActivity, msg, Toast.LENGTH_SHORT).show();
                // The error is wrapped as a response of the normal shape with status 0 and an
                // empty d array. onSuccess then takes the usual path: the refresh stops, the
                // offset grows by 0, and the view receives an empty list.
                String result = "{\"s\": 0,\"m\":\"" + msg + "\",\"d\":[]}";
                onSuccess(result);
            }

        });
    }


    /**
     * Uses the same paging scheme as the own-order request, with days and status as extra filters.
     * For example, days 1, status 0 and staff_offset 0 request the first 20 entries.
     */
    public void loadStaffOrderData() {
        final String activityId = mEGActivity.getIntent().getStringExtra("activityId");
        final String url = URLs.STAFF_ORDER_INDEX + "?days=" + days + "&status=" + status + "&offset=" + staff_offset + "&limit=" +
                20 + "&activity_id=" + (activityId == null ? "" : activityId);
        EGLoger.i(TAG, url);
        mEGHttp.get(url, false, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {
                EGLoger.i(TAG, result);
                mStaffOrderView.onRefreshComplete();
                parseStaffJson(result);
            }

            @Override
            public void onUpdateSuccess(String result) {
                mStaffOrderView.onRefreshComplete();
            }

            @Override
            public void onError(String msg) {
                // An error only stops the refresh. No message is shown and no empty list is
                // pushed, unlike the own-order error path.
                mStaffOrderView.onRefreshComplete();
            }

        });
    }

    /**
     * Starts the list over from offset 0 and reloads without a progress dialog. loadData still
     * branches on presenterId, so on the staff layout this call loads staff data.
     */
    public void reLoadMyData() {
        my_offset = 0;
        loadData(false);
    }

    public void reloadStaffData() {
        this.staff_offset = 0;
        loadData(false);
    }

    /**
     * Reads status s and message m through ResultMessage first. Only on status 0 is the same text
     * parsed again with org.json, to turn the d array into MyOrder objects.
     */
    private void parseJson(String result, String url) {
        ResultMessage rm = new Gson().fromJson(new String(result),
                ResultMessage.class);
        if (rm != null) {
            String message = rm.getM();
            switch (rm.getS()) {
                case 0:
                    try {
                        JSONObject jsonobj = new JSONObject(result);
                        JSONArray jsonArray = jsonobj.getJSONArray("d");
                        Type type = new TypeToken<List<MyOrder>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<MyOrder> datalist = gson.fromJson(jsonArray.toString(), type);
                        // The offset advances by the size of the page received. After 20 items
                        // from offset 0, the next request asks for offset=20; an empty page leaves
                        // it unchanged.
                        my_offset = my_offset + datalist.size();
                        mMyOrderView.updateUI(datalist);
                    } catch (JSONException e) {
                        // Reached when d is missing or is not an array; the method then only stops
                        // the refresh.
                        mMyOrderView.onRefreshComplete();
                        e.printStackTrace();
                    }
                    break;
                case 1001:
                    // Login is requested with code 1001 passed along, while status 1003 uses the
                    // no-argument form.
                    mEGActivity.toLogin(1001);
                    break;
                case 1002:
                    // Status 1002 needs the stored login info for its mobile number. Without that
                    // info the user is sent to login and the method returns.
                    MineInfo info = LoginStatus.getLoginInfo(mEGActivity);
                    if (info == null) {
                        mEGActivity.toLogin();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", info.getMobile());
                    mEGActivity.toCompleteLightRegist(bundle);
                    break;
                case 1003:
                    EGLoger.i(TAG, "-----1003----- 去登录");

                    mEGActivity.toLogin();
                    break;
                default:
                    // Any other status shows the server message; the refresh was already stopped
                    // in onSuccess.
                    mMyOrderView.showMessage(message);
                    break;

            }
        }
    }

    /**
     * Mirrors parseJson for StaffOrderMode items but has no 1002 branch, so that status falls to
     * default and only shows the message.
     */
    private void parseStaffJson(String result) {
        ResultMessage rm = new Gson().fromJson(new String(result),
                ResultMessage.class);
        if (rm != null) {
            String message = rm.getM();
            switch (rm.getS()) {
                case 0:
                    try {
                        JSONObject jsonobj = new JSONObject(result);
                        JSONArray jsonArray = jsonobj.getJSONArray("d");
                        Type type = new TypeToken<List<StaffOrderMode>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<StaffOrderMode> datalist = gson.fromJson(jsonArray.toString(), type);
                        staff_offset = staff_offset + datalist.size();
                        mStaffOrderView.updateUI(datalist);
                    } catch (JSONException e) {
                        // On a JSON failure nothing is shown; the refresh was already stopped in
                        // onSuccess.
                        e.printStackTrace();
                    }
                    break;
                case 1001:
                    mEGActivity.toLogin();
                    break;
                case 1003:
                    mEGActivity.toLogin();
                    break;
                default:
                    mStaffOrderView.showMessage(message);
                    break;

            }
        }
    }

    /**
     * position is the list index that the view marks as canceled once the server returns status 0,
     * and book_id is appended to the URL as given. Network errors and cache updates reach empty
     * handlers and change nothing.
     */
    public void cancelOrder(String book_id, final int position) {
        final String url = URLs.ORDER_CANCEL + "?book_id=" + book_id;
        EGLoger.i(TAG, url);
        mEGHttp.get(url, false, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {
                EGLoger.i(TAG, result);
                ResultMessage rm = new Gson().fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    int errNo = rm.getS();
                    String message = rm.getM();
                    switch (errNo) {
                        case 0:
                            mMyOrderView.showMessage(message);
                            mMyOrderView.notifyDataSetCanceled(position);
                            break;
                        case 1001:
                            mEGActivity.toLogin();
                            break;
                        case 1003:
                            mEGActivity.toLogin();
                            break;
                        default:
                            mMyOrderView.showMessage(message);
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

    /**
     * On status 0 the item is removed from the view by its book id, and the own-order offset drops
     * by one.
     */
    public void deleteOrder(final String book_id) {
        final String url = URLs.ORDER_DELETE + "?book_id=" + book_id;
        EGLoger.i(TAG, url);
        mEGHttp.get(url, false, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {
                EGLoger.i(TAG, result);
                ResultMessage rm = new Gson().fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    int errNo = rm.getS();
                    String message = rm.getM();
                    switch (errNo) {
                        case 0:
                            mMyOrderView.showMessage(message);
                            // One fewer loaded item remains on the server, so the offset follows
                            // it. For example, after loading 20 items and deleting one, the next
                            // page starts at offset 19.
                            my_offset--;
                            notifyDataSetDelete(book_id);
                            break;
                        case 1001:
                            mEGActivity.toLogin();
                            break;
                        case 1003:
                            mEGActivity.toLogin();
                            break;
                        default:
                            mMyOrderView.showMessage(message);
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

    /**
     * 重新支付
     *
     * @param item
     */
    public void rePay(MyOrder item) {
        // Copies the order's display and payment fields into a Bundle and opens
        // OrderStatusActivity. getPay_id must be a decimal integer string, because parseInt throws
        // NumberFormatException otherwise; the value is stored under the key padId.
        String shopName = item.getShop_name();
        String bookInfo = item.getBook_time();
        String name = item.getContact_person();
        String mobile = item.getContact_mobile();
        float price = item.getBook_price();
        String bookId = item.getBook_id();
        int padId = Integer.parseInt(item.getPay_id());

        Bundle bundle = new Bundle();
        // book_id is put only when non-empty, so the receiving screen may find it absent. A
        // non-empty but non-numeric id still throws.
        if (!TextUtils.isEmpty(bookId)) {
            bundle.putInt("book_id", Integer.parseInt(bookId));
        }

        bundle.putString("shopName", shopName);
        bundle.putString("bookInfo", bookInfo);
        bundle.putString("name", name);

        bundle.putString("mobile", mobile);
        bundle.putFloat("price", price);
        bundle.putInt("padId", padId);

        mEGActivity.showActivity(mEGActivity, OrderStatusActivity.class, bundle);
    }

    public void applyrefund(int book_id, final int position, int type) {
        // type is passed through as a query parameter. On success only the server message is shown
        // and the list is not changed, and errors are not reported.
        String url = URLs.ORDER_APPLYREFUND + "?book_id=" + book_id + "&type=" + type;
       mEGHttp.get(url,false, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result),
                        ResultMessage.class);
                if (rm != null) {
                    int errNo = rm.getS();
                    String message = rm.getM();
                    switch (errNo) {
                        case 0:
                            mMyOrderView.showMessage(message);
                            break;
                        case 1001:
                            mEGActivity.toLogin();
                            break;
                        case 1003:
                            mEGActivity.toLogin();
                            break;
                        default:
                            mMyOrderView.showMessage(message);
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

    /**
     * These forward straight to the own-order view and work only after createView has built it for
     * the own-order layout.
     */
    public void notifyDataSetCancel(int position) {
        mMyOrderView.notifyDataSetCanceled(position);
    }

    public void notifyDataSetDelete(String bookId) {
        mMyOrderView.notifyDataSetRemoved(bookId);
    }

    /**
     * Hands an activity result to the own-order view unchanged.
     */
    public void dealPicture(int requestCode, int resultCode, Intent data) {
        mMyOrderView.dealPicture(requestCode, resultCode, data);
    }
}

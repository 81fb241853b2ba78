/*
 * Sends refund and delete requests for a booking and reacts to each reply on the activity that
 * created this object. Both methods build a GET URL from the booking id and read the reply's
 * status and message. Status 1001 and 1003 go to login, other non-zero statuses toast the message,
 * and network errors are toasted. After a successful refund the screen closes only if it is an
 * OrderDetailActivity. A successful delete returns the deleted id to the calling screen and always
 * closes this one.
 */
package com.sylator.android.businessplatform.presenter;

import android.content.Intent;
import android.widget.Toast;

import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.activity.OrderDetailActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.google.gson.Gson;

public class OrderManage {
    private EGActivity mEGActivity;
    private EGHttp mEGHttp;
    private static final String TAG = "OrderManage";

    public OrderManage(EGActivity mEGActivity) {
        this.mEGActivity = mEGActivity;
        mEGHttp = new EGHttpImpl(mEGActivity, TAG);
    }

    /**
     * 申请退款
     *
     * @param book_id
     * @param position
     */
    public void applyrefund(int book_id, final int position, final int type) {
        String url = URLs.ORDER_APPLYREFUND + "?book_id=" + book_id + "&type=" + type;
        mEGHttp.get(url, false, new OnRequestListener() {
            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    int errNo;
                    String message;
                    errNo = rm.getS();
                    message = rm.getM();
                    switch (errNo) {
                        case 0:
                            Toast.makeText(mEGActivity, message, Toast.LENGTH_SHORT).show();
                            // After a successful refund, other screens stay open; only the detail
                            // screen is closed.
                            if (mEGActivity instanceof OrderDetailActivity) {
                                mEGActivity.finish();
                            }
                            break;
                        // Both 1001 and 1003 open login through the no-argument toLogin, so no
                        // request code is passed.
                        case 1001:
                            mEGActivity.toLogin();
                            break;
                        case 1003:
                            mEGActivity.toLogin();
                            break;
                        default:
                            Toast.makeText(mEGActivity, message, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(mEGActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 删除订单
     *
     * @param book_id
     */
    public void deleteOrder(final String book_id) {
        String url = URLs.ORDER_DELETE + "?book_id=" + book_id;
        mEGHttp.get(url, false, new OnRequestListener() {
            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    int errNo;
                    String message;
                    errNo = rm.getS();
                    message = rm.getM();
                    switch (errNo) {
                        case 0:
                            Toast.makeText(mEGActivity, message, Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent();
                            intent.putExtra("deleteBookId",book_id);
                            // Setting RESULT_OK with the deleteBookId extra before finish tells
                            // the screen that started this one which booking was removed.
                            mEGActivity.setResult(mEGActivity.RESULT_OK,intent);
                            mEGActivity.finish();
                            break;
                        case 1001:
                            mEGActivity.toLogin();
                            break;
                        case 1003:
                            mEGActivity.toLogin();
                            break;
                        default:
                            Toast.makeText(mEGActivity, message, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }

            // A failed delete request only shows a toast and leaves the screen open.
            @Override
            public void onError(String msg) {
                Toast.makeText(mEGActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}

/*
 * Loads a paged list of participants for one activity, optionally filtered by status, and updates
 * ManageView after each successful response. It also lets the organizer change an entry's status,
 * cancel an order, or send a call for an entry. getManageData builds the page URL from offset and
 * status and records oldUrl, a single request spanning every page loaded so far, which postStatus
 * reuses to reload after a change. cancelOrder reads the same status field to decide whether a
 * cancelled row is marked or removed. createView must run before any request returns, since the
 * callbacks use mLoadDataView.
 */
package com.sylator.android.activityplatform.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sylator.android.activityplatform.mode.ActivityManageData;
import com.sylator.android.activityplatform.view.ManageView;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagePresenterImpl implements IManagePresenter {

    protected Context mContext;
    private EGHttp mEGHttp;
    private ManageView mLoadDataView;
    private String activityId;
    /**
     * The row offset of the next page requested, with a page size of 20. It is public and not
     * changed inside this class.
     */
    public int offset = 0;
    /**
     * A value of -1 means no filter: the status parameter is left out of the query, and cancelled
     * rows are kept and marked rather than removed.
     */
    public int status = -1;
    /**
     * Null until getManageData has run once, and rebuilt on each call.
     */
    private String oldUrl;

    public ManagePresenterImpl(Context context, String activityId, String tag) {
        this.mContext = context;
        mEGHttp = new EGHttpImpl(context, tag);
        this.activityId = activityId;
    }

    @Override
    public void createView() {
        mLoadDataView = new ManageView(mContext, this, activityId);
        mLoadDataView.onCreate();
    }

    @Override
    public void getManageData(boolean isLoadMore) {
        String url = "";

        // Example: with activityId "7", status 2 and offset 40, the page URL ends
        // "?activity_id=7&status=2&offset=40&limit=20" and oldUrl ends
        // "?activity_id=7&status=2&offset=0&limit=60".
        if(status == -1){
            url = URLs.MYACTIVITY_JOIN_INDEX+"?activity_id="+ activityId + "&offset="+offset+"&limit="
                    +20;
        }else{
            url = URLs.MYACTIVITY_JOIN_INDEX+"?activity_id="+ activityId +"&status="
                    +status + "&offset="+offset+"&limit=" +20;
        }
        // This URL covers every row loaded so far, so that a successful status change can reload
        // the same filter and all loaded pages.
        oldUrl = URLs.MYACTIVITY_JOIN_INDEX + "?activity_id=" + activityId
                + (status == -1 ? "" : "&status=" + status) + "&offset=0&limit=" + (offset + 20);

        EGLoger.i("888", url);
        getManageDataByUrl(url, isLoadMore);
    }

    public void getManageDataByUrl(String url, final boolean isLoadMore) {
        mEGHttp.get(url, false, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                // The refresh state is ended first in both onSuccess and onError, so it finishes
                // whatever the response holds.
                mLoadDataView.onListViewRefreshComplete();
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();// 后台服务返回结果描述信息
                    switch (rm.getS()) {// 当前请求状态
                        case 0:

                            EGLoger.i("888",result);
                            // isLoadMore decides whether the parsed rows are appended to the list
                            // or replace it.
                            updateViewUI(result, isLoadMore);
                            break;
                        default:
                            mLoadDataView.showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                mLoadDataView.onListViewRefreshComplete();
                mLoadDataView.showMessage(msg);
            }
        });
    }

    private void updateViewUI(String result, boolean isLoadMore) {
        List<ActivityManageData> list = parseJson(result);
        if (isLoadMore) {
            mLoadDataView.loadMoreManageData(list);
        } else {
            mLoadDataView.initManageListData(list);
        }
    }

    /**
     * Returns an empty list when "d" is missing or not an array. Otherwise the whole array is
     * converted by Gson into ActivityManageData objects.
     */
    private List<ActivityManageData> parseJson(String json) {
        List<ActivityManageData> list = new ArrayList<ActivityManageData>();
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(json);
            JSONArray listArray = jsonObj.getJSONArray("d");
            //设置转换类型
            Type listType = new TypeToken<List<ActivityManageData>>() {
            }.getType();
            // 创建Gson对象
            Gson gson = new Gson();
            list = gson.fromJson(listArray.toString(), listType);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return list;
    }


    /**
     * A status of 0 only logs the URL and body, with no update to the view.
     */
    @Override
    public void postPhoneData(final String url, Map<String, String> params) {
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
                            mLoadDataView.showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                mLoadDataView.showMessage(msg);
            }
        });
    }

    //    活动状态
    @Override
    public void postStatus(Map<String, String> params) {
        // This local variable shadows the status field. A value of "0" cancels the order named by
        // order_id. A null, empty or any other value posts to the modify endpoint with activity_id
        // added into the caller's map.
        String status = params.get("status");
        if (TextUtils.isEmpty(status) || !"0".equals(status)) {
            final String url = URLs.MYACTIVITY_JOIN_MODIFY;
            params.put("activity_id", activityId);
            EGLoger.i("888", "" + params.toString());
            mEGHttp.post(url, params, new OnRequestListener() {

                @Override
                public void onSuccess(String result) {
                    ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                    if (rm != null) {
                        String message = rm.getM();// 后台服务返回结果描述信息
                        switch (rm.getS()) {// 当前请求状态
                            case 0:
                                EGLoger.i("888", "修改活动状态结果===" + result);
//                                更新数据 刷新适配器
                                mLoadDataView.resetData();
                                // isLoadMore is false, so the reloaded rows replace the list.
                                // Because oldUrl starts at offset 0 and spans every page loaded,
                                // the list returns to its earlier length.
                                getManageDataByUrl(oldUrl, false);
                                break;
                            default:
                                mLoadDataView.showMessage(message);
                                break;
                        }
                    }
                }

                @Override
                public void onUpdateSuccess(String result) {

                }

                @Override
                public void onError(String msg) {
                    mLoadDataView.showMessage(msg);
                }
            });
        } else {
            String order_id = params.get("order_id");
            cancelOrder(order_id);
        }
    }


    //    取消订单
    public void cancelOrder(final String orderId) {

        final String url = URLs.ACTIVITY_ORDER_CANCEL;

        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);


        EGLoger.i("888", url);
        EGLoger.i("888", "post order_id=" + orderId);
        mEGHttp.post(url, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            // On success the server's message is shown before the list is updated.
                            mLoadDataView.showMessage(message);

                            // Branches on the list's status filter field, not on the order itself,
                            // so the same cancel marks the row in the unfiltered list and removes
                            // it from a filtered one.
                            switch (status) {
                                case -1:
//                                    将该条数据改成取消
                                    mLoadDataView.notifyDataCancel(orderId);
                                    break;
                                default:
//                                    在列表中移除
                                    mLoadDataView.cancelByOrderId(orderId);
                                    break;
                            }
                            break;
                        default:
                            mLoadDataView.showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onUpdateSuccess(String result) {
            }

            @Override
            public void onError(String msg) {
                mLoadDataView.showMessage(msg);
            }
        });
    }


    /**
     * Posts the activity, user and order ids, and on status 0 updates the row for that order id.
     * Other statuses and transport errors leave the view unchanged.
     */
    public void sendCalled(final ActivityManageData item) {
        String url = URLs.MYACTIVITY_JOIN_CALL;
        Map<String, String> params = new HashMap<String, String>();
        params.put("activity_id", activityId);
        params.put("user_id", "" + item.getUser_id());
        params.put("order_id", "" + item.getOrder_id());

        EGLoger.i("888", url);
        EGLoger.i("888", "post =" + params.toString());
        mEGHttp.post(url, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    switch (rm.getS()) {
                        case 0:
//                   更新显示提醒的状态
                            mLoadDataView.notifyCallChanged(item.getOrder_id());
                            break;
                        default:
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

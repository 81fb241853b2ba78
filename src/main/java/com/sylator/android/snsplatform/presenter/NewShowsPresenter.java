package com.sylator.android.snsplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.presenter.IGeneralPresenter;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.mode.NewShowsItem;
import com.sylator.android.snsplatform.view.NewShowsView;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.SaveUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewShowsPresenter implements IGeneralPresenter {
    private NewShowsView mLoadDataView;
    private EGHttpImpl mEGHttp;
    protected EGActivity mActivity;
    private String tag;

    private int number = 0;
    private int timestamp = 0;
    private int offset = 0;

    public NewShowsPresenter(EGActivity mActivity, String tag) {
        this.mActivity = mActivity;
        this.tag = tag;
        mEGHttp = new EGHttpImpl(mActivity, tag);
    }

    @Override
    public void createView() {
        mLoadDataView = new NewShowsView(mActivity, this);
        mLoadDataView.onCreate();

        number = mActivity.getIntent().getExtras().getInt("num", 0);
    }

    @Override
    public void getSnsData(String url) {
        String params = "?news_num=" + number + "&timestamp=" + timestamp
                + "&offset=" + offset + "&limit="
                + 20;
        EGLoger.i(tag, "newshows params : " + params);

        mEGHttp.get(url + params, false, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                EGLoger.i(tag, "newshows result : " + result);
                mLoadDataView.onRefreshComplete();
                _resultParse(result);
            }

            @Override
            public void onUpdateSuccess(String result) {
                mLoadDataView.onRefreshComplete();
            }

            @Override
            public void onError(String msg) {
                mLoadDataView.onRefreshComplete();
            }
        });
    }

    public void removeItem(int position) {

    }

    /**
     * 通过列表加载新动态
     *
     * @param offset
     */
    public void loadAll(int number, int timestamp, int offset){
        if (offset == 0) {
            mLoadDataView.reset();
        }
        this.number = number;
        this.timestamp = timestamp;
        this.offset = offset;
        getSnsData(URLs.NEW_SNS_MSG);
    }

    /**
     * 滑动刷新
     *
     * @param offset
     */
    public void loadMore(int offset) {
        number = 0;  //第一次不需要更新
        this.offset = offset;
        getSnsData(URLs.NEW_SNS_MSG);
    }

    private void _resultParse(String result) {
        ResultMessage rm = new Gson().fromJson(new String(result),
                ResultMessage.class);
        if (rm != null) {
            String errMsg = rm.getM();
            int errNo = rm.getS();
            switch (errNo) {
                case 0:
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONObject(result).getJSONArray("d");
                        if (jsonArray != null) {
                            Type listType = new TypeToken<List<NewShowsItem>>() {
                            }.getType();
                            List<NewShowsItem> items = new Gson().fromJson(
                                    jsonArray.toString(), listType);
                            if (!items.isEmpty()) {
                                timestamp = items.get(0).getTimestamp();
                            }
                            mLoadDataView.addItemList(items);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1001:
                    mLoadDataView.toLogin();
                    break;
                default:
                    EGLoger.i(tag, "error : " + errMsg);
                    mLoadDataView.showMessage(errNo, errMsg);
                    break;
            }
        }
    }

    /***
     * 删除item
     */
    public void removeItem(int msgId, final int position) {
        String params = "?msg_id=" + msgId;
        mEGHttp.get(URLs.SNS_DEL + params, false,
                new OnRequestListener() {
                    @Override
                    public void onUpdateSuccess(String result) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        EGLoger.i(tag, "newfans del result : " + result);
                        ResultMessage rm = new Gson().fromJson(new String(
                                result), ResultMessage.class);
                        if (rm != null) {
                            String errMsg = rm.getM();
                            int errNo = rm.getS();
                            switch (errNo) {
                                case 0:
                                    mLoadDataView.removeItem(position);
                                    break;
                                case 1001:
                                    mLoadDataView.toLogin();
                                    break;
                                default:
                                    EGLoger.i(tag, "error : " + errMsg);
                                    mLoadDataView.showMessage(errNo, errMsg);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {

                    }

                });
    }

    public void clear(){
        mEGHttp.get(URLs.NEW_SNS_CLEAR, false, new OnRequestListener() {
            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onSuccess(String result) {
                EGLoger.i(tag, "newfans del result : " + result);
                ResultMessage rm = new Gson().fromJson(new String(
                        result), ResultMessage.class);
                if (rm != null) {
                    String errMsg = rm.getM();
                    int errNo = rm.getS();
                    switch (errNo) {
                        case 0:
                            mLoadDataView.reset();
                            break;
                        case 1001:
                        case 1003:
                            mLoadDataView.toLogin();
                            break;
                        case 1002:
                            mLoadDataView.toCompleteInfo();
                            break;
                        default:
                            EGLoger.i(tag, "error : " + errMsg);
                            mLoadDataView.showMessage(errNo, errMsg);
                            break;
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    public void removeNewShowsInfo() {
        List<HashMap<String, Integer>> list = SaveUtil
                .readObject(mActivity, "msg_new_info");
        if (!list.isEmpty()) {
            HashMap<String, Integer> numberInfo = list.get(0);
            numberInfo.put("showTabNum", 0);
            SaveUtil.saveObject(mActivity, "msg_new_info", 1,
                    numberInfo, new AsyncPresenter() {
                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onSuccess(String result) {
                            BroadcastHelper.sendBroadcast(mActivity, "update_tab");
                        }

                        @Override
                        public void onError(String error) {
                        }
                    });
            SaveUtil.removeObject(mActivity, "show_new_info");
        }
    }

}

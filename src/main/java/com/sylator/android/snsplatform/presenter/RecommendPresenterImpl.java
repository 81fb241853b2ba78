package com.sylator.android.snsplatform.presenter;

import android.content.Context;

import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.mode.RecommData;
import com.sylator.android.snsplatform.view.RecommendListView;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPresenterImpl implements IRecommendPresenter {
    private RecommendListView mLoadDataView;
    protected Context mContext;
    private EGHttp mEGHttp;
    private List<RecommData> list = null;
    private String content = null;

    public RecommendPresenterImpl(Context mContext, String tag) {
        this.mContext = mContext;
        mEGHttp = new EGHttpImpl(mContext, tag);
    }

    @Override
    public void createView() {
        mLoadDataView = new RecommendListView(mContext, this);
        mLoadDataView.onCreate();
    }

    @Override
    public void getRecommendData(final String url, final boolean isLoadMore) {
        mEGHttp.get(url, false, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                mLoadDataView.onListViewRefreshComplete();
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            EGLoger.i("aaa", url);
                            EGLoger.i("aaa", result);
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
        parseJson(result);
        if (isLoadMore) {
            mLoadDataView.loadMoreRecommDataList(list);
        } else {
            mLoadDataView.initRecommData(list, content);
        }
    }

    private void parseJson(String json) {
        list = new ArrayList<RecommData>();
        try {
            JSONObject object = new JSONObject(json);
            JSONObject data = object.getJSONObject("d");
            JSONArray listArray = data.getJSONArray("lists");
            Type listType = new TypeToken<List<RecommData>>() {
            }.getType();
            Gson gson = new Gson();
            list = gson.fromJson(listArray.toString(), listType);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelected(true);
            }

            content = data.optString("content");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void attend(String url, Map<String, String> params) {
        mEGHttp.post(url, params, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                EGLoger.i("aaa", String.valueOf(rm));
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                        case 0:
                            mLoadDataView.attendSuccess();
                            break;
                        default:
                            mLoadDataView.showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onError(String msg) {
                mLoadDataView.showMessage(msg);
            }

            @Override
            public void onUpdateSuccess(String result) {
            }
        });
    }
}

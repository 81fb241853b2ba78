/*
 * Searches labels of one type and shows the results. getSnsData sends a GET with the search key
 * and lableType. _resultDataParse turns the "d" array into LableItem objects, replaces lableList
 * and gives it to the view. storeLableItem saves a chosen item to a local history file. Type 2
 * uses "lable_club_history" and reads is_reserve flags, and every other type uses
 * "lable_mood_history". Status 1001 and 1003 send the user to login, and 1002 sends them to
 * complete their info.
 */
package com.sylator.android.activityplatform.presenter;

import com.sylator.android.activityplatform.view.ShopAreaSearchView;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.mode.LableItem;
import com.sylator.android.snsplatform.presenter.ISnsPresenter;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.SaveUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopAreaSearchPresenter implements ISnsPresenter {
    protected EGActivity mActivity;
    private EGHttpImpl mEGHttp;

    private List<LableItem> lableList = new ArrayList<>();
    /**
     * Holds -1 until the constructor sets it. It is both the query's type parameter and the type
     * given to every parsed item.
     */
    private int lableType = -1;

    private ShopAreaSearchView mLoadDataView;

    public ShopAreaSearchPresenter(EGActivity mActivity, String requestTag, int lable_type) {
        this.mActivity = mActivity;
        this.lableType = lable_type;
        mEGHttp = new EGHttpImpl(mActivity, requestTag);
        // Only type 2 switches away from the default history file.
        if (lableType == 2) {
            currShowFile = "lable_club_history";
        }
    }

    @Override
    public void createView() {
        mLoadDataView = new ShopAreaSearchView(mActivity, lableType, this);
        mLoadDataView.onCreate();
    }

    @Override
    public void getSnsData(String searchKey) {

        // The query is built by plain concatenation. For example, key "run" with type 2 gives
        // "?search_key=run&type=2".
        String params = "?search_key=" + searchKey + "&type=" + lableType;
        EGLoger.i(tag, "lable search url : " + URLs.LABLE_SEARCH + params);
        // The view is reset before the request, so a failed or empty search leaves it empty.
        mLoadDataView.reset();

        // Searches run without a progress dialog, and errors are not reported.
        mEGHttp.setShowProgressDialog(false);
        mEGHttp.get(URLs.LABLE_SEARCH + params, false, new OnRequestListener() {
            @Override
            public void onSuccess(String data) {
                EGLoger.i(tag, "lable search result : " + data);
                _resultDataParse(data);
            }

            @Override
            public void onUpdateSuccess(String data) {

            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    private void _resultDataParse(String response) {
        ResultMessage rm = new Gson().fromJson(new String(response), ResultMessage.class);
        if (rm != null) {
            String errMsg = rm.getM();
            int errNo = rm.getS();
            switch (errNo) {
                case 0:
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray jsonArray = json.getJSONArray("d");
                        // Only a non-empty array replaces the list. An empty array leaves the
                        // reset view as it is, and a missing "d" throws and is only printed.
                        if (jsonArray != null) {
                            int len = jsonArray.length();
                            if (len > 0) {
                                List<LableItem> list = new ArrayList<>();
                                LableItem lableItem = new LableItem();
                                lableItem.setLableType(lableType);
                                for (int i = 0; i < len; i++) {
                                    JSONObject dataItem = jsonArray.getJSONObject(i);
                                    if (dataItem != null) {
                                        int tagId = dataItem.getInt("tag_id");
                                        String tagName = dataItem.getString("tag_name");
                                        boolean isReverse = false;
                                        // is_reserve is read only for type 2; every other type
                                        // gets false. The last argument is always 0.
                                        if (lableType == 2) {
                                            if (dataItem.getInt("is_reserve") == 1) {
                                                isReverse = true;
                                            }
                                        }
                                        list.add(new LableItem(lableType, tagId, tagName, isReverse, 0));
                                    }
                                }
                                // Clear and addAll keep the same list instance, which now holds
                                // only this search's items when it goes to the view.
                                lableList.clear();
                                lableList.addAll(list);
                                mLoadDataView.addItemList(lableList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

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

    private String tag;
    /**
     * Default history file, replaced in the constructor when lableType is 2.
     */
    private String currShowFile = "lable_mood_history";

    /**
     * Saves the item to the history file picked by lableType at construction.
     */
    public void storeLableItem(LableItem lableItem) {
        SaveUtil.saveLocalLableItem(mActivity, currShowFile, lableItem);
    }
}

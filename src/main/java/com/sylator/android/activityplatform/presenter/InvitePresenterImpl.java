/*
 * Fetches a friend list over HTTP and turns each JSON entry into a UserData. Each entry gets a
 * one-letter index taken from the pinyin spelling of its nickname, the list is sorted with the
 * pinyin comparator, and the result goes to InviteView. The class also posts the chosen users and
 * tells the view when the server accepts them. createView must run before any response arrives,
 * because the callbacks that react call methods on inviteView, which is null until then.
 */
package com.sylator.android.activityplatform.presenter;

import android.content.Context;

import com.sylator.android.activityplatform.mode.UserData;
import com.sylator.android.activityplatform.view.InviteView;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.CharacterParser;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.PinyinComparator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitePresenterImpl implements IInvitePresenter {

    protected Context mContext;
    private EGHttp mEGHttp;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * A new list is built on each parseUserJson call, and that list object is what initUserData
     * receives.
     */
    private List<UserData> usersList;

    private InviteView inviteView;

    public InvitePresenterImpl(Context context, String tag) {

        this.mContext = context;
        mEGHttp = new EGHttpImpl(context, tag);
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
    }

    @Override
    public void createView() {
        // The view is given this presenter and is created only here, so creating a second view
        // replaces the one the callbacks report to.
        inviteView = new InviteView(mContext, this);
        inviteView.onCreate();
    }

    @Override
    public void getFriendData(final String url) {
        mEGHttp.get(url, false, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                // A server status of 0 means the list is parsed and shown, and any other status
                // shows the server's message. A null result, which Gson returns for an empty body,
                // is ignored.
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();// 后台服务返回结果描述信息
                    switch (rm.getS()) {// 当前请求状态
                        case 0:
                            EGLoger.i("aaa", url);
                            EGLoger.i("aaa", result);

                            // If parsing fails partway, usersList keeps the entries added before
                            // the failure, unsorted and without index letters, and that list is
                            // still passed to the view.
                            parseUserJson(result);
                            inviteView.initUserData(usersList);
                            break;
                        default:
                            inviteView.showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                inviteView.showMessage(msg);
            }
        });
    }

    private void parseUserJson(String json) {
        usersList = new ArrayList<UserData>();
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(json);
            // getJSONArray throws when "d" is missing or is not an array, so the catch below runs
            // and the view gets an empty list.
            JSONArray dataArray = jsonObj.getJSONArray("d");
            if (dataArray != null) {
                int len = dataArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    // optString gives "" for an absent key, so a missing field becomes an empty
                    // string instead of stopping the parse.
                    String userId = item.optString("user_id");
                    String userNick = item.optString("user_nick");
                    String userSex = item.optString("sex");
                    String userAvatar = item.optString("user_avatar");
                    String userDes = item.optString("description");
                    String isAttention = item.optString("is_attention");
                    String isRecommended = item.optString("is_recommended");
                    UserData userData = new UserData(userId, userNick, "", userSex, userAvatar, userDes, isAttention, isRecommended, "false");
                    usersList.add(userData);
                }
            }
            // Index letters are assigned before the sort, so the comparator sees them already set.
            usersList = filledData(usersList);
            // 根据a-z进行排序源数据
            Collections.sort(usersList, pinyinComparator);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sets each item's index letter in place and returns a new list holding the same objects in
     * the same order. For example, a spelling starting "li" gives "L", one starting "9" gives "#",
     * and an empty spelling gives "", which fails the [A-Z] test and also becomes "#".
     */
    public List<UserData> filledData(List<UserData> list) {
        List<UserData> sortList = new ArrayList<UserData>();

        int len = list.size();
        for (int i = 0; i < len; i++) {
            UserData data = list.get(i);
            // 汉字转换成拼音
            String selling = characterParser.getSelling(list.get(i).getUserNick());
            String sortString = selling.length() > 0 ? selling.substring(0, 1).toUpperCase() : "";

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                data.setFirstName(sortString.toUpperCase());
            } else {
                data.setFirstName("#");
            }

            sortList.add(data);
        }

        return sortList;
    }

    @Override
    public void postSelectedData(final String url, Map<String, String> params) {
        // Only a server status of 0 reaches sendSuccess. The onError callback below is empty, so a
        // transport error leaves the view unchanged.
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
                            inviteView.sendSuccess();
                            break;
                        default:
                            inviteView.showMessage(message);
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

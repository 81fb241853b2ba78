/*
 * Loads a friends list from a URL off the main thread. The two-argument constructor stores the
 * callback and starts the task at once. doInBackground downloads and parses the JSON through
 * _loadHttpJsonFriendData. onPostExecute copies the result into friendList and posts message 0 to
 * the inner Handler. That handler's handleMessage then hands friendList to
 * FriendCallback.friendsLoaded, one message-loop turn after onPostExecute.
 */
package com.sylator.android.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sylator.android.bean.Friend;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 后台加载好友列表数据
 */
public class AsyncFriendsLoader extends AsyncTask<String, String, List<Friend>> {

    private final String TAG = "AsyncFriendsLoader";
    private List<Friend> friendList = new ArrayList<Friend>();
    private FriendCallback friendCallback = null;

    public interface FriendCallback {
        public void friendsLoaded(List<Friend> friendList);
    }
    /**
     * Does not start the task; the caller has to execute it.
     */
    public AsyncFriendsLoader() {
        super();
    }

    public AsyncFriendsLoader(String url, FriendCallback friendCallback) {
        super();
        this.friendCallback = friendCallback;
        // Because execute runs inside the constructor, the object must be built on the UI thread,
        // as AsyncTask requires.
        execute(url);
    }

    /**
     * 执行开始
     *
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 后台加载数据
     *
     */
    @Override
    protected List<Friend> doInBackground(String... url) {
        Log.i(TAG, url[0]);
        return _loadHttpJsonFriendData(url[0]);
    }

    /**
     * 执行结果
     *
     */
    protected void onPostExecute(List<Friend> friendLists) {
        // Clearing and refilling reuses the same list object, so a list obtained earlier from
        // getFriendList sees the new data.
        friendList.clear();
        friendList.addAll(friendLists);
        Log.i(TAG, "friendLists=" + friendLists);
        handler.sendEmptyMessage(0);
        // 完成后调用回调函数并传递参数
    }

    /**
     * Built without a Looper argument, the Handler binds to the looper of the thread that creates
     * this object.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // Passes the field itself, not a copy, so later changes to friendList are
                    // visible to the receiver.
                    friendCallback.friendsLoaded(friendList);
                }
                break;
                default:
                    break;
            }
        }
    };


    public List<Friend> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<Friend> friendList) {
        this.friendList = friendList;
    }


    /**
     * 从服务器获取好友列表数据
     *
     */
    private List<Friend> _loadHttpJsonFriendData(String url) {
        List<Friend> list = new ArrayList<Friend>();
        try {
            String jsonResult = NetTool.readTxtFile(url, "UTF-8", 3000);

            if (jsonResult != null) {
                JSONObject jsonObj = new JSONObject(jsonResult);
                // A missing "data" array yields null here and leads to an empty result list.
                JSONArray array = JSONUtils.getJSONArray(jsonObj, "data", null);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // getInt and getString throw when a field is absent. The catch below then
                        // ends the loop, and the items parsed before that point are still
                        // returned.
                        int id = item.getInt("id");
                        String name = item.getString("name");
                        String sex = item.getString("sex");
                        String level = item.getString("level");
                        String age = item.getString("age");
                        String img = item.getString("imageUrl");
                        String description = item.getString("description");
                        String time = item.getString("time");
                        String distance = item.getString("distance");
						Friend friend = new Friend(id, img, name, age,sex,level,time, description, distance);
						list.add(friend);
					}
                    return list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, e.getMessage());
        }

        // Reached when the response is null, has no "data" array, or parsing fails, giving an
        // empty or partly filled list.
        return list;
    }

}

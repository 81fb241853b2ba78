/*
 * Shows a paged grid of users fetched from the find-list endpoint (type 1), sorted around the
 * device's location, and lets the user remove one by long press. onCreate starts a Baidu location
 * client, and onCreateView builds the grid and loads the first page. The first good location fix
 * stores the coordinates, clears the grid and loads again. Each LoadDataTask fetches one page in
 * the background and parses it into FriendUser objects, then on the main thread appends them to
 * mFriendUserList, the list the adapter reads. Server error codes are posted to mHandler, where
 * 1007 clears the session and opens the login screen.
 */
package com.sylator.android.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.activity.BubbleFriendInfoActivity;
import com.sylator.android.activity.FindFriendActivity;
import com.sylator.android.activity.LoginRegisterActivity;
import com.sylator.android.bean.FriendUser;
import com.sylator.android.common.LoadingDialog;
import com.sylator.android.util.Constants;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.NumFormatConvert;
import com.sylator.android.util.ToastHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindLikeFragment extends BaseFragment {

    private static final String TAG = FindLikeFragment.class.getSimpleName();
    /**
     * Pull-to-refresh wrapper: pulling down reloads from the start and pulling up requests the
     * next page.
     */
    private PullToRefreshGridView findPairListView;
    private FindFriendAdapter adapter;
    private int loadGeneration = 0;// 每次重置加一，重置前发出的请求结果不再加入
    private GridView mGridView;
    /**
     * true 代表全部数据都加载完了
     */
    private boolean isAddAll = false;
    /**
     * 分页需要，上一次显示的数量
     */
    private int pageRowCount = 0;
    /**
     * The adapter keeps this same list object, so it must only be changed in place (clear or
     * addAll) and never reassigned, or the grid would keep showing the old list.
     */
    private List<FriendUser> mFriendUserList = new ArrayList<FriendUser>();
    /**
     * 是否显示等待对话框
     */
    private boolean showDialog = true;
    /**
     * 等待对话框
     */
    private LoadingDialog dialog;
    /**
     * Root view, null until onCreateView runs; the location listener checks it so that it never
     * loads before the grid and adapter exist.
     */
    private View v;
    private FindFriendActivity activity;
    private RelativeLayout messageLayout;
    private TextView messageText;
    /**
     * Set from the last successful response on the background thread, then read in
     * LoadDataTask.onPostExecute to fill the host activity's badge buttons.
     */
    private String matchesCount;
    private String likeableCount;
    private LocationClient mLocationClient;
    /**
     * Both are 0.0 until the first location fix arrives, so a load started before then sends zero
     * coordinates and is replaced once the fix triggers a reset and reload.
     */
    private double lat, lng;

    /**
     * LoadDataTask posts server error codes here from its background thread, so that starting an
     * activity happens on the thread this Handler belongs to.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                /* 未登录 */
                case 1007:
                    // 1007 means the user is not logged in, so the stored session id is cleared
                    // before the login screen opens; other codes, such as 1002 sent for empty or
                    // unreadable responses, fall through and are ignored.
                    BaseApplication.UserPHPSESSID = "";
                    Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a FindFriendActivity or this cast throws; its pair_countBtn and
        // likeme_btn are updated after each load.
        activity = (FindFriendActivity) getActivity();
        if (mLocationClient == null) {
            // Created only once per fragment instance; the listener is registered before start so
            // that the first fix is delivered to it.
            mLocationClient = new LocationClient(getActivity(), getLocationClientOption());
            mLocationClient.registerLocationListener(mLocationListener);
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
                mLocationClient.requestLocation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onDestroy() {
        // The listener normally stops the client after the first usable fix, so this only matters
        // if the fragment is destroyed before a fix arrived; the loading dialog is dismissed so it
        // doesn't outlive its activity.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.find_pair, container, false);
        messageLayout = (RelativeLayout) v.findViewById(R.id.findEmptyPage);
        messageText = (TextView) v.findViewById(R.id.message);

        // initGrid must run before resetData, because resetData calls adapter.notifyDataSetChanged
        // and the adapter is created in initGrid.
        initGrid();
        resetData();
        loadData();
        return v;
    }

    private void initGrid() {
        findPairListView = (PullToRefreshGridView) v.findViewById(R.id.pairListView);
        mGridView = findPairListView.getRefreshableView();
        adapter = new FindFriendAdapter(mFriendUserList);
        mGridView.setAdapter(adapter);

        findPairListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                resetData();
                // AsyncTask.execute runs onPreExecute synchronously on this thread, so clearing
                // showDialog around loadData is enough to skip the loading dialog for this
                // request, and the flag can be restored right away.
                showDialog = false;
                loadData();
                showDialog = true;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
                // Appends the next page at offset pageRowCount; once isAddAll is set, loadData
                // only ends the refresh animation.
                showDialog = false;
                loadData();
                showDialog = true;
            }
        });
    }

    private void loadData() {
        // pageNum is the page size and once is the number of rows already shown. For example, if
        // Constants.pageNumber were 10, the third page would be requested with once=20.
        String endUrl = "?lat=" + lat + "&lng=" + lng + "&pageNum=" + Constants.pageNumber + "&once=" + pageRowCount + "&type=" + 1;
        String url = "https://m.api.app.example/v1.0.5/find/findlist";
        Log.i(TAG, url + endUrl);
        if (!isAddAll) {
            new LoadDataTask().execute(url + endUrl);
        } else {
            // The refresh indicator must be completed even when no request is sent, or a pull
            // would leave it spinning.
            findPairListView.onRefreshComplete();
        }
    }

    private void showSelectDialog(final String userId) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window window = dialog.getWindow();
        // Dialog width is three fifths of the screen width, e.g. 1080 * 3 / 5 = 648 pixels.
        int w = ((BaseApplication.mScreenWidth) * 3 / 5);
        window.setContentView(R.layout.dialog_friend);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = w;
        window.setAttributes(lp);
        Button delete = (Button) window.findViewById(R.id.dialog_friend_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels attention to the long-pressed user; the dialog closes at once and the
                // result is reported later by ActionTask's toast.
                String str = "https://m.api.app.example/v1.0.5/pao/CancelAttention?touser_id=" + userId;
                Log.i(TAG, "删除url= " + str);
                new ActionTask().execute(new String[]{str});
                dialog.dismiss();
            }
        });
        TextView title = (TextView) window.findViewById(R.id.dialog_friend_title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除是否成功
     */
    private class ActionTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // Stays -1 when the request or parsing throws, so a network failure shows the failure
            // toast with code -1.
            int result = -1;
            try {
                String jsonResult = NetTool.readTxtFileWithSessionid(params[0], "UTF-8", 3000, getActivity());
                Log.i(TAG, "jsonResult=" + jsonResult);
                JSONObject jsonObj = new JSONObject(jsonResult);
                // The result field is parsed again as its own JSON object to read errNo.
                JSONObject errObj = new JSONObject(jsonObj.getString("result"));
                result = errObj.getInt("errNo");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);
            switch (result) {
                case 0:
                    ToastHelper.showInfoToast(getActivity(), "删除成功", 1500);
                    // After a successful removal the list is cleared and reloaded from the first
                    // page without the loading dialog, so the removed user disappears.
                    showDialog = false;
                    resetData();
                    loadData();
                    showDialog = true;
                    break;
                case 1007:
                    // 1007 is the same not-logged-in code that mHandler handles.
                    startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                    break;
                default:
                    ToastHelper.showInfoToast(getActivity(), "删除失败,错误码 " + result, 1500);
            }
        }
    }

    private class LoadDataTask extends AsyncTask<String, Void, List<FriendUser>> {
        /**
         * Captured on the main thread when the task is constructed, just before execute, and
         * compared with the current value in onPostExecute to tell whether a reset happened in
         * between.
         */
        private final int generation = loadGeneration;
        private boolean lastPage;// 不足一页：交回主线程后才置isAddAll，重置前发出的请求挡不住重置后的加载
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is only created when none is showing, so overlapping loads share one
            // dialog and the newest valid task dismisses it.
            if (showDialog && (dialog == null || !dialog.isShowing())) {
                dialog = new LoadingDialog(getActivity());
                dialog.show();
            }
        }

        @Override
        protected List<FriendUser> doInBackground(String... params) {
            // An empty response sends 1002 and returns an empty list, which onPostExecute treats
            // like a page with no rows.
            String jsonResult = NetTool.readTxtFileWithSessionid(params[0], "UTF-8", 5000, getActivity());
            List<FriendUser> list = new ArrayList<FriendUser>();
            if (!TextUtils.isEmpty(jsonResult)) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonResult);
                    JSONObject errObj = new JSONObject(jsonObj.getString("result"));
                    int errNo = errObj.getInt("errNo");
                    if (errNo == 0) {
                        JSONObject dataObj = new JSONObject(jsonObj.getString("data"));
                        matchesCount = dataObj.getString("matchesCount");
                        likeableCount = dataObj.getString("likeableCount");
                        JSONArray listArray = dataObj.getJSONArray("list");
                        int arrayLenth = listArray.length();
                        // A page shorter than the page size is the last one. For example, with a
                        // page size of 10 and 4 rows returned, lastPage becomes true.
                        if (arrayLenth < Constants.pageNumber) {
                            lastPage = true;
                        }
                        if (listArray != null) {
                            for (int j = 0; j < listArray.length(); j++) {
                                JSONObject listItem = listArray.getJSONObject(j);
                                String usersId = listItem.getString("users_id");
                                String paopaoName = listItem.getString("paopao_name");
                                String sex = listItem.getString("sex");
                                String avatarUrl = listItem.getString("avatar_url");
                                String avatarLarge = listItem.getString("avatar_large");
                                String avatarMiddle = listItem.getString("avatar_middle");
                                String avatarSmall = listItem.getString("avatar_small");
                                String description = listItem.getString("description");
                                String isOnline = listItem.getString("is_online");
                                String distance = listItem.getString("distance");
                                FriendUser mFriendUser = new FriendUser();
                                mFriendUser.setUsersId(usersId);
                                mFriendUser.setPaopaoName(paopaoName);
                                mFriendUser.setSex(sex);
                                mFriendUser.setAvatarUrl(avatarUrl);
                                mFriendUser.setAvatarLarge(avatarLarge);
                                mFriendUser.setAvatarMiddle(avatarMiddle);
                                mFriendUser.setAvatarSmall(avatarSmall);
                                mFriendUser.setDescription(description);
                                mFriendUser.setIsOnline(isOnline);
                                mFriendUser.setDistance(distance);
                                list.add(mFriendUser);
                            }
                        }
                    } else {
                        // Any nonzero errNo is forwarded as the message code, and the returned
                        // list stays empty.
                        mHandler.sendEmptyMessage(errNo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If parsing fails partway through the array, the rows already added are still
                    // returned along with the 1002 message.
                    mHandler.sendEmptyMessage(1002);
                }
            } else {
                mHandler.sendEmptyMessage(1002);
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<FriendUser> result) {
            // Results of a request sent before the last reset are dropped whole, so they never mix
            // into the rebuilt list or change isAddAll.
            if (generation != loadGeneration) {
                return;// 重置后的请求仍在进行，对话框由它关闭
            }
            if (lastPage) {
                isAddAll = true;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // Badges are only shown when the count is non-empty and not "0"; this code never hides
            // them again.
            if (!TextUtils.isEmpty(matchesCount)) {
                if (!"0".equals(matchesCount)) {
                    activity.pair_countBtn.setVisibility(View.VISIBLE);
                    activity.pair_countBtn.setText(matchesCount);
                }
            }
            if (!TextUtils.isEmpty(likeableCount)) {
                if (!"0".equals(likeableCount)) {
                    activity.likeme_btn.setVisibility(View.VISIBLE);
                    activity.likeme_btn.setText(likeableCount);
                }
            }
            findPairListView.onRefreshComplete();
            if (result.size() > 0) {
                // A full page moves the offset forward; a short page marks the end instead. For
                // example, with a page size of 10, 10 rows move pageRowCount from 0 to 10, while 4
                // rows set isAddAll and leave it at 0.
                if (result.size() >= Constants.pageNumber) {
                    pageRowCount += result.size();
                } else {
                    isAddAll = true;
                }
                messageLayout.setVisibility(View.GONE);
                findPairListView.setVisibility(View.VISIBLE);
                mFriendUserList.addAll(result);
                adapter.notifyDataSetChanged();
            } else {
                // An empty result only shows the empty-page message when nothing has been loaded
                // since the last reset; an empty later page keeps the existing grid.
                if (pageRowCount == 0) {
                    messageText.setText("暂无我喜欢的信息");
                    messageLayout.setVisibility(View.VISIBLE);
                    findPairListView.setVisibility(View.GONE);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Binds mFriendUserList rows to grid cells; it reads the fragment's list by reference, so it
     * sees every clear and addAll once notified.
     */
    private class FindFriendAdapter extends BaseAdapter {
        private List<FriendUser> list;

        public FindFriendAdapter(List<FriendUser> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Cells are recycled: a new view is inflated only when none is passed in, and its
            // child views are kept in a ViewHolder set as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(
                        getActivity()).inflate(R.layout.contacts_friend_item, null);
                holder.userLogo = (ImageView) convertView
                        .findViewById(R.id.contactsfriend_logo);
                holder.userName = (TextView) convertView
                        .findViewById(R.id.contactsfriend_name);
                holder.isOnline = (TextView) convertView
                        .findViewById(R.id.contactsfriend_isOnline);
                holder.content = (TextView) convertView
                        .findViewById(R.id.contactsfriend_sdf);
                holder.distance = (TextView) convertView.findViewById(R.id.contactsfriend_distance);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final FriendUser friendUser = list.get(position);
            // Ion loads the small avatar asynchronously and shows friend_default if loading fails.
            Ion.with(FindLikeFragment.this.getActivity())
                    .load(friendUser.getAvatarSmall())
                    .withBitmap()
                    .error(R.drawable.friend_default)
                    .intoImageView(holder.userLogo);
            holder.userName.setText(friendUser.getPaopaoName());
            Log.i(TAG, "用户名 =" + friendUser.getPaopaoName());
            int sex = NumFormatConvert.StrToInt(friendUser.getSex());
            ImageView userIco = (ImageView) convertView.findViewById(R.id.contactsfriend_sexicon);
            // Sex value 0 shows the female icon and 1 the male icon; NumFormatConvert.StrToInt
            // turns the string field into the number checked here.
            switch (sex) {
                case 0:
                    userIco.setImageResource(R.drawable.icon_female);
                    break;
                case 1:
                    userIco.setImageResource(R.drawable.icon_male);
                    break;
            }
            // Only "1" (online, green) and "0" (offline, grey) produce text; any other value shows
            // an empty label.
            String isOnline = "";
            if ("1".equals(friendUser.getIsOnline())) {
                isOnline = ("<font color='#22ac38'>在线</font>");
            }
            if ("0".equals(friendUser.getIsOnline())) {
                isOnline = ("<font color='#737373'>离线</font>");
            }
            holder.isOnline.setText(Html.fromHtml(isOnline));
            holder.content.setText(friendUser.getDescription());
            holder.distance.setText(friendUser.getDistance());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BubbleFriendInfoActivity.class);
                    // The detail screen receives the user id as an int under the "id" extra.
                    int id = NumFormatConvert.StrToInt(friendUser.getUsersId());
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showSelectDialog(friendUser.getUsersId());
                    // Returning true consumes the long press, so the click listener does not also
                    // open the detail screen.
                    return true;
                }
            });
            return convertView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }
    }

    private class ViewHolder {

        ImageView userLogo; //头像
        TextView userName; // 姓名
        TextView content; //说明
        TextView isOnline; //是否在线
        TextView distance; //距离
    }

    /**
     * 重置数据
     */
    private void resetData() {
        // Raising loadGeneration makes every request still in flight discard its result; clearing
        // the list and notifying empties the grid before the next first-page load.
        pageRowCount = 0;
        isAddAll = false;
        loadGeneration++;
        mFriendUserList.clear();
        adapter.notifyDataSetChanged();
    }

    BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only fixes that carry a city name are accepted; the first one stops the client, so
            // coordinates are set once per start.
            if (null != location && !TextUtils.isEmpty(location.getCity())) {
                lat = location.getLatitude();
                lng = location.getLongitude();
                mLocationClient.stop();
                // Before onCreateView there is no grid to fill, and onCreateView will load itself,
                // using these coordinates if they are already set.
                if (v != null) {
                    resetData();
                    loadData();
                }
            }
        }

        @Override
        public void onReceivePoi(BDLocation location) {

        }
    };

    private LocationClientOption getLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setServiceName(getActivity().getPackageName());
        // A scan span of 1000 makes the client keep requesting fixes until the listener stops it,
        // and the cache is disabled.
        option.setScanSpan(1000);
        option.disableCache(true);
        return option;
    }


}

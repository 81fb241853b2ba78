/*
 * Shows a paged grid of users who like the current user, loaded from a JSON endpoint using the
 * device's coordinates. The Baidu location client fills lat/lng; on the first fix whose city is
 * non-empty it stops and, once the view exists, resets and reloads. Pull-down resets and reloads,
 * and pull-up fetches the next page. Each LoadDataTask parses a page off the main thread and then
 * appends it to the list the adapter shares, unless a reset happened since it started. Server
 * error codes go through mHandler, which opens the login screen for code 1007.
 */
package com.sylator.android.fragment;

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
import android.widget.BaseAdapter;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 喜欢我的
 */
public class FindLikeMeFragment extends BaseFragment {
    private static final String TAG=FindLikeMeFragment.class.getSimpleName();
    private View view;
    /**
     * Both stay 0.0 until a location arrives, so the load started in onCreateView may send zero
     * coordinates; the location listener then resets and reloads with real ones.
     */
    private double lat;
    private double lng;
    private LocationClient mLocationClient;
    private FindFriendActivity activity;
    private PullToRefreshGridView findPairListView;
    private LoadingDialog dialog;
    private RelativeLayout messageLayout;
    private TextView messageText;
    /**
     * Once true, loadData sends no request and only ends the refresh animation; only resetData
     * clears it.
     */
    private boolean isAddAll = false;// 服务器返回集合是否全部添加完毕
    /**
     * Offset sent as the "once" parameter: the number of rows already received in full pages.
     */
    private int pageRowCount = 0;
    private List<FriendUser> mFriendUserList =new ArrayList<FriendUser>();
    private GridView mGridView;
    private FindFriendAdapter adapter;
    /**
     * Each LoadDataTask copies this value when it is constructed and compares it again in
     * onPostExecute.
     */
    private int loadGeneration = 0;// 每次重置加一，重置前发出的请求结果不再加入

    /**
     * Written by doInBackground and read later in onPostExecute, so a task may display counts left
     * by an earlier task.
     */
    private String matchesCount;//用户潜在匹配总人数
    private String likeableCount;//喜欢自己的人数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be FindFriendActivity, whose pair_countBtn and likeme_btn
        // show the counts.
        activity=(FindFriendActivity)getActivity();
        // The client is created and started only once per fragment instance; requestLocation asks
        // for a fix right away rather than waiting for the first scan interval.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getActivity(),
                    getLocationClientOption());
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
        StatService.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this); //统计时长
    }

    @Override
    public void onDestroy() {
        // Stops location updates and closes any loading dialog still showing before the fragment
        // goes away.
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
        view = inflater.inflate(R.layout.find_pair, container, false);
        messageLayout =(RelativeLayout)view.findViewById(R.id.findEmptyPage);
        messageText = (TextView) view.findViewById(R.id.message);
        // initGrid must run before resetData, because resetData calls adapter.notifyDataSetChanged
        // and the adapter is created in initGrid.
        initGrid();
        resetData();
        loadData();// 初始Fragment的时候load数据
        return view;
    }

    /**
     * 初始化网格列表
     */
    private void initGrid(){
        // gridview列表
        findPairListView = (PullToRefreshGridView) view.findViewById(R.id.pairListView);
        mGridView = findPairListView.getRefreshableView();
        // The adapter holds the same list object as mFriendUserList, so clear and addAll on that
        // field change what the grid shows.
        adapter = new FindFriendAdapter(mFriendUserList);
        mGridView.setAdapter(adapter);
        findPairListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                resetData();
                loadData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadData();
            }
        });
    }

    /**
     * load数据
     */
    private void loadData() {
        // For example, the first request sends once=0; after one full page of N rows, pageRowCount
        // is N, so the next pull-up asks for rows after those N.
        String params="?lat="+lat+"&lng="+lng+"&pageNum="+ Constants.pageNumber+"&once="+pageRowCount+"&type=2";
        String url="https://m.api.example/v1.0.5/find/findlist";
        Log.i(TAG, url + params);
        if (!isAddAll) {
            new LoadDataTask().execute(url+params);
        } else {
            // Even with no request, onRefreshComplete is needed, or the pull-up indicator would
            // stay visible.
            findPairListView.onRefreshComplete();
        }
    }

    /**
     * 配置LocationClient类
     */
    private LocationClientOption getLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setServiceName(getActivity().getPackageName());
        // Fixes repeat every second, but the listener stops the client after the first usable fix.
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.disableCache(true);// 禁止启用缓存定位
        return option;
    }

    BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceivePoi(BDLocation location) {
        }
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A fix without a city is ignored, and the client keeps delivering fixes until one has
            // a city.
            if (location != null && !TextUtils.isEmpty(location.getCity())) {
                lat = location.getLatitude();
                lng = location.getLongitude();
                mLocationClient.stop();
                // Before onCreateView, view is null; the load started there will then use the
                // coordinates stored here.
                if (view != null) {
                    resetData();
                    loadData();
                }
            }
        }
    };

    private class FindFriendAdapter extends BaseAdapter {
        private List<FriendUser> list;

        public FindFriendAdapter(List<FriendUser> list) {
            this.list = list;
        }

        public int getCount() {
            // A null list counts as empty.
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
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                convertView=LayoutInflater.from(getActivity()).inflate(R.layout.contacts_friend_item,null);
                holder=new ViewHolder();
                holder.userLogo = (ImageView) convertView
                        .findViewById(R.id.contactsfriend_logo);
                holder.userName = (TextView) convertView
                        .findViewById(R.id.contactsfriend_name);
                holder.isOnline = (TextView) convertView
                        .findViewById(R.id.contactsfriend_isOnline);
                holder.content = (TextView) convertView
                        .findViewById(R.id.contactsfriend_sdf);
                holder.distance = (TextView) convertView
                        .findViewById(R.id.contactsfriend_distance);
                convertView.setTag(holder);
            } else {
                holder=(ViewHolder)convertView.getTag();
            }

            final FriendUser friendUser =list.get(position);
            // Ion loads the small avatar asynchronously and shows friend_default if loading fails.
            Ion.with(FindLikeMeFragment.this.getActivity())
                    .load(friendUser.getAvatarSmall())
                    .withBitmap()
                    .error(R.drawable.friend_default)
                    .intoImageView(holder.userLogo);

            holder.userName.setText(friendUser.getPaopaoName());
            Log.i(TAG,"用户名 ="+friendUser.getPaopaoName());
            // 0 shows the female icon and 1 the male icon; any other value leaves the icon as it
            // is. The icon view is looked up on each bind rather than kept in the holder.
            int sex = NumFormatConvert.StrToInt(friendUser.getSex());
            ImageView userIco = (ImageView) convertView
                    .findViewById(R.id.contactsfriend_sexicon);
            switch (sex) {
                case 0:
                    userIco.setImageResource(R.drawable.icon_female);
                    break;
                case 1:
                    userIco.setImageResource(R.drawable.icon_male);
                    break;
                default:
                    break;
            }
            // "1" renders a green online label, "0" a grey offline one, and any other value an
            // empty label.
            String IsOnline = "";
            if ("1".equals(friendUser.getIsOnline())) {
                IsOnline = "<font color='#22ac38'>在线</font>";
            }
            if ("0".equals(friendUser.getIsOnline())) {
                IsOnline = "<font color='#737373'>离线</font>";
            }
            holder.isOnline.setText(Html.fromHtml(IsOnline));
            holder.content.setText(friendUser.getDescription());
            holder.distance.setText(friendUser.getDistance());

            // The listener is set again on every bind so that it captures the user of the current
            // position; the user id is converted to an int and passed as the "id" extra.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            BubbleFriendInfoActivity.class);
                    int id = NumFormatConvert.StrToInt(friendUser.getUsersId());
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the grid ask isEnabled for each item; BaseAdapter's default
            // isEnabled returns true.
            return false;
        }
    }

    private class ViewHolder {
        ImageView userLogo;// 用户头像
        TextView userName;// 用户名称
        TextView isOnline;// 是否在线
        TextView distance;// 距离
        TextView content;// 编辑签名的内容
    }
    // 重置相应的参数
    private void resetData() {
        pageRowCount = 0;
        isAddAll = false;
        loadGeneration++;
        mFriendUserList.clear();
        adapter.notifyDataSetChanged();
    }


    private class LoadDataTask extends AsyncTask<String, Void, List<FriendUser>> {
        /**
         * Read on the main thread when loadData creates the task, so it records the generation in
         * force when the request was sent.
         */
        private final int generation = loadGeneration;
        /**
         * Set in doInBackground and applied only in onPostExecute, after the generation check.
         */
        private boolean lastPage;// 不足一页：交回主线程后才置isAddAll，重置前发出的请求挡不住重置后的加载

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog already showing is kept, so overlapping tasks share one dialog.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new LoadingDialog(FindLikeMeFragment.this.getActivity());
                dialog.show();
            }
        }

        @Override
        protected void onPostExecute(List<FriendUser> result) {
            // A stale task returns before touching the dialog, flags, counts or list.
            if (generation != loadGeneration) {
                return;// 重置后的请求仍在进行，对话框由它关闭
            }
            if (lastPage) {
                isAddAll = true;
            }
            if(dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }

            // A badge is updated only for a non-empty count other than "0"; otherwise the button
            // keeps its previous state.
            if(!TextUtils.isEmpty(matchesCount)&&!"0".equals(matchesCount)){
                activity.pair_countBtn.setVisibility(View.VISIBLE);
                activity.pair_countBtn.setText(matchesCount);
            }
            if(!TextUtils.isEmpty(likeableCount)&&!"0".equals(likeableCount)){
                activity.likeme_btn.setVisibility(View.VISIBLE);
                activity.likeme_btn.setText(likeableCount);
            }

            findPairListView.onRefreshComplete();
            if (result.size() > 0) {
                // For example, if pageNumber were 10, a page of 10 rows moves pageRowCount from 0
                // to 10, and a page of 7 rows sets isAddAll so that no more requests are made.
                if (result.size() >= Constants.pageNumber) { // 查询到数据的个数等于页数，说明可能还有数据，否则没数据了
                    pageRowCount += result.size();
                } else {
                    isAddAll = true;
                }
                messageLayout.setVisibility(View.GONE);
                findPairListView.setVisibility(View.VISIBLE);
                mFriendUserList.addAll(result);
                adapter.notifyDataSetChanged();
            }else if(pageRowCount==0){
                messageText.setText("暂无喜欢我的信息");
                messageLayout.setVisibility(View.VISIBLE);
                findPairListView.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }

        @Override
        protected List<FriendUser> doInBackground(String... params) {
            // A null or empty response is treated as a failure.
            String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
                    "UTF-8", 5000,FindLikeMeFragment.this.getActivity());
            List<FriendUser> list = new ArrayList<FriendUser>();
            if (!TextUtils.isEmpty(jsonResult)) {//请求成功
                try {
                    JSONObject jsonObj=new JSONObject(jsonResult);
                    // Expected shape: a "result" object carrying errNo, and a "data" object
                    // carrying the two counts and the "list" array. Both objects are read as
                    // strings and parsed again.
                    JSONObject resultObj=new JSONObject(jsonObj.getString("result"));
                    int errNo=resultObj.getInt("errNo");
                    if(errNo==0){
                        JSONObject dataObj=new JSONObject(jsonObj.getString("data"));
                        matchesCount=dataObj.getString("matchesCount");
                        likeableCount=dataObj.getString("likeableCount");
                        JSONArray jsonArray=dataObj.getJSONArray("list");

                        int arrayLenth=jsonArray.length();
                        // A short array marks the last page even if a row below fails to parse.
                        if (arrayLenth < Constants.pageNumber) {
                            lastPage = true;
                        }
                        if(jsonArray!=null){
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject json=jsonArray.getJSONObject(i);
                                // getString throws on any missing key; rows added before that row
                                // are still returned, and code 1002 is sent.
                                String usersId=json.getString("users_id");
                                String paopaoName=json.getString("paopao_name");
                                String sex=json.getString("sex");
                                String avatarUrl=json.getString("avatar_url");
                                String avatarLarge=json.getString("avatar_large");
                                String avatarMiddle=json.getString("avatar_middle");
                                String avatarSmall=json.getString("avatar_small");
                                String description=json.getString("description");
                                String isOnline=json.getString("is_online");
                                String distance=json.getString("distance");
                                FriendUser mFriendUser=new FriendUser();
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
                    }else{
                        // A nonzero errNo is forwarded as the message code, and the returned list
                        // stays empty.
                        mHandler.sendEmptyMessage(errNo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(1002);
                }
            }else{
                // An empty response uses the same code as a parse failure; the handler takes no
                // action for it.
                mHandler.sendEmptyMessage(1002);
            }
            return list;
        }
    }




    /**
     * Created with no looper argument, so it is bound to the thread that constructs the fragment;
     * messages sent from doInBackground are handled there.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Per the comment, 1007 means not logged in: the session id is cleared and the
                // login screen opens, while the task still ends normally with an empty list.
                case 1007://未登录
                    BaseApplication.UserPHPSESSID="";
                    Intent intent=new Intent(getActivity(),LoginRegisterActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
}

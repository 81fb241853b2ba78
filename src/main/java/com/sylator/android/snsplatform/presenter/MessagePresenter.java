package com.sylator.android.snsplatform.presenter;

import android.view.View;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.presenter.IGeneralPresenter;
import com.sylator.android.msgplatform.mode.TabMsgData;
import com.sylator.android.snsplatform.mode.MessageItem;
import com.sylator.android.snsplatform.task.IReadMsgPresenter;
import com.sylator.android.snsplatform.task.ReadMsgTask;
import com.sylator.android.snsplatform.view.MessageView;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.SaveUtil;

import java.util.HashMap;
import java.util.List;

public class MessagePresenter implements IGeneralPresenter {
    private MessageView mLoadDataView;
    protected EGActivity mActivity;
    private String tag;
    View rootView;

    public MessagePresenter(View mRootView, EGActivity mActivity, String tag) {
        this.mActivity = mActivity;
        this.tag = tag;
        this.rootView = mRootView;
    }

    @Override
    public void createView() {
        mLoadDataView = new MessageView(rootView, mActivity, this);
        mLoadDataView.onCreate();
    }

    @Override
    public void getSnsData(String url) {
        mLoadDataView.reset();
        new ReadMsgTask(mActivity, tag, new IReadMsgPresenter() {
            @Override
            public void onCancelled() {
                mLoadDataView.onRefreshComplete();
            }

            @Override
            public void onSuccess(List<MessageItem> resultList) {
                mLoadDataView.addItemList(resultList);
                mLoadDataView.onRefreshComplete();
            }

            @Override
            public void onError(String error) {
                mLoadDataView.onRefreshComplete();
            }

        }).execute();

    }

    /**
     * 读取本地保存的最新消息
     *
     */
    public void getNewFansInfo() {
        List<HashMap<String, Integer>> list = SaveUtil
                .readObject(mActivity, "msg_new_info");
        if (list.isEmpty()) {
            mLoadDataView.hideNewFansInfo();
        } else {
            int num = list.get(0).get("msgNewFriendNum");
            List<TabMsgData> newFansList = SaveUtil
                    .readObject(mActivity, "fans_new_info");
            if(newFansList.isEmpty()){
                mLoadDataView.hideNewFansInfo();
            } else {
                TabMsgData newFansInfo = newFansList.get(0);
                if(newFansInfo != null){
                    mLoadDataView.showNewFansInfo(newFansInfo.getRelate_headimg(), num);
                }
            }
        }
    }

    /***
     * 更新新粉丝信息
     */
    public void updateNewFansInfo() {
        List<HashMap<String, Integer>> list = SaveUtil
                .readObject(mActivity, "msg_new_info");
        if (!list.isEmpty()) {
            HashMap<String, Integer> numberInfo = list.get(0);
            int msgNewFriendNum = numberInfo
                    .get("msgNewFriendNum");
            int msgTabNum = numberInfo.get("msgTabNum");
            msgTabNum = msgTabNum - msgNewFriendNum;
            msgNewFriendNum = 0;
            if(msgTabNum < 0){
                msgTabNum = 0;
            }
            numberInfo.put("msgNewFriendNum", msgNewFriendNum);
            numberInfo.put("msgTabNum", msgTabNum);
            saveMsgNewInfo(numberInfo);
            SaveUtil.removeObject(mActivity, "fans_new_info");
        }
    }

    /***
     * 更新新的消息信息
     */
    public void updateNewMsgInfo() {
        List<HashMap<String, Integer>> list = SaveUtil
                .readObject(mActivity, "msg_new_info");
        if (!list.isEmpty()) {
            HashMap<String, Integer> numberInfo = list.get(0);
            int msgTabNum = numberInfo.get("msgTabNum");
            msgTabNum--;
            if(msgTabNum < 0){
                msgTabNum = 0;
            }
            numberInfo.put("msgTabNum", msgTabNum);
            saveMsgNewInfo(numberInfo);
        }
    }

    /**
     * 更新tab上新的消息数
     *
     * @param msgId
     * @param isRemove 是否需要删除
     */
    public void updateTabNewMsg(int msgId, boolean isRemove) {
        List<List<TabMsgData>> linkedList = SaveUtil
                .readObject(mActivity, "tab_msg_new_info");
        if (linkedList.isEmpty()) {
            EGLoger.i(tag, "no linked list found");
            return;
        }
        List<TabMsgData> tabMsgList = linkedList.get(0);
        if (tabMsgList.isEmpty()) {
            EGLoger.i(tag, "no tab list found");
            return;
        }
        int len = tabMsgList.size();
        TabMsgData data;
        for (int i = 0; i < len; i++) {
            data = tabMsgList.get(i);
            if (data != null && data.getMsg_id() == msgId) {
                if (!data.isRead()) {
                    data.setRead(true);
                    updateNewMsgInfo();
                }
                tabMsgList.remove(i);
                if(!isRemove){
                    tabMsgList.add(i, data);
                }
                break;
            }
        }
        EGLoger.i(tag, "tab list : " + tabMsgList);
        if(tabMsgList.isEmpty()){
            SaveUtil.removeObject(mActivity, "tab_msg_new_info");
        } else {
            SaveUtil.saveObject(mActivity,
                    "tab_msg_new_info", 1,
                    tabMsgList, new AsyncPresenter() {
                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onSuccess(String result) {
                        }

                        @Override
                        public void onError(String error) {
                        }
                    });
        }
    }

    /***
     * 本地保存
     *
     * @param numberInfo
     *            最新信息
     */
    private void saveMsgNewInfo(HashMap<String, Integer> numberInfo) {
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
    }

    public void removeItem(int position, int msgId) {
        mLoadDataView.removeItem(position);

        updateTabNewMsg(msgId, true);
    }

}

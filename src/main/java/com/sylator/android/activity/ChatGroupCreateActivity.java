/*
 * Lets the user pick friends and send a request to create a group chat. At creation a background
 * AsyncTask downloads the friend list over HTTP, parses it, tags each contact with a pinyin
 * initial, sorts it and posts it to the main-thread handler, which fills friendList and refreshes
 * the adapter. The search box and the letter side bar filter or scroll the list through shownList,
 * and taps flip each contact's check flag. Confirm turns the checked contacts into a member list
 * for EGMsgTool, and the reply comes back as a broadcast whose receiver forwards it to the same
 * handler, which opens the new group's chat window or shows an error.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.adapter.ChatGroupContactsListAdapter;
import com.sylator.android.bean.ChatGroupContactData;
import com.sylator.android.bean.GroupInfo;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.utils.CharacterParser;
import com.sylator.android.util.PinyinComparator;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;
import com.sylator.android.util.msg.EGMsgTool;
import com.sylator.android.util.msg.MsgEntity;
import com.sylator.android.view.ListSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简述：创建群聊
 * 功能：
 * 1.显示联系人列表
 * 2.显示搜索联系人表
 * 3.显示创建群聊的成员列表
 */
public class ChatGroupCreateActivity extends Activity {
    private final String TAG = "ChatGroupCreateActivity";

    private Button cancel = null;
    private Button sure = null;
    private EditText friendSearch = null;   //搜索框

    private RelativeLayout selectGroup = null;  //选择高手圈
    private ListSideBar friendSideBar = null;   //字母表搜索导航条

    private ListView listFriend = null;  //显示联系人列表
    private ChatGroupContactsListAdapter listFriendAdapter = null;

    private CharacterParser characterParser;    //汉字转换成拼音的类
    private PinyinComparator chatgroupComparator; //根据拼音来排列联系人listView中的位置


    private List<ChatGroupContactData> friendList = new ArrayList<ChatGroupContactData>();//联系人列表
    /**
     * Starts as the same object as friendList. Item clicks index into this list, so it must always
     * be the list the adapter currently shows, or a tapped position would map to a different
     * contact.
     */
    private List<ChatGroupContactData> shownList = friendList;//当前显示的联系人列表
    private TextView emptyFriend = null;

    private ReceiveBroadCast receiveBroadcast = null;
    /**
     * Set on confirm and cleared only by handler message 3 three seconds later, so extra taps in
     * that window are ignored even if the reply has already arrived.
     */
    private boolean isCreateRequest = false;    //创建群聊请求是否已发送

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatgroup_create);
        initViews();
        initEvents();
        // Order matters: listeners attach to views found in initViews, and init starts the load
        // whose result reaches the adapter and the empty notice created there.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes what onResume set up: it drops the broadcast receiver and unbinds the message
        // service.
        _unbindEGService();
    }

    @Override
    protected void onPause() {
        // Uses the search box's window token to close the soft keyboard before the activity leaves
        // the foreground.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(friendSearch.getWindowToken(), 0); //强制隐藏键盘
        imm.hideSoftInputFromWindow(friendSearch.getWindowToken(), 0); //强制隐藏键盘
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but _registerBroadcast skips registration while a receiver already
        // exists, so the receiver is registered only once.
        _bindEGService();
    }

    protected void initViews() {
        cancel = (Button) findViewById(R.id.chatgroupcreate_cancel);
        sure = (Button) findViewById(R.id.chatgroupcreate_sure);
        friendSearch = (EditText) findViewById(R.id.chatgroupcreate_search);
        selectGroup = (RelativeLayout) findViewById(R.id.chatgroupcreate_selectgroup_layout);
        friendSideBar = (ListSideBar) findViewById(R.id.chatgroupcreate_sidebar);
        friendSideBar.initTextSize(this);
        listFriend = (ListView) findViewById(R.id.chatgroupcreate_list);
        // The adapter starts out holding friendList itself; filterData and _updateUI later swap in
        // other lists with setList.
        listFriendAdapter = new ChatGroupContactsListAdapter(this, friendList);
        listFriend.setAdapter(listFriendAdapter);
        emptyFriend = (TextView) findViewById(R.id.chatgroupcreate_emptynotice);
    }

    protected void initEvents() {
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }

        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!isCreateRequest) {
                    isCreateRequest = true;
                    // Message 3 is handled by resetting isCreateRequest, which re-enables the
                    // confirm button's action.
                    handler.sendEmptyMessageDelayed(3, 3000); //设置3秒之内不可以重复发送创建群聊请求
                    _createChatGroup();
                }
            }
        });
        friendSearch.addTextChangedListener(new TextWatcher() {   //输入过滤

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Each edit filters again from the full friendList, so deleting characters widens
                // the result.
                filterData(edit.toString());
            }
        });
        selectGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                _gotoChatGroupActivity();
            }

        });
        friendSideBar.setOnTouchingLetterChangedListener(new ListSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter maps the touched letter to the first row in that section; -1 means
                // no contact has that letter, so nothing scrolls and no toast appears.
                int position = listFriendAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listFriend.setSelection(position);
                    ToastHelper.showInfoToast(ChatGroupCreateActivity.this, s, 1000);
                }
            }
        });
        listFriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View listView, int position, long arg3) {
                // The contact object is shared between shownList and friendList, so a check set
                // while filtered survives later filter changes and is seen by _createChatGroup.
                // The adapter redraws only the tapped row with its new state.
                if (!shownList.isEmpty()) {
                    ChatGroupContactData mb = shownList.get(position);
                    if (mb != null) {
                        boolean isCheck = mb.isCheck();
                        mb.setCheck(!isCheck);
                        listFriendAdapter.update(listFriend, position, isCheck != true);
                    }
                }
            }
        });
    }

    protected void init() {
        Log.i(TAG, "init()");
        /******联系人列表*/
        characterParser = CharacterParser.getInstance();
        // Both helpers must exist before the load starts, because the background task calls
        // filledData and sorts with the comparator.
        chatgroupComparator = new PinyinComparator();
        this._loadChatGroupData();
    }

    private void _gotoChatGroupActivity() {
        Intent intent = new Intent(this, ChatGroupActivity.class);
        startActivity(intent);
    }

    /**
     * A null group does nothing. Otherwise group id, name, logo and member count go to the chat
     * window, and this screen finishes so Back does not return to it.
     */
    private void _gotoChatWindowActivity(GroupInfo groupInfo) {
        if (groupInfo != null) {
            Intent intent = new Intent(this, MessageWindowActivity.class);
            intent.putExtra("id", groupInfo.getGroupId());
            intent.putExtra("name", groupInfo.getGroupName());
            intent.putExtra("url", groupInfo.getGroupLogo());
            intent.putExtra("member", groupInfo.getGroupMemberSum());
            intent.putExtra("chatWindowType", 1); //1：群聊
            startActivity(intent);
            finish();
        }
    }

    /**
     * 更新UI
     */
    private void _updateUI() {
        // The empty branch only switches visibility and leaves shownList and the adapter's list as
        // they were.
        if (friendList == null || friendList.isEmpty()) {
            Log.i(TAG, "friend list empty");
            emptyFriend.setVisibility(View.VISIBLE);
            listFriend.setVisibility(View.GONE);
            listFriendAdapter.notifyDataSetChanged();
        } else {
            emptyFriend.setVisibility(View.GONE);
            listFriend.setVisibility(View.VISIBLE);
            // Points shownList back at the full list, so clicks and the adapter agree after a
            // reload.
            shownList = friendList;
            listFriendAdapter.setList(friendList);
            listFriendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载联系人列表
     */
    private void _loadChatGroupData() {
        String strUrl = "https://m.api.app.example/v1.0.5/pao/getuserfriends";
        // The task calls _loadJsonChatGroupContactsData on a worker thread and reports only
        // through the handler.
        new LoadChatGroupContactDataTask().execute(strUrl);
    }

    /**
     * 下载联系人列表
     *
     * @param url 联系人列表接口地址
     */
    private void _loadJsonChatGroupContactsData(String url) {
        // Runs on the AsyncTask's worker thread and never touches views; every outcome is a
        // handler message. An empty body sends -1, and so does any exception, such as malformed
        // JSON.
        List<ChatGroupContactData> list = new ArrayList<ChatGroupContactData>();
        try {
            Log.i(TAG, "url = " + url);
            String jsonResult = NetTool.readTxtFileWithSessionid(url,
                    "UTF-8", 3000, this);
            Log.i(TAG, "jsonResult = " + jsonResult);
            if (TextUtils.isEmpty(jsonResult)) {
                Log.i(TAG, "网速不给力,已停止请求,请重试");
                handler.sendEmptyMessage(-1);
            } else if (jsonResult != null) {
                JSONObject jsonObject = new JSONObject(jsonResult);
                JSONObject resultJsonObject = JSONUtils.getJSONObject(
                        jsonObject, "result", null);
                // errNo picks the outcome: 0 posts the parsed list; 1002, 1008, 1009 and 1010
                // forward the server's errMessage text; 1007 is sent without text; any other code
                // sends nothing.
                int errNo = resultJsonObject.getInt("errNo");
                Message msg = new Message();
                switch (errNo) {
                    case 0:
                        JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, "data",
                                null);
                        if (jsonArray != null) {
                            int jsonArrayCount = jsonArray.length();
                            ChatGroupContactData mData = null;
                            JSONObject jsonObjectChild = null;
                            for (int i = 0; i < jsonArrayCount; i++) {
                                jsonObjectChild = jsonArray.getJSONObject(i);
                                // org.json's getInt and getString throw when a key is missing, so
                                // one incomplete entry aborts the whole list and the catch block
                                // sends -1.
                                int frienduser_id = jsonObjectChild.getInt("frienduser_id");
                                String name = jsonObjectChild.getString("paopao_name");
                                String remarkName = jsonObjectChild.getString("remark_name");
                                String imageUrl = jsonObjectChild.getString("avatar_large");
                                String description = jsonObjectChild.getString("description");
                                mData = new ChatGroupContactData(frienduser_id, name, remarkName, imageUrl, description,"",false);
                                list.add(mData);
                            }
                            // Sort letters are assigned before sorting, and the sorted list goes
                            // to the handler as msg.obj, so friendList is only changed on the main
                            // thread.
                            list = filledData(list);
                            Collections.sort(list, chatgroupComparator);
                            handler.obtainMessage(0, list).sendToTarget();
                        }
                        break;
                    case 1002:
                    case 1008:
                    case 1009:
                    case 1010:
                        String errMessage = resultJsonObject.getString("errMessage");
                        msg.what = errNo;
                        msg.obj = errMessage;
                        handler.sendMessage(msg);
                        break;
                    case 1007:
                        handler.sendEmptyMessage(errNo);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }
    }

    /**
     * 为ListView填充对应的数据并且归类
     */
    public List<ChatGroupContactData> filledData(List<ChatGroupContactData> list) {
        // Returns a new list holding the same contact objects, each tagged with the upper-cased
        // first letter of its name's pinyin. For example, a pinyin of "zhangsan" gives "Z", while
        // a pinyin starting with a digit, such as "9x", gives "#".
        List<ChatGroupContactData> sortList = new ArrayList<ChatGroupContactData>();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            ChatGroupContactData mData = list.get(i);
            mData.setImageUrl(mData.getImageUrl());
            mData.setName(mData.getName());
            mData.setRemarkName(mData.getRemarkName());
            mData.setId(mData.getId());
            mData.setSdf(mData.getSdf());
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(mData.getName());
            // An empty pinyin yields "", which fails the [A-Z] match below and files the contact
            // under "#".
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "";

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                mData.setSortLetter(sortString.toUpperCase());
            } else {
                mData.setSortLetter("#");
            }
            sortList.add(mData);
        }
        return sortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // An empty converted query shows the full friendList. Otherwise a contact matches when the
        // converted query is a prefix of its name's pinyin, its decimal id or its remark name's
        // pinyin. For example, "zh" matches a name with pinyin "zhangsan", and "12" matches id
        // 1234.
        List<ChatGroupContactData> filterDataList = new ArrayList<ChatGroupContactData>();
        String filtersting = characterParser.getSelling(filterStr);
        if (TextUtils.isEmpty(filtersting)) {
            filterDataList = friendList;
        } else {
            filterDataList.clear();
            for (ChatGroupContactData liveData : friendList) {
                String name = liveData.getName().toLowerCase();
                String id = liveData.getId() + "";
                String remarkName = liveData.getRemarkName().toLowerCase();
                if (characterParser.getSelling(name).startsWith(filtersting.toLowerCase().toString())
                        || id.startsWith(filtersting.toString())
                        || characterParser.getSelling(remarkName).startsWith(filtersting.toLowerCase().toString())) {
                    filterDataList.add(liveData);
                }
            }
        }
        // When the query is empty, filterDataList is friendList itself, so this sort reorders
        // friendList in place.
        Collections.sort(filterDataList, chatgroupComparator);
        // shownList and the adapter's list are updated together so click positions keep matching
        // the rows.
        shownList = filterDataList;
        listFriendAdapter.setList(filterDataList);
        listFriendAdapter.notifyDataSetChanged();
    }

    /**
     * 注册广播
     */
    private void _registerBroadcast() {
        // The null check makes repeated calls from onResume register the receiver only once; only
        // the reply action for group creation is accepted.
        if (receiveBroadcast == null) {
            receiveBroadcast = new ReceiveBroadCast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("groupCreateRequestAction");  //创建群聊请求返回
            BroadcastHelper.registerReceiver(this, receiveBroadcast, intentFilter);
        }
    }

    /**
     * 取消注册广播
     */
    private void _unregisterBroadcast() {
        this.unregisterReceiver(receiveBroadcast);
        // Cleared so that the next _registerBroadcast creates and registers a new receiver.
        receiveBroadcast = null;
    }

    /**
     * 绑定通信中心
     */
    private void _bindEGService() {
        _registerBroadcast();
        EGMsgTool.getInstance().bindEGService(this);
    }

    /**
     * 解绑通信中心
     */
    private void _unbindEGService() {
        _unregisterBroadcast();
        EGMsgTool.getInstance().unbindEGService(this);
    }

    /**
     * 发送创建群聊请求给通信中心
     *
     */
    private void _createChatGroup() {
        // Nothing is sent without the logged-in user's info or when no friends are loaded.
        if (BaseApplication.mineInfo == null || friendList.isEmpty()) {
            return;
        }
        int hostId = BaseApplication.mineInfo.id;
        String groupName = "";
        List<String> memberList = new ArrayList<String>();
        int len = friendList.size();
        int count = 0;
        // Every checked contact's id joins memberList, but only the first two checked contacts,
        // using the remark name when one is set, form the group name. With checked contacts A
        // (remark "Ann"), B and C and owner "Me", the name becomes "Me,Ann,B." and the members are
        // A, B, C and the owner.
        for (int i = 0; i < len; i++) {
            ChatGroupContactData mb = friendList.get(i);
            if (mb != null && mb.isCheck() == true) {
                if (count < 2) {
                    if (count != 0) {
                        groupName += ",";
                    }
                    String name = mb.getName();
                    String remarkName = mb.getRemarkName();
                    if (remarkName != null && !remarkName.equals("")) {
                        name = remarkName;
                    }
                    groupName += name;
                }
                memberList.add(mb.getId() + "");
                count++;
            }

        }
        // With nothing checked no request is sent, but isCreateRequest stays set until the delayed
        // message 3 clears it.
        if (memberList.isEmpty()) {
            return;
        }
        groupName = BaseApplication.mineInfo.name + "," + groupName + ".";
        memberList.add(hostId + "");  //加上自己
        EGMsgTool.getInstance().loadChatGroupCreate(this, hostId, groupName, 0, memberList);
        memberList.clear();
    }

    /**
     * Created when the activity is constructed on the main thread, so every message, including
     * those from the worker thread and the receiver, is handled on the UI thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1://请求无返回数据
                    ToastHelper.showInfoToast(ChatGroupCreateActivity.this, getString(R.string.txt_errCode_jsonnull), 1000);
                    break;
                case 0://更新到listview界面
                    // Refills the existing friendList object instead of replacing it, because the
                    // adapter and shownList may still refer to it.
                    friendList.clear();
                    friendList.addAll((List<ChatGroupContactData>) msg.obj);
                    _updateUI();
                    break;
                case 1://跳转界面
                    // Sent by ReceiveBroadCast when the unpacked reply is code 121, with the new
                    // group's info as msg.obj.
                    _gotoChatWindowActivity((GroupInfo) msg.obj);
                    finish();
                    break;
                case 3://允许再次发送创建群聊请求
                    isCreateRequest = false;
                    break;
                case 1000:
                case 1001:
                case 1002:
                case 1008:
                case 1009:
                case 1010:
                case 2101:
                case 8101:
                case 8102:
                    // These codes carry error text in msg.obj, put there by the download code or
                    // the broadcast receiver.
                    new ToastDialog(ChatGroupCreateActivity.this, msg.obj.toString(), 1500, ChatGroupCreateActivity.this);
                    break;
                case 1007:
                    // The stored session id is cleared before the login screen opens.
                    BaseApplication.UserPHPSESSID = "";
                    new ToastDialog(ChatGroupCreateActivity.this, msg.what, 1500, ChatGroupCreateActivity.this);
                    Intent intent = new Intent(ChatGroupCreateActivity.this, LoginRegisterActivity.class);//跳转登录界面
                    startActivity(intent);
                    break;
                default:
                    // Any code not listed, such as one from an unexpected message, is shown as a
                    // generic failure with its number.
                    ToastHelper.showInfoToast(ChatGroupCreateActivity.this, "获取数据失败,错误码 " + msg.what, 1000);
                    break;
            }
        }

    };

    /**
     * All work happens in doInBackground, which reports through the handler; the returned URL is
     * not used by the empty onPostExecute.
     */
    private class LoadChatGroupContactDataTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... values) {
            String strUrl = values[0];
            _loadJsonChatGroupContactsData(strUrl);
            return strUrl;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * 接收服务器返回消息类
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //收到创建群聊请求返回的广播
            if (intent.getAction().equals("groupCreateRequestAction")) {

                // MsgEntity.MsgUnpackage parses the packet and returns its code; the matching
                // group info or error text is then read back from MsgEntity.
                String data = intent.getStringExtra("data");
                int s = MsgEntity.MsgUnpackage(data);
                Message msg = new Message();
                switch (s) {
                    case 121:  //创建收到的包数据
                        // Turned into handler message 1, which opens the chat window for the
                        // created group.
                        msg.what = 1;
                        msg.obj = MsgEntity.getGroupInfo();
                        handler.sendMessage(msg);
                        break;
                    case 2101:
                    case 8101:
                    case 8102:
                        // The error text is forwarded under the same code, so the handler's list
                        // of codes that show a ToastDialog handles it. Any other code is ignored.
                        msg.what = s;
                        msg.obj = MsgEntity.getMsgError();
                        MsgEntity.setMsgError("");  //获取错误数据后清空消息
                        handler.sendMessage(msg);
                        break;
                    default:
                        break;
                }

            }

        }

    }
}

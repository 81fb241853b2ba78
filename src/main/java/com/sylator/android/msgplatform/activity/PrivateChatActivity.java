/*
 * Runs one private chat with a single partner: it loads stored history from ChatMessageDao a page
 * at a time, shows it through ChatListAdapter, and sends typed text with
 * ChatMessage.postPrivateMessage. Incoming messages, send results, user-profile results and remind
 * texts all arrive as Messages on mHandler, which runs on the main thread and is the one place
 * where most list changes happen. The adapter shares the messages list, so each change is followed
 * by notifyDataSetChanged or updateView. Intent extras can add an image card or a paopao card; the
 * card is stored only once the first send result arrives. MyAddTimeTask inserts time-stamp rows
 * one at a time, guarded by isTimeSteampRun.
 */
package com.sylator.android.msgplatform.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.PersonData;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.msgplatform.adapter.ChatListAdapter;
import com.sylator.android.msgplatform.broadcast.ChatBroadcast;
import com.sylator.android.msgplatform.db.ChatMessageDao;
import com.sylator.android.msgplatform.db.ChatSessionDao;
import com.sylator.android.msgplatform.db.UserInfoDao;
import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.msgplatform.mode.chat.ChatSessionBean;
import com.sylator.android.msgplatform.mode.chat.SendMessageResult;
import com.sylator.android.msgplatform.mode.chat.UserInfo;
import com.sylator.android.msgplatform.view.ChatMorePopWindow;
import com.sylator.android.msgplatform.view.InputView;
import com.sylator.android.msgplatform.view.PublicTitleBarView;
import com.sylator.android.snsplatform.presenter.EmojiTableParse;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

/**
 * 聊天界面
 *
 */
public class PrivateChatActivity extends EGActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemLongClickListener {
    public static final String TAG = "chat";
    // 接口、标示 定义
    /**
     * 接受到消息 标记
     */
    public static final int RECEIVE_MSG = 200;
    /**
     * 发送消息
     */
    public static final int SEND_MSG = 201;
    /**
     * The what-code that getPersonalDataForNet is given, so the profile it fetches comes back
     * through mHandler into mPersonData.
     */
    public static final int REQUEST_USER_INFO = 202;

    // Intent 传过来的 字段
    /**
     * 聊天的 用户 ID chatUserId
     */
    public static final String CHAT_USER_ID = "chat_user_id";

    /**
     * 聊天用户头像 chatHeadImg
     */
    public static final String CHAT_USER_HEAD_IMAGE = "chat_user_head_image";
    /**
     * 聊天用户 昵称 chatUserName
     */
    public static final String CHAT_USER_NAME = "chat_user_name";

    /**
     * 启动聊天的方式,同上
     */
    public static final String PAO_PAO_ID = "paopao_id";
    /**
     * 启动聊天类型，聊天 图片分享 paopao
     */
    public static final String CHAT_TYPE = "chat_type";
    /**
     * When this URL is non-empty, entry adds a show_image card and outgoing text is typed
     * show_text_messag until the first send result clears it.
     */
    public static final String CHAT_SHOW_PIC_URL = "chat_show_pic_url";
    /**
     * These paopao extras fill the paopao card and are also copied onto every outgoing message.
     */
    public static final String PAO_PAO_CHAT_ACTIVITY_ID = "paopao_activity_id";
    public static final String PAO_PAO_CHAT_ACTIVITY_TITLE = "paopao_activity_title";
    public static final String PAO_PAO_CHAT_SEX = "paopao_user_sex";
    public static final String PAO_PAO_CHAT_TITLE = "paopao_title";
    public static final String PAO_PAO_CHAT_CONTENT = "paopao_content";
    /**
     * 系统提示消息
     */
    public static final int REMIND_INFO = 203;

    /**
     * clearMessages drops the oldest entries beyond this count after each received message.
     */
    public static final int CHAT_LIST_MAX_NUMBER = 300;
    /**
     * Ten minutes in milliseconds (600000); a time-stamp row is considered only when more than
     * this has passed since lastTimestamp.
     */
    public static final long TIEMSTREAP_TIME = 10 * 60 * 1000;
    /**
     * Set only by a user pull, so the two silent findPage calls during start-up never show the "no
     * more messages" toast.
     */
    public boolean isrefresh = false;
    /**
     * Created with the activity on the main thread, so every case below may touch views and the
     * shared messages list directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECEIVE_MSG:
                    ChatMessage message = (ChatMessage) msg.obj;

                    messages.add(message);
                    // Only incoming rows ask for a time-stamp row; outgoing rows get theirs in
                    // sendMessage.
                    if (message.showType == ChatMessage.MsgShowType.in.ordinal()) {

                        addTimeSteamp(messages.size());
                    }
                    // Trimming runs before the refresh, so the adapter never shows more than
                    // CHAT_LIST_MAX_NUMBER rows after a receive.
                    clearMessages();
                    updateView();
                    // Re-enables input that sendMessageResult disables when the server returns an
                    // error code.
                    mInputView.setUserdEable(true);
                    break;
                case REQUEST_USER_INFO:
                    // A null result keeps the placeholder PersonData built in initData, whose
                    // is_staff is -1.
                    if (msg.obj != null) {
                        mPersonData = (PersonData) msg.obj;

                    }
                    Log.d(TAG, "user:" + mPersonData);
                    break;
                case SEND_MSG:
                    SendMessageResult result = (SendMessageResult) msg.obj;
                    sendMessageResult(result);
                    break;
                case REMIND_INFO:
                    try {
                        if (msg.obj != null) {
                            String remind = (String) msg.obj;
                            if (remind != null) {

                                ChatMessage chat = ChatMessage.createRemindMessage(loginUserInfo.userId, chatUserId, remind);
                                // The remind row takes the highest id in the list plus 0.1, so it
                                // sorts after every message now on screen.
                                lastMsgId = ChatMessage.getMaxMessageId(messages);
                                chat.id = lastMsgId + 0.1f;
                                messages.add(chat);
                                updateView();
                                // The row is saved only after it has been shown, so it also
                                // appears when the chat is reopened.
                                mChatMessageDao.saveOrUpdate(chat);
                            }
                            Log.d(TAG, "remind:" + remind);
                        }
                    } catch (Exception e) {

                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * True while a MyAddTimeTask is running; addTimeSteamp starts no second task until
     * onPostExecute clears it.
     */
    boolean isTimeSteampRun = false;
    /**
     * 聊天的 用户 ID chatUserId
     */
    public int chatUserId;
    /**
     * 上次 产生时间戳 时间
     */
    public long lastTimestamp;
    /**
     * 聊天用户头像 chatHeadImg
     */
    public String chatHeadImg;
    /**
     * 聊天用户 昵称 chatUserName
     */
    public String chatUserName;
    /**
     * 启动聊天的方式,同上
     */
    public int paopaoId;
    /**
     * Ids are doubles so local rows can sit between server ids; with a highest id of 42, a card
     * gets 42.01 and a remind row 42.1, and both sort after 42.
     */
    public double lastMsgId;
    /**
     * 启动聊天类型，聊天 图片分享 paopao
     */
    public int chatType;
    public String showPic;
    /**
     * A pending image card; sendMessageResult re-ids it, stores it and sets it back to null on the
     * first result.
     */
    public ChatMessage showPicMessage;
    public String activityTtile;
    public int userSex;
    public String paopaoTitle;
    public String paopaoContent;
    /**
     * A pending paopao card, handled like showPicMessage on the first send result.
     */
    public ChatMessage paopaoMessage;
    public int activityId;
    PullToRefreshListView listView;
    ChatListAdapter adapter;
    /**
     * The same list instance the adapter holds, so edits here show up after notifyDataSetChanged.
     * List positions are one ahead of this list, which is why the click handlers use position - 1.
     */
    List<ChatMessage> messages;
    UserInfo chatUserInfo;
    UserInfoDao mUserInfoDao;
    UserInfo loginUserInfo;
    PublicTitleBarView mTitleBarView;
    private ChatBroadcast mChatBroadcast;
    /**
     * Index of the next page findPage will load; it counts down, and a negative value means no
     * older page is left.
     */
    int curPage;
    /**
     * Handed to ChatMorePopWindow each time the more button is pressed.
     */
    PersonData mPersonData;
    ChatMorePopWindow popWindow;
    ChatMessageDao mChatMessageDao;
    InputView mInputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes to the title bar and findPage
        // uses listView.
        setContentView(R.layout.activity_private_chat);
        initView();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Closes this screen and reopens it with the new intent, so every field is rebuilt for the
        // new chat partner.
        finish();
        startActivity(intent);
    }

    private void initView() {
        mInputView = (InputView) findViewById(R.id.footerview_inputView1);
        mInputView.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The send button is the only trigger for sendMessage.
                sendMessage();


            }
        });
        mInputView.getReplyEditDetail().setHint("");
        mTitleBarView = (PublicTitleBarView) findViewById(R.id.title_bar);
        /**
         * 初始化 ListView
         */
        // 初始化listView
        messages = new LinkedList<ChatMessage>();
        listView = (PullToRefreshListView) findViewById(R.id.chat_msgs_listview);
        // The adapter keeps a reference to messages, so later edits to that list need no new
        // adapter.
        adapter = new ChatListAdapter(this, messages, listView.getRefreshableView());

        listView.setAdapter(adapter);
        // Only pulling from the top is enabled; it loads older history through
        // onPullDownToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);


        //聊天 ListView 新消息产生时 默认滑动到底部
        listView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.getRefreshableView().setOnItemLongClickListener(this);

        // Touching the list hides the keyboard; returning false lets the list still scroll and
        // handle clicks.
        listView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    closeSoftKeyword();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "p:" + position);
                if (messages != null) {

                    // Position 0 has no message behind it, so only positions above 0 map to
                    // messages.get(position - 1).
                    if (position > 0) {
                        ChatMessage msg = messages.get(position - 1);
                        if (msg.showType == ChatMessage.MsgShowType.out.ordinal()) {
                            // Only a failed outgoing message offers resend, and only while input
                            // is enabled, so a blocked chat cannot resend.
                            if (msg.sendStatus == ChatMessage.MsgSendStatus.fail.ordinal()) {
                                if (mInputView.useredEnale) {
                                    errorReSend(msg);
                                }

                            }
                        }
                    }

                }

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        MineInfo loginuser = LoginStatus.getLoginInfo(this);

        // Without a logged-in user the screen closes at once; the code below relies on
        // loginUserInfo.
        if (loginuser == null) {

            finish();
            return;
        }
        mChatMessageDao = ChatMessageDao.getInstance(this);
        loginUserInfo = new UserInfo();
        loginUserInfo.userId = loginuser.getUserId();
        loginUserInfo.headImage = loginuser.getUserImage();
        loginUserInfo.userName = loginuser.getUserNick();
        // Both users are stored in UserInfoDao so message rows can find names and avatars.
        UserInfoDao.getInstance(this).saveOrUpdate(loginUserInfo);

        // -1 when the extra is missing, so no paopao card is added in that case.
        chatType = getIntent().getIntExtra(CHAT_TYPE, -1);
        activityId = getIntent().getIntExtra(PAO_PAO_CHAT_ACTIVITY_ID, 0);
        activityTtile = getIntent().getStringExtra(PAO_PAO_CHAT_ACTIVITY_TITLE);

        userSex = getIntent().getIntExtra(PAO_PAO_CHAT_SEX, 0);
        paopaoTitle = getIntent().getStringExtra(PAO_PAO_CHAT_TITLE);

        paopaoContent = getIntent().getStringExtra(PAO_PAO_CHAT_CONTENT);

        paopaoId = getIntent().getIntExtra(PAO_PAO_ID, 0);
        // -1 when the extra is missing; the check further down only shows a toast and setup
        // continues.
        chatUserId = getIntent().getIntExtra(CHAT_USER_ID, -1);
        showPic = getIntent().getStringExtra(CHAT_SHOW_PIC_URL);
        chatUserName = getIntent().getStringExtra(CHAT_USER_NAME);
        chatHeadImg = getIntent().getStringExtra(CHAT_USER_HEAD_IMAGE);
        chatUserInfo = new UserInfo();
        chatUserInfo.userId = chatUserId;
        chatUserInfo.userName = chatUserName;
        chatUserInfo.headImage = chatHeadImg;
        UserInfoDao.getInstance(this).saveOrUpdate(chatUserInfo);
        mTitleBarView.titleTextView.setText(chatUserName);

        mTitleBarView.moreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "pop");
                /*
                 * 关闭 键盘
				 */

                closeSoftKeyword();

                // A new popup is built on each tap so it gets the current mPersonData; its
                // callback wipes the history through clearCacheMessages.
                popWindow = new ChatMorePopWindow(PrivateChatActivity.this, mHandler, mPersonData, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCacheMessages();
                    }
                });
                popWindow.showAtLocation((View) findViewById(R.id.main_view_pager), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });
        // A negative id gives only a warning toast; the screen still loads with that id.
        if (chatUserId < 0) {
            ToastUtil.showToast(this, "请传人正确的用户信息", Toast.LENGTH_SHORT);
        }


        /**
         *  广播处理
         */
        registerBroad();
        //从数据库获取数据源

        curPage = mChatMessageDao.getCountPage(loginUserInfo.userId, chatUserId);

        findPage();
        findPage();
        updateView();

        /**
         * 设置已读
         */


        setRead();

        //add timestramp

        addTimeSteamp(0);

        /**
         * 点击聊天按钮进入聊天时，显示图片
         */
        if (!TextUtils.isEmpty(showPic)) {
            // The card id is built from the last row's id, or from 1.0 when there is no history;
            // with a last id of 42 the card gets about 42.02.
            if (messages.size() != 0) {

                lastMsgId = messages.get(messages.size() - 1).id;
            } else {
                lastMsgId = 1.0f;

            }
            showPicMessage = new ChatMessage();
            showPicMessage.loginUserId = loginUserInfo.userId;
            showPicMessage.otherUserId = chatUserId;
            showPicMessage.body = "";
            // The card stays in memory only; its row is written in sendMessageResult after the
            // first reply.
            showPicMessage.showType = ChatMessage.MsgShowType.show_image.ordinal();
            showPicMessage.timestamp = System.currentTimeMillis();
            showPicMessage.id = lastMsgId + 0.02f;
            showPicMessage.url = showPic;
            messages.add(showPicMessage);
            updateView();
        }
        /**
         * 点击泡泡聊天按钮进入聊天时，显示泡泡内容
         */
        if (paopaoId != 0 && chatType == ChatMessage.MsgType.paopao_txt.getValue() && TextUtils.isEmpty(showPic)) {
            if (messages.size() != 0) {

                lastMsgId = messages.get(messages.size() - 1).id;
            } else {
                lastMsgId = 1.0f;

            }

            paopaoMessage = new ChatMessage();
            paopaoMessage.loginUserId = loginUserInfo.userId;
            paopaoMessage.otherUserId = chatUserId;
            paopaoMessage.body = "";
            paopaoMessage.showType = ChatMessage.MsgShowType.pao_pao_pager.ordinal();
            paopaoMessage.timestamp = System.currentTimeMillis();
            paopaoMessage.id = lastMsgId + 0.02f;
            paopaoMessage.activeId = activityId;
            paopaoMessage.activeTitle = activityTtile;
            paopaoMessage.paopaoId = paopaoId;
            paopaoMessage.paopaoTitle = paopaoTitle;
            paopaoMessage.paopaoContent = paopaoContent;
            paopaoMessage.fromUserSex = userSex;
            messages.add(paopaoMessage);
            updateView();
        }
        /**
         * 获取用户信息
         */

        mPersonData = new PersonData();
        mPersonData.setIs_staff(-1);
        mPersonData.getPersonalDataForNet(PrivateChatActivity.this, chatUserId, mHandler, REQUEST_USER_INFO);
    }

    /**
     * With curPage negative this returns an empty list and only ends the refresh. Otherwise it
     * loads one stored page, decrements curPage and prepends the rows. setSelection(chats.size())
     * keeps the row that was first before the load on screen; for example, after 20 older rows are
     * added, selection 20 is that row.
     */
    public List<ChatMessage> findPage() {
        List<ChatMessage> chats;
        if (curPage < 0) {
            listView.onRefreshComplete();
            if (isrefresh) {
                ToastUtil.showToast(this, "没有更多消息", Toast.LENGTH_SHORT);
            }
            chats = new LinkedList<ChatMessage>();
        } else {
            Log.d(TAG, "cur:" + curPage);
            chats = mChatMessageDao.findPage(loginUserInfo.userId + "", chatUserId + "", curPage, -1);
            curPage--;

            if (messages.size() == 0) {
                // The empty-list branch appends and the other branch prepends; older pages always
                // end up ahead of what is already shown.
                messages.addAll(chats);
            } else {
                messages.addAll(0, chats);
            }
            listView.onRefreshComplete();
            listView.getRefreshableView().setSelection(chats.size());
            Log.d("tag", "size :" + chats.size());
        }
        return chats;
    }

    /**
     * 消息广播注册 刷新列表
     */
    private void registerBroad() {
        mChatBroadcast = new ChatBroadcast(mHandler, chatUserId);
        IntentFilter filter = new IntentFilter();
        // The action name contains chatUserId, so only broadcasts for this partner reach this
        // screen's handler.
        filter.addAction("private_chat_recevie" + chatUserId);
        BroadcastHelper.registerReceiver(this, mChatBroadcast, filter);
    }

    private void unRegisterBroad() {
        if (mChatBroadcast != null) {
            unregisterReceiver(mChatBroadcast);
        }
    }

    /**
     * 更新 聊天列表
     */
    public void updateView() {
        Log.d("chats", "update view:" + messages.size());
        adapter.notifyDataSetChanged();
        // Scrolls to the end after each change, so new rows come into view.
        listView.getRefreshableView().smoothScrollToPosition(messages.size());

    }

    /**
     * 发送 消息 填充之后的 格式化输入框中消息
     */
    public void sendMessage() {
        /* 获得输入框中 的txt 并将表情 */
        CharSequence msg = mInputView.getReplyEditDetail().getText();
        // Turns the edit text and its emoji into message text; an empty result means nothing is
        // sent and the input is left as it is.
        String inputContent = EmojiTableParse.convertToMsg(msg, this);
        Log.i(TAG, "send:" + msg);
        Log.i(TAG, "inputContent:" + inputContent);
        if (!TextUtils.isEmpty(inputContent)) {

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.body = inputContent;
            chatMessage.from = loginUserInfo.userId;
            chatMessage.to = chatUserId;

            chatMessage.showType = ChatMessage.MsgShowType.out.ordinal();
            chatMessage.userInfo = loginUserInfo;
            chatMessage.activeId = activityId;
            chatMessage.activeTitle = activityTtile;
            chatMessage.paopaoId = paopaoId;
            chatMessage.paopaoTitle = paopaoTitle;
            chatMessage.paopaoContent = paopaoContent;
            chatMessage.fromUserSex = userSex;

            // msgType defaults to text, is show_text_messag while an image URL is pending, and
            // paopao_txt overrides both when paopaoId is non-zero; with both showPic and paopaoId
            // 7 set, the type is paopao_txt.
            if (TextUtils.isEmpty(showPic)) {
                chatMessage.msgType = ChatMessage.MsgType.text_message.getValue();
            } else {
                chatMessage.msgType = ChatMessage.MsgType.show_text_messag.getValue();
            }
            if (paopaoId != 0) {
                chatMessage.msgType = ChatMessage.MsgType.paopao_txt.getValue();
            }
            chatMessage.url = showPic;
            chatMessage.loginUserId = loginUserInfo.userId;
            chatMessage.otherUserId = chatUserId;
            // Stays in the sending state until sendMessageResult marks it success or fail.
            chatMessage.sendStatus = ChatMessage.MsgSendStatus.send.ordinal();
            // This timestamp is the key sendMessageResult uses to find the message again, so it
            // must not change before the result arrives.
            chatMessage.timestamp = System.currentTimeMillis();

            //添加 发送泡泡
            if (chatMessage.paopaoId != 0 && paopaoMessage == null) {
                ChatMessage c = ChatMessage.copyMessage(chatMessage);

                c.timestamp = chatMessage.timestamp - 1;

                c.id = ChatMessage.getMaxMessageId(messages) + 0.01f;
                c.showType = ChatMessage.MsgShowType.pao_pao_pager.ordinal();
                c.msgType = ChatMessage.MsgType.paopao_txt.getValue();
                c.body = activityTtile;
                messages.add(c);
                mChatMessageDao.saveOrUpdate(c);

            }


            messages.add(chatMessage);
            // Runs after the add, so a new time-stamp row is placed next to this message.
            if (System.currentTimeMillis() - lastTimestamp > TIEMSTREAP_TIME) {
                addTimeSteamp(messages.size());
            }
            // Gets mHandler so the outcome can come back on the main thread; the SEND_MSG case
            // expects a SendMessageResult in msg.obj.
            chatMessage.postPrivateMessage(this, mHandler);
            updateView();

            // The input clears only after the message has been queued and shown.
            mInputView.getReplyEditDetail().setText(null);
        }

    }

    /**
     * A null result is ignored, and a result whose timestamp matches no row only logs. Otherwise
     * any pending card gets id max + 0.01 and a timestamp one millisecond before the message, then
     * it is stored and cleared. paopaoId and showPic are reset so later messages are plain text.
     */
    public void sendMessageResult(SendMessageResult result) {
        Log.d(TAG, "result:" + result);
        if (result != null) {
            ChatMessage m = ChatMessage.findMessageByTimestamp(result.timestamp, messages);
            if (m == null) {
                Log.d("tag", "没有找到");
            } else {


                lastMsgId = ChatMessage.getMaxMessageId(messages);
                if (showPicMessage != null) {
                    showPicMessage.id = lastMsgId + 0.01f;
                    showPicMessage.timestamp = result.timestamp - 1;
                    mChatMessageDao.saveOrUpdate(showPicMessage);
                    showPicMessage = null;
                }
                if (paopaoMessage != null) {
                    paopaoMessage.id = lastMsgId + 0.01f;
                    paopaoMessage.timestamp = result.timestamp - 1;
                    mChatMessageDao.saveOrUpdate(paopaoMessage);
                    paopaoMessage = null;
                }
                paopaoId = 0;
                showPic = null;
                // msgId 0 or code 3 or 5 counts as failure; a row with no positive id gets max +
                // 0.1, so with a max of 42 it becomes about 42.1 and sorts last.
                if (result.msgId == 0 || result.code == 3 || result.code == 5) {
                    if (m.id <= 0) {
                        m.id = lastMsgId + 0.1f;
                    }
                    m.sendStatus = ChatMessage.MsgSendStatus.fail.ordinal();
                } else {
                    // A non-zero id here means the row was already stored under a local id, for
                    // example after an earlier failure. That row is deleted by timestamp so the
                    // server id does not leave a duplicate.
                    if (m.id != 0) {
                        Log.e(TAG, "发送失败重发的");
                        mChatMessageDao.deleteForTimestamp(m.timestamp);

                    }
                    m.id = result.msgId;
                    lastMsgId = result.msgId;
                    m.sendStatus = ChatMessage.MsgSendStatus.success.ordinal();
                }


                mChatMessageDao.saveOrUpdate(m);

                // Any code other than 0 or 1 blocks further input and adds the server's info text
                // as a remind row; the next received message unblocks input.
                if (result.code != 1 && result.code != 0) {
                    mInputView.setUserdEable(false);

                    ChatMessage chat = ChatMessage.createRemindMessage(loginUserInfo.userId, chatUserId, result.info);
                    //最新的消息 ID
                    chat.id = lastMsgId + 0.1f;
                    messages.add(chat);
                    updateView();
                    mChatMessageDao.saveOrUpdate(chat);
                }
                adapter.notifyDataSetChanged();
                Log.i(TAG, "send result:" + result);
            }

        }

    }

    /**
     * Removes from the head, where the oldest rows are; with 305 rows, the first 5 are dropped and
     * the database is left as it is.
     */
    public void clearMessages() {
        while (messages.size() > CHAT_LIST_MAX_NUMBER) {
            messages.remove(0);
        }

    }

    /**
     * Clears the list and this pair's stored chat, and resets lastTimestamp so the next message
     * may get a time-stamp row again.
     */
    public void clearCacheMessages() {
        if (loginUserInfo == null) {
            finish();
        } else {
            messages.clear();
            lastTimestamp = 0;
            mChatMessageDao.deleteUserChat(loginUserInfo.userId + "", chatUserId + "");
            updateView();
        }


    }

    @Override
    protected void onDestroy() {
        // 取消广播
        unRegisterBroad();
        super.onDestroy();
    }

    public void closeSoftKeyword() {
        mInputView.hideKeyBoard();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // The 10 ms post runs findPage after the pull callback returns; isrefresh lets an empty
        // history show the "no more messages" toast.
        Log.d("tag", "me:" + messages);
        isrefresh = true;
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                findPage();
            }
        }, 10);
    }

    /**
     * Every finish marks the session read, including the early finish in initData and the restart
     * in onNewIntent.
     */
    @Override
    public void finish() {
        super.finish();
        setRead();
    }

    /**
     * Pull-up is not enabled in this mode; this only ends any refresh state.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        refreshView.onRefreshComplete();
    }

    /**
     * Returns true so a long press is consumed and no item click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (messages != null && messages.size() >= (position - 1)) {
            ChatMessage chat = messages.get(position - 1);
        }

        return true;
    }


    /**
     * After the user confirms, the message at pos - 1 is deleted from the database and the list.
     * The session entry is then rebuilt from the last non-system message, marked read, or deleted
     * when none is left.
     */
    public void delOrNot(String title, final int pos) {
        DialogHelper.createStandard(this, title, -1, -1, new DialogHelper.OnResponseListener() {

            @Override
            public void onSure() {
                try {
                    ChatMessage message = messages.get(pos - 1);

                    mChatMessageDao.deleteForTimestamp(message.timestamp);
                    messages.remove(pos - 1);
                    message = ChatMessage.getLastMesageNoSystem(messages);
                    if (message == null) {
                        ChatSessionDao.getInstance(PrivateChatActivity.this).deleteUserChat(loginUserInfo.userId + "", chatUserId + "");
                    } else {
                        message.readStatus = ChatMessage.MsgReadStatus.read.ordinal();
                        ChatSessionDao.getInstance(PrivateChatActivity.this).saveOrUpdate(ChatSessionBean.chatToSession(message));
                    }

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * The message keeps its timestamp, so sendMessageResult matches the new result to this same
     * row and, on success, deletes its old stored copy.
     */
    public void errorReSend(final ChatMessage msg) {
        String title = "您确定要重新发送吗？";
        DialogHelper.createStandard(this, title, -1, -1, new DialogHelper.OnResponseListener() {

            @Override
            public void onSure() {
                try {
                    msg.sendStatus = ChatMessage.MsgSendStatus.send.ordinal();

                    adapter.notifyDataSetChanged();

                    msg.postPrivateMessage(PrivateChatActivity.this, mHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Starts a MyAddTimeTask only when more than ten minutes have passed since lastTimestamp and
     * no task is running, so rapid calls add at most one row.
     */
    public void addTimeSteamp(int postion) {

        if (System.currentTimeMillis() - lastTimestamp > TIEMSTREAP_TIME) {
            if (!isTimeSteampRun) {
                Log.d(TAG, "add time :" + isTimeSteampRun);
                isTimeSteampRun = true;
                new MyAddTimeTask().execute(postion);
            }

        }
    }

    public void setRead() {
        try {

            // Errors are caught here, which covers the call from finish() when initData closed the
            // screen before loginUserInfo was set.
            ChatSessionDao.getInstance(PrivateChatActivity.this).setReadMsg(loginUserInfo.userId + "", chatUserId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加时间戳
     */
    class MyAddTimeTask extends AsyncTask<Integer, String, ChatMessage> {
        private List<ChatMessage> snapshot;

        @Override
        protected void onPreExecute() {
            // The copy is made on the main thread, so doInBackground reads a list that later edits
            // to messages cannot change.
            snapshot = messages == null ? null : new LinkedList<ChatMessage>(messages);
        }

        @Override
        protected ChatMessage doInBackground(Integer... params) {
            Log.d(TAG, "addTimeSteamp");
            int postion = params[0];
            List<ChatMessage> messages = snapshot;
            if (messages != null && messages.size() > 0) {
                ChatMessage chat = null;
                // The newest stored time-stamp row for this pair; with none stored, tempTime is 0
                // and the ten-minute test always passes.
                ChatMessage temp = mChatMessageDao.findLastTimeStamp(loginUserInfo.userId, chatUserId);
                long tempTime;
                if (temp == null) {
                    tempTime = 0;
                } else {
                    tempTime = temp.timestamp;
                }

                long jian = System.currentTimeMillis() - tempTime;

                Log.d(TAG, "postion:" + postion + " in jian : " + jian + " ge:" + (jian > TIEMSTREAP_TIME));
                //消息过期时
                if (jian > TIEMSTREAP_TIME) {
                    chat = ChatMessage.createRemindMessage(loginUserInfo.userId, chatUserId, (messages.get(0).timestamp - 7) + "");
                    //时间戳ID
                    double maxMsgId = ChatMessage.getMaxMessageId(messages);
                    // With no stored time-stamp, the row goes to the top: its timestamp is one
                    // millisecond before the first row and its id is that row's id minus 0.1. When
                    // the first id is 0, the current time is used as the id.
                    if (temp == null) {
                        chat.timestamp = messages.get(0).timestamp - 1;
                        chat.id = messages.get(0).id - 0.1f;
                        if (messages.get(0).id == 0) {
                            chat.id = System.currentTimeMillis();
                        }
                        chat.postion = 0;
                    } else {
                        // With a stored time-stamp, a row is added only for a non-zero position
                        // and when the list has a last non-time-stamp message. Its id is max -
                        // 0.1, so with a max of 42 it is about 41.9, just under the newest
                        // message.
                        if (postion != 0) {
                            if (ChatMessage.getLastMessageIsNotTimesteamp(messages) != null) {

                                Log.d(TAG, "add t chat: " + ChatMessage.getLastMessageIsNotTimesteamp(messages));
                                chat.postion = postion;
                                chat.id = maxMsgId - 0.1f;
                                chat.body = System.currentTimeMillis() + "";
                                chat.timestamp = messages.get(messages.size() - 1).timestamp - 1;
                            } else {
                                chat = null;
                            }
                        } else {
                            chat = null;
                        }

                    }

                }
                return chat;

            }
            return null;
        }

        @Override
        protected void onPostExecute(ChatMessage result) {
            Log.d(TAG, "result:" + result);
            // Uses the live messages list, not the snapshot. A non-zero position is used minus
            // one, so a call made with size 10 inserts at index 9, just before the message that
            // triggered it.
            if (result != null && messages != null && messages.size() > 0 && messages.size() > (result.postion - 1)) {
                result.showType = ChatMessage.MsgShowType.system_txt.ordinal();
                if (result.postion == 0) {
                    result.showType = ChatMessage.MsgShowType.system_txt.ordinal();
                    messages.add(result.postion, result);
                } else {
                    messages.add(result.postion - 1, result);
                }
                // lastTimestamp moves only when a row is actually inserted; the row is stored so
                // it shows again when the chat is reopened.
                lastTimestamp = System.currentTimeMillis();
                mChatMessageDao.saveOrUpdate(result);
                adapter.notifyDataSetChanged();
                // Posted so the scroll runs after the list has laid out the new row.
                listView.getRefreshableView().post(new Runnable() {

                    @Override
                    public void run() {
                        updateView();
                    }
                });


            }

            // Cleared whether or not a row was added, so the next addTimeSteamp call can start a
            // task.
            isTimeSteampRun = false;
        }
    }
}

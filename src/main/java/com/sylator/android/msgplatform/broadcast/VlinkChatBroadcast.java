/*
 * Receives chat broadcasts carrying a JSON array of messages, stores them and fans each one out as
 * a per-sender broadcast inside the app. onReceive lazily builds shared helpers and hands each
 * payload to a one-thread pool, so ExecutorSend jobs run one at a time in submission order. Each
 * job normalises every message, saves it and its sender's user record, may add derived image or
 * bubble entries, and re-broadcasts them. For offline batches (off_line 1) the job then posts the
 * last message to mHandler for a notification; otherwise it plays a sound, touches the session
 * provider and asks for a tab refresh.
 */
package com.sylator.android.msgplatform.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sylator.android.base.EGApplication;
import com.sylator.android.msgplatform.db.ChatMessageDao;
import com.sylator.android.msgplatform.db.ChatSessionDao;
import com.sylator.android.msgplatform.db.UserInfoDao;
import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.msgplatform.mode.chat.UserInfo;
import com.sylator.android.msgplatform.provider.MessageSessionProvider;
import com.sylator.android.msgplatform.service.EGNotifycation;
import com.sylator.android.utils.BroadcastHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**聊天的接收消息的广播接收者*/
public class VlinkChatBroadcast extends BroadcastReceiver {
    ChatMessageDao mChatMessageDao;
    ChatSessionDao mChatSessionDao;
    AsyncPlayer asyncPlayer;
    AudioManager mAudioManager;//音量管理类
    ContentResolver contentProvider;//内容提供者
    ExecutorService pools;//线程池

    public static final String TAG="VlinkChatBroadcast";

    public static final int REFRESH_DATA = 178178;//刷新前台界面
    public static final int CHECK_REFRESH_DATA=1781780;//刷新前台界面

    /**
     * Time of the last notification pass in mHandler; CHECK_REFRESH_DATA only proceeds when more
     * than 5000 ms have passed since this value.
     */
    public long timestamp;

    /**
     * REFRESH_DATA always falls through to the notification step, while CHECK_REFRESH_DATA is
     * throttled and every other code returns at once. The notification also needs contentProvider,
     * which onReceive sets, and a ChatMessage in msg.obj.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    break;
                case CHECK_REFRESH_DATA:
                    // A check 6000 ms after the last pass proceeds and restamps; one 3000 ms after
                    // returns without notifying.
                    if(System.currentTimeMillis()-timestamp > 5*1000){
                        timestamp=System.currentTimeMillis();
                        break;
                    }
                    else{
                        return;
                    }
                default:
                    return;
            }
            if (contentProvider != null) {
                timestamp=System.currentTimeMillis();
                if (msg.obj!=null&&EGApplication.getInstance()!=null) {
                    ChatMessage chatMessage = (ChatMessage)msg.obj;
                    EGNotifycation.notifyChat(EGApplication.getInstance(), chatMessage);
                }
            }
        }
    };


    /**
     * Helpers are created only on first use and then reused by this receiver instance, so later
     * broadcasts share the same pool, DAOs and player.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        //初始化各个类
        if (pools == null) {
            // With a single thread, payloads are processed strictly one after another, so saves
            // and re-broadcasts from two payloads never interleave.
            pools = Executors.newFixedThreadPool(1);
        }

        if (mChatMessageDao == null) {
            mChatMessageDao = ChatMessageDao.getInstance(context);
        }

        if (asyncPlayer == null) {
            asyncPlayer = new AsyncPlayer("chat");
        }

        if (mChatSessionDao==null) {
            mChatSessionDao= ChatSessionDao.getInstance(context);
        }

        if (mAudioManager==null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }


        // A broadcast without the "chat_message" string extra is only logged; nothing is queued.
        String message = intent.getStringExtra("chat_message");
        Log.i("chat","vlink:"+message);
        if (message != null) {
            // The default of -1 counts as online, so only an explicit value of 1 takes the offline
            // path in ExecutorSend.
            int offline = intent.getIntExtra("off_line", -1);
            Log.i("chat","offline:"+offline);
            pools.execute(new ExecutorSend(message,offline));

            if (contentProvider == null) {
                contentProvider = context.getContentResolver();
            }
        }
    }

    /**
     * Returns a fresh remind message when the last stored message of this pair is more than ten
     * minutes old, else null. With no stored message tempTime stays 0, so the gap is the whole
     * current epoch time and a remind message is returned. A last message 660000 ms ago gives
     * 660000 > 600000 and returns one; one 300000 ms ago returns null.
     */
    public ChatMessage getNextTimestamp(int loginid,int otherid){
        long tempTime=0;
        ChatMessage temp=mChatMessageDao.findLastTimeStamp(loginid,otherid);
        if (temp==null) {
            tempTime=0;
        }else{
            tempTime=temp.timestamp;
        }

        long jian=System.currentTimeMillis()-tempTime;

        Log.d("chat","in jian : "+jian+" ge:"+(jian>600000));
        if (jian>1000*60*10) {
            return ChatMessage.createRemindMessage(loginid, otherid,"");
        }else{
            return null;
        }
    }

    //负责保存接受到的消息
    public class ExecutorSend implements Runnable {

        public int offline;

        public String jsonArr;

        public ExecutorSend(String arr,int offline) {
            jsonArr = arr;
            this.offline=offline;
        }

        @Override
        public void run() {
            List<ChatMessage>  chatMessages= ChatMessage.parseJsonArr(jsonArr);

            // A payload that parses to null or an empty list does nothing at all: no saves,
            // broadcasts, sound or handler message.
            if (chatMessages==null||chatMessages.size()<1) {
                return;
            }

            for (int i = 0; i < chatMessages.size(); i++) {
                final ChatMessage chatMessage = chatMessages.get(i);
                // Incoming messages go from the other user to the logged-in user, so from becomes
                // the other side and to the local side.
                chatMessage.otherUserId=chatMessage.from;//其他用户的id
                chatMessage.loginUserId=chatMessage.to;//登入用户的id
                chatMessage.readStatus=ChatMessage.MsgReadStatus.unread.ordinal();//未读
                chatMessage.showType= ChatMessage.MsgShowType.in.ordinal();//收进来的消息
                // Incoming timestamps are in seconds; after scaling, a random 0 to 999 ms is
                // added. For example 1000 s becomes 1000000 ms, then somewhere between 1000000 and
                // 1000999.
                chatMessage.timestamp*=1000L;
                chatMessage.timestamp=chatMessage.timestamp+(long)(Math.random()*1000);//加上随机毫秒，避免时间戳相同

                // Offline batches are not written here, but the user record below is still saved
                // and the message is still broadcast.
                if (offline != 1) {
                   ChatMessageDao.getInstance(EGApplication.getInstance()).saveOrUpdate(chatMessage);
                }
                
                //用户信息
                final UserInfo userInfo = new UserInfo();
                userInfo.userId = chatMessage.otherUserId;//用户id
                userInfo.headImage = chatMessage.otherUserHeadImage;//用户头像图片
                userInfo.userName = chatMessage.otherUserName;//用户昵称
                UserInfoDao.getInstance(EGApplication.getInstance()).saveOrUpdate(userInfo);
                /**
                 * 聊天消息需要关联用户信息，所以这里需要更新或者保存一条用户信息
                 */
                chatMessage.userInfo = userInfo;

                Log.d("tag","out:"+chatMessage);
                Log.d("tag","out:"+(chatMessage.msgType == ChatMessage.MsgType.show_text_messag.getValue()));
                // Only show-text messages with a non-empty url get an image entry, and only when
                // the url differs from the latest stored show message for this pair, so repeated
                // urls add nothing.
                if (chatMessage.msgType == ChatMessage.MsgType.show_text_messag.getValue()
                    && !TextUtils.isEmpty(chatMessage.url)) {

                    Log.d("tag","jin ru :");
                    ChatMessage showChatMessage=ChatMessageDao
                        .getInstance(EGApplication.getInstance()).findLastShowMsg(chatMessage.loginUserId, chatMessage.otherUserId);
                    Log.d("tag","ru chat:"+showChatMessage);
                    //url是否真的发生变化
                    if (showChatMessage==null||!chatMessage.url.equals(showChatMessage.url)) {
                        showChatMessage = ChatMessage.createRemindMessage(
                                chatMessage.loginUserId, chatMessage.otherUserId,"");
                        showChatMessage.readStatus= ChatMessage.MsgReadStatus.unread.ordinal();//未读
                        showChatMessage.showType= ChatMessage.MsgShowType.show_image.ordinal();//显示图片
                        // The derived entries are placed just before their source message: the
                        // image at timestamp minus 3 ms and id minus 0.1, the bubble at minus 1 ms
                        // and id minus 0.01. For id 42 and time t this gives 41.9 at t-3, 41.99 at
                        // t-1, then 42 at t.
                        showChatMessage.timestamp=chatMessage.timestamp-3;
                        showChatMessage.from=chatMessage.from;
                        showChatMessage.to=chatMessage.to;
                        showChatMessage.url=chatMessage.url;
                        showChatMessage.id=chatMessage.id-0.1f;//id-0.1作为show图片消息的id
                        if (offline!=1) {
                            ChatMessageDao.getInstance(EGApplication.getInstance()).saveOrUpdate(showChatMessage);
                        }

                        Intent distributeIntent = new Intent();//广播需要唯一的action
                        // The action embeds the sender id, so only listeners registered for that
                        // sender receive it; setPackage keeps delivery inside this application.
                        distributeIntent.setAction("private_chat_recevie" + chatMessage.from);
                        //每个人聊天的时候只能收到自己私聊的广播
                        distributeIntent.putExtra("chat_message", showChatMessage);//聊天内容
                        if (EGApplication.getInstance() != null) {
                            distributeIntent.setPackage(EGApplication.getInstance().getPackageName());
                            EGApplication.getInstance().sendBroadcast(distributeIntent);
                        }
                    }
                }

                // Bubble entries are built only for paopao_txt messages with a non-zero paopaoId
                // and only for online batches; they copy the message with the pao_pao_pager show
                // type.
                if (chatMessage.msgType == ChatMessage.MsgType.paopao_txt.getValue()
                    && chatMessage.paopaoId!=0) {
                    if (offline!=1) {
                        ChatMessage paomessage=ChatMessage.copyMessage(chatMessage);
                        paomessage.timestamp=chatMessage.timestamp-1;
                        paomessage.id=chatMessage.id-0.01f;
                        paomessage.showType=ChatMessage.MsgShowType.pao_pao_pager.ordinal();
                        mChatMessageDao.saveOrUpdate(paomessage);

                        Intent distributeIntent = new Intent();//广播需要唯一的action
                        distributeIntent.setAction("private_chat_recevie" + chatMessage.from);
                        //每个人聊天的时候只能收到自己私聊的广播
                        distributeIntent.putExtra("chat_message", paomessage);//聊天内容
                        if (EGApplication.getInstance() != null) {
                            distributeIntent.setPackage(EGApplication.getInstance().getPackageName());
                            EGApplication.getInstance().sendBroadcast(distributeIntent);
                        }
                    }
                }

                Intent distributeIntent = new Intent();//广播需要唯一的action
                distributeIntent.setAction("private_chat_recevie" + chatMessage.from);
                //每个人聊天的时候只能收到自己私聊的广播
                distributeIntent.putExtra("chat_message", chatMessage);//聊天内容
                if (EGApplication.getInstance() != null) {
                    distributeIntent.setPackage(EGApplication.getInstance().getPackageName());
                    EGApplication.getInstance().sendBroadcast(distributeIntent);
                }
            }

            // For offline batches only the last parsed message is handed to the handler, 500 ms
            // later, so a whole batch yields at most one notification.
            if (offline == 1) {
                Log.i("chat",Thread.currentThread()+"vlink:"+jsonArr);
                Message message = new Message();
                message.what = REFRESH_DATA;
                message.obj= chatMessages.get(chatMessages.size()-1);
                mHandler.sendMessageDelayed(message, 500);
            } else {
                //不是离线消息，就去发送提示声音
                int max = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                Log.d("audio","max:"+max);
                int lmax = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                Log.d("audio","lmax:"+lmax);
                int rmax = mAudioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                Log.d("audio","rmax:"+rmax);
                int cmax = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                Log.d("audio","cmax:"+cmax);
                int smax = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
                Log.d("audio","smax:"+smax);
                // The sound plays only when the music stream volume is above zero, and it uses
                // that same stream, so a muted music volume means a silent arrival.
                if (lmax > 0) {
                    Uri uri = Uri.parse("android.resource://com.sylator.android/2131099649");
                    asyncPlayer.play(EGApplication.getInstance(), uri, false,
                            AudioManager.STREAM_MUSIC);
                    Log.i("chat","chat :"+uri);
                }
                // The update call passes no values and no selection; the provider uses it as a
                // change signal for the session list. It is skipped until onReceive has stored a
                // ContentResolver.
                if (contentProvider != null) {
                    contentProvider.update(
                                MessageSessionProvider.CONTENT_MSG_SESSION_URI,
                                null, null, null);
                }

                if (EGApplication.getInstance() != null) {
                    BroadcastHelper.sendBroadcast(EGApplication.getInstance(),
					    "update_tab");
                }
            }
        }

    }




}

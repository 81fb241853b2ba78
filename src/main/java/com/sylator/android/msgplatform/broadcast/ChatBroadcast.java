/*
 * Receives chat broadcasts and forwards a message to the chat screen only when its ChatMessage,
 * from the "chat_message" extra, belongs to the conversation with chatUserId. The message is
 * posted to the screen's Handler as PrivateChatActivity.RECEIVE_MSG. Other conversations and
 * intents without the extra are ignored.
 */
package com.sylator.android.msgplatform.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.sylator.android.msgplatform.activity.PrivateChatActivity;
import com.sylator.android.msgplatform.mode.chat.ChatMessage;

/**
 * 聊天界面用的广播接收者：把 VlinkChatBroadcast 转发来的、与该用户聊天的消息交给界面的 Handler
 */
public class ChatBroadcast extends BroadcastReceiver {

    private Handler mHandler;
    private int chatUserId;

    public ChatBroadcast(Handler handler, int chatUserId) {
        this.mHandler = handler;
        this.chatUserId = chatUserId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ChatMessage chatMessage = (ChatMessage) intent.getSerializableExtra("chat_message");
        if (chatMessage != null && chatMessage.otherUserId == chatUserId) {
            // obtainMessage puts chatMessage in msg.obj; the Handler processes it later on its own
            // looper, after onReceive returns.
            Message message = mHandler.obtainMessage(PrivateChatActivity.RECEIVE_MSG, chatMessage);
            mHandler.sendMessage(message);
        }
    }
}

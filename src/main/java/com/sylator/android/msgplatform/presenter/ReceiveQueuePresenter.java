package com.sylator.android.msgplatform.presenter;

import android.app.Service;

import com.sylator.android.common.URLs;
import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.utils.EGLoger;

/**
 * 长连接收到的私聊消息包。包里只有新消息的提醒，save 时按 HTTP 拉取在线私聊消息，
 * 拉到的消息经 VlinkChatBroadcast 存入本地库，然后清空队列。
 */
public class ReceiveQueuePresenter extends SendQueuePresenter {

	private String tag;

	public ReceiveQueuePresenter(Service service, String tag) {
		super(service, tag);
		this.tag = tag;
	}

	public synchronized void save() {
		if (isSendQueueReady()) {
			EGLoger.i(tag, "pull private chat for queued packages");
			ChatMessage.getPrivateMessage(URLs.GET_ONLINE_PRIVATE_CHAT_NEW);
			removeAll();
		}
	}
}

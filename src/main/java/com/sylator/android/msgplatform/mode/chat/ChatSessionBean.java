/*
 * Extends ChatMessage into a conversation summary. chatToSession copies a message's display,
 * status and paopao fields into a new instance, and count holds the session's message count.
 * Equality depends only on the login user and the other user, so list lookups such as contains or
 * indexOf treat every message of one conversation as the same session.
 */
package com.sylator.android.msgplatform.mode.chat;

public class ChatSessionBean extends ChatMessage{
    /**
     * These hide ChatMessage's ID, MESSAGE_ID and TABLE_NAME; the id names stay "_id" while
     * TABLE_NAME points to a separate table.
     */
    public static final String ID="_id";
//消息数量
    public static final String MESSAGE_COUNT="msg_count";

    public static final String MESSAGE_ID = "_id";
    public static final String TABLE_NAME = "chat_msg_session";
    public int count;
    /**
     * msgType, fromName, toName, userInfo and postion are not copied, so msgType reverts to
     * text_message, and count stays 0 until it is set separately.
     */
    public static ChatSessionBean chatToSession(ChatMessage chatMessage){
        ChatSessionBean chatSessionBean=new ChatSessionBean();
        chatSessionBean.body=chatMessage.body;
        chatSessionBean.from=chatMessage.from;
        chatSessionBean.to=chatMessage.to;
        chatSessionBean.timestamp=chatMessage.timestamp;
        chatSessionBean.otherUserHeadImage=chatMessage.otherUserHeadImage;
        chatSessionBean.otherUserId=chatMessage.otherUserId;
        chatSessionBean.otherUserName=chatMessage.otherUserName;
        chatSessionBean.id=chatMessage.id;
        chatSessionBean.loginUserId=chatMessage.loginUserId;
        chatSessionBean.url=chatMessage.url;
        chatSessionBean.sendStatus=chatMessage.sendStatus;
        chatSessionBean.readStatus=chatMessage.readStatus;
        chatSessionBean.showType=chatMessage.showType;
        chatSessionBean.showId = chatMessage.showId;
        chatSessionBean.paopaoId = chatMessage.paopaoId;
        chatSessionBean.activeId  = chatMessage.activeId;//聊天中为活动id
        chatSessionBean.fromUserSex  = chatMessage.fromUserSex ;
        chatSessionBean.activeTitle  = chatMessage.activeTitle;
        chatSessionBean.paopaoTitle  = chatMessage.paopaoTitle;
        chatSessionBean.paopaoContent  = chatMessage.paopaoContent;
        return chatSessionBean;
    }

    @Override
	public String toString() {
		return "ChatSessionBean [count=" + count + ", body=" + body + ", id="
				+ id + ", to=" + to + ", from=" + from + ", fromName="
				+ fromName + ", toName=" + toName + ", timestamp=" + timestamp
				+ ", readStatus=" + readStatus + ", sendStatus=" + sendStatus
				+ ", msgType=" + msgType + ", showType=" + showType + ", url="
				+ url + ", showId=" + showId + ", otherUserId=" + otherUserId
				+ ", otherUserHeadImage=" + otherUserHeadImage
				+ ", otherUserName=" + otherUserName + ", activeId=" + activeId
				+ ", paopaoId=" + paopaoId + ", activeTitle=" + activeTitle
				+ ", paopaoTitle=" + paopaoTitle + ", paopaoContent="
				+ paopaoContent + ", fromUserSex=" + fromUserSex
				+ ", userInfo=" + userInfo + ", loginUserId=" + loginUserId
				+ ", postion=" + postion + "]";
	}

	/**
     * 登录用户和对方用户都相同的两个会话视为相等。
     */
    @Override
	public boolean equals(final Object object) {
        // Two sessions with loginUserId 5 and otherUserId 9 are equal even when their bodies, ids
        // or timestamps differ.
        if (object != null && (object instanceof ChatSessionBean)) {
            ChatSessionBean chatSession = (ChatSessionBean) object;
            return chatSession.loginUserId == loginUserId && chatSession.otherUserId==otherUserId;

        } else {
            return false;
        }

    }
}

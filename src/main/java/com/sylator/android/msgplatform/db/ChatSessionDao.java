package com.sylator.android.msgplatform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.msgplatform.mode.chat.ChatSessionBean;
import com.sylator.android.msgplatform.mode.chat.UserInfo;

/**
 * 私聊会话表：每个登录用户与每个对方用户一行，存最后一条消息和未读数
 */
public class ChatSessionDao {
    private SQLiteDatabase db;
    private static ChatSessionDao instance;

    private static final String WHERE_USER = ChatMessage.LOGIN_USER_ID + " = ?";
    private static final String WHERE_CHAT = WHERE_USER + " and " + ChatMessage.CHAT_OTHER_USER_ID + " = ?";
    /** 对方发来且未读的消息 */
    private static final String WHERE_UNREAD = ChatMessage.SHOW_TYPE + " = " + ChatMessage.MsgShowType.in.ordinal()
            + " and " + ChatMessage.READ_STATUE + " = " + ChatMessage.MsgReadStatus.unread.ordinal();

    private ChatSessionDao(Context context) {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static synchronized ChatSessionDao getInstance(Context context) {
        if (instance == null)
            instance = new ChatSessionDao(context);
        return instance;
    }

    /**
     * 以这条消息作为会话的最后一条消息；未读数取该会话中对方发来的未读消息数
     */
    public long saveOrUpdate(ChatSessionBean bean) {
        String[] args = new String[]{bean.loginUserId + "", bean.otherUserId + ""};
        Cursor c = db.rawQuery("select count(*) from " + ChatMessage.TABLE_NAME + " where " + WHERE_CHAT
                + " and " + WHERE_UNREAD, args);
        c.moveToFirst();
        ContentValues cvs = ChatMessageDao.toValues(bean);
        cvs.put(ChatSessionBean.MESSAGE_COUNT, c.getInt(0));
        DatabaseHelper.closeCursor(c);
        long l = db.update(ChatSessionBean.TABLE_NAME, cvs, WHERE_CHAT, args);
        if (l == 0) {
            l = db.insert(ChatSessionBean.TABLE_NAME, null, cvs);
        }
        return l;
    }

    public int deleteUserChat(String loginUserId, String chatUserId) {
        return db.delete(ChatSessionBean.TABLE_NAME, WHERE_CHAT, new String[]{loginUserId, chatUserId});
    }

    /**
     * 与某用户的会话全部设为已读
     */
    public void setReadMsg(String loginUserId, String chatUserId) {
        setRead(WHERE_CHAT, new String[]{loginUserId, chatUserId});
    }

    /**
     * 登录用户的所有会话设为已读
     */
    public void readAllUserChat(String loginUserId) {
        setRead(WHERE_USER, new String[]{loginUserId});
    }

    private void setRead(String where, String[] args) {
        ContentValues read = new ContentValues();
        read.put(ChatMessage.READ_STATUE, ChatMessage.MsgReadStatus.read.ordinal());
        db.update(ChatMessage.TABLE_NAME, read, where + " and " + WHERE_UNREAD, args);
        ContentValues count = new ContentValues();
        count.put(ChatSessionBean.MESSAGE_COUNT, 0);
        db.update(ChatSessionBean.TABLE_NAME, count, where, args);
    }

    /**
     * 登录用户的会话（带对方用户信息），最近的在前；游标由调用者关闭
     */
    public Cursor findAllCursor(int loginUserId) {
        return db.rawQuery("select s.*, u." + UserInfo.HEAD_IMAGE + ", u." + UserInfo.USER_NAME + " from "
                + ChatSessionBean.TABLE_NAME + " s left join " + UserInfo.TABLE_NAME + " u on u." + UserInfo.USER_ID
                + " = s." + ChatMessage.CHAT_OTHER_USER_ID + " where s." + WHERE_USER + " order by s."
                + ChatMessage.TIMESTAMP + " desc", new String[]{loginUserId + ""});
    }

    /**
     * 登录用户所有会话的未读数之和
     */
    public int getUnReadCount(int loginUserId) {
        Cursor c = db.rawQuery("select sum(" + ChatSessionBean.MESSAGE_COUNT + ") from " + ChatSessionBean.TABLE_NAME
                + " where " + WHERE_USER, new String[]{loginUserId + ""});
        c.moveToFirst();
        int count = c.getInt(0);
        DatabaseHelper.closeCursor(c);
        return count;
    }

    public ChatSessionBean getObject(Cursor c) {
        ChatSessionBean bean = (ChatSessionBean) ChatMessageDao.getObject(c, new ChatSessionBean());
        bean.count = c.getInt(c.getColumnIndex(ChatSessionBean.MESSAGE_COUNT));
        bean.userInfo = UserInfoDao.getObject(c, bean.otherUserId);
        return bean;
    }
}

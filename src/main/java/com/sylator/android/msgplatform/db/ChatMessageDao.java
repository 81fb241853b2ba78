/*
 * Singleton access to the private-chat message table on the writable database from DatabaseHelper.
 * Writes go through saveOrUpdate, which updates by login user and id or inserts. It also copies in
 * and out messages into the session table through ChatSessionDao. Reads go through query on
 * SELECT_WITH_USER, which left-joins the sender's avatar and name and limits rows to one login
 * user and one chat partner. findPage pages oldest first, getCountPage gives the last page index,
 * and findLast fetches the newest row of one show type.
 */
package com.sylator.android.msgplatform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.msgplatform.mode.chat.ChatSessionBean;
import com.sylator.android.msgplatform.mode.chat.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊消息表。一条消息由登录用户与消息id（可带小数，本地插入的提示行用）确定；
 * 收发的聊天消息保存时同时更新会话表。
 */
public class ChatMessageDao {
    /** 每页消息条数 */
    public static final int PAGE_SIZE = 20;

    /**
     * Opened once in the constructor and used by every method.
     */
    private SQLiteDatabase db;
    /**
     * Application context, so the singleton holds no activity.
     */
    private Context context;
    private static ChatMessageDao instance;

    /** 消息关联发送者的用户信息 */
    private static final String SELECT_WITH_USER = "select m.*, u." + UserInfo.HEAD_IMAGE + ", u." + UserInfo.USER_NAME
            + " from " + ChatMessage.TABLE_NAME + " m left join " + UserInfo.TABLE_NAME + " u on u."
            + UserInfo.USER_ID + " = m." + ChatMessage.FROM_ID
            + " where m." + ChatMessage.LOGIN_USER_ID + " = ? and m." + ChatMessage.CHAT_OTHER_USER_ID + " = ?";

    private ChatMessageDao(Context context) {
        this.context = context.getApplicationContext();
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * synchronized so that two threads cannot create two instances; only the first caller's
     * context is used.
     */
    public static synchronized ChatMessageDao getInstance(Context context) {
        if (instance == null)
            instance = new ChatMessageDao(context);
        return instance;
    }

    /**
     * 同一登录用户下同id的消息存在则更新，否则插入。收到或发出的消息（in/out）同时写入会话。
     */
    public long saveOrUpdate(ChatMessage bean) {
        ContentValues cvs = toValues(bean);
        // The id is matched as its Double text, e.g. 12.0 becomes "12.0" and 12.5 becomes "12.5".
        String[] args = new String[]{bean.loginUserId + "", Double.toString(bean.id)};
        long l = db.update(ChatMessage.TABLE_NAME, cvs,
                ChatMessage.LOGIN_USER_ID + " = ? and " + ChatMessage.ID + " = ?", args);
        // 0 updated rows means no such message for this login user, so it is inserted; insert
        // returns the new row id or -1 on failure, while update returns the number of changed
        // rows.
        if (l == 0) {
            l = db.insert(ChatMessage.TABLE_NAME, null, cvs);
        }
        // Only received and sent chat lines touch the session table; system_txt, show_image and
        // other rows do not.
        if (bean.showType == ChatMessage.MsgShowType.in.ordinal()
                || bean.showType == ChatMessage.MsgShowType.out.ordinal()) {
            ChatSessionDao.getInstance(context).saveOrUpdate(ChatSessionBean.chatToSession(bean));
        }
        return l;
    }

    /**
     * Maps each ChatMessage field to its column; getObject reads the same columns back, so a new
     * field needs both.
     */
    static ContentValues toValues(ChatMessage bean) {
        ContentValues cvs = new ContentValues();
        cvs.put(ChatMessage.ID, bean.id);
        cvs.put(ChatMessage.LOGIN_USER_ID, bean.loginUserId);
        cvs.put(ChatMessage.CHAT_OTHER_USER_ID, bean.otherUserId);
        cvs.put(ChatMessage.FROM_ID, bean.from);
        cvs.put(ChatMessage.TO_ID, bean.to);
        cvs.put(ChatMessage.BODY, bean.body);
        cvs.put(ChatMessage.TIMESTAMP, bean.timestamp);
        cvs.put(ChatMessage.READ_STATUE, bean.readStatus);
        cvs.put(ChatMessage.SEND_MSG_STATUS, bean.sendStatus);
        cvs.put(ChatMessage.MSG_TYPE, bean.msgType);
        cvs.put(ChatMessage.SHOW_TYPE, bean.showType);
        cvs.put(ChatMessage.SHOW_ID, bean.showId);
        cvs.put(ChatMessage.URL, bean.url);
        cvs.put(ChatMessage.ACTIVE_ID, bean.activeId);
        cvs.put(ChatMessage.PAOPAO_ID, bean.paopaoId);
        cvs.put(ChatMessage.ACTIVE_TITLE, bean.activeTitle);
        cvs.put(ChatMessage.PAOPAO_TITLE, bean.paopaoTitle);
        cvs.put(ChatMessage.PAOPAO_CONTENT, bean.paopaoContent);
        cvs.put(ChatMessage.FROM_USER_SEX, bean.fromUserSex);
        return cvs;
    }

    /**
     * 从游标当前行读出消息（会话行也用此方法，见 ChatSessionDao）
     */
    static ChatMessage getObject(Cursor c, ChatMessage bean) {
        // getColumnIndex gives -1 for a missing column, so the cursor must include every one of
        // these columns.
        bean.id = c.getDouble(c.getColumnIndex(ChatMessage.ID));
        bean.loginUserId = c.getInt(c.getColumnIndex(ChatMessage.LOGIN_USER_ID));
        bean.otherUserId = c.getInt(c.getColumnIndex(ChatMessage.CHAT_OTHER_USER_ID));
        bean.from = c.getInt(c.getColumnIndex(ChatMessage.FROM_ID));
        bean.to = c.getInt(c.getColumnIndex(ChatMessage.TO_ID));
        bean.body = c.getString(c.getColumnIndex(ChatMessage.BODY));
        bean.timestamp = c.getLong(c.getColumnIndex(ChatMessage.TIMESTAMP));
        bean.readStatus = c.getInt(c.getColumnIndex(ChatMessage.READ_STATUE));
        bean.sendStatus = c.getInt(c.getColumnIndex(ChatMessage.SEND_MSG_STATUS));
        bean.msgType = c.getInt(c.getColumnIndex(ChatMessage.MSG_TYPE));
        bean.showType = c.getInt(c.getColumnIndex(ChatMessage.SHOW_TYPE));
        bean.showId = c.getInt(c.getColumnIndex(ChatMessage.SHOW_ID));
        bean.url = c.getString(c.getColumnIndex(ChatMessage.URL));
        bean.activeId = c.getInt(c.getColumnIndex(ChatMessage.ACTIVE_ID));
        bean.paopaoId = c.getInt(c.getColumnIndex(ChatMessage.PAOPAO_ID));
        bean.activeTitle = c.getString(c.getColumnIndex(ChatMessage.ACTIVE_TITLE));
        bean.paopaoTitle = c.getString(c.getColumnIndex(ChatMessage.PAOPAO_TITLE));
        bean.paopaoContent = c.getString(c.getColumnIndex(ChatMessage.PAOPAO_CONTENT));
        bean.fromUserSex = c.getInt(c.getColumnIndex(ChatMessage.FROM_USER_SEX));
        return bean;
    }

    /**
     * SQL must start with SELECT_WITH_USER, which already ends in a where clause with two ? for
     * login user and chat partner; callers append "and ..." or "order by" and put those two ids
     * first in args.
     */
    private List<ChatMessage> query(String sql, String[] args) {
        Cursor c = db.rawQuery(sql, args);
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        while (c.moveToNext()) {
            ChatMessage m = getObject(c, new ChatMessage());
            // Sender details come from the joined columns of the same row, keyed by the sender id.
            m.userInfo = UserInfoDao.getObject(c, m.from);
            list.add(m);
        }
        // Closed only after every row has been copied into the list.
        DatabaseHelper.closeCursor(c);
        return list;
    }

    public int deleteForTimestamp(long timestamp) {
        // Matches on timestamp alone, so rows of every login user and chat with that exact
        // timestamp are removed.
        return db.delete(ChatMessage.TABLE_NAME, ChatMessage.TIMESTAMP + " = ?", new String[]{timestamp + ""});
    }

    /**
     * 最后一页的页号（从0起）；没有消息时为0
     */
    public int getCountPage(int loginUserId, int chatUserId) {
        Cursor c = db.rawQuery("select count(*) from " + ChatMessage.TABLE_NAME + " where "
                + ChatMessage.LOGIN_USER_ID + " = ? and " + ChatMessage.CHAT_OTHER_USER_ID + " = ?",
                new String[]{loginUserId + "", chatUserId + ""});
        // count(*) without grouping always yields one row, so moveToFirst succeeds even with no
        // messages.
        c.moveToFirst();
        int count = c.getInt(0);
        DatabaseHelper.closeCursor(c);
        // e.g. 20 messages give 19 / 20 = 0, 21 give 1, 40 give 1 and 41 give 2; this matches
        // findPage when it uses PAGE_SIZE.
        return count == 0 ? 0 : (count - 1) / PAGE_SIZE;
    }

    /**
     * 按时间先后排的第 page 页（0为最早的一页）；pageSize 不大于0时用 PAGE_SIZE
     */
    public List<ChatMessage> findPage(String loginUserId, String chatUserId, int page, int pageSize) {
        // e.g. page 2 with pageSize 0 becomes limit 20 offset 40, the 41st to 60th messages by
        // ascending timestamp.
        if (pageSize <= 0) {
            pageSize = PAGE_SIZE;
        }
        return query(SELECT_WITH_USER + " order by m." + ChatMessage.TIMESTAMP + " limit ? offset ?",
                new String[]{loginUserId, chatUserId, pageSize + "", (page * pageSize) + ""});
    }

    /**
     * Deletes only this conversation's message rows; the session table is not touched here.
     */
    public int deleteUserChat(String loginUserId, String chatUserId) {
        return db.delete(ChatMessage.TABLE_NAME, ChatMessage.LOGIN_USER_ID + " = ? and "
                + ChatMessage.CHAT_OTHER_USER_ID + " = ?", new String[]{loginUserId, chatUserId});
    }

    /**
     * 最近一条系统提示（时间戳）行，没有时为 null
     */
    public ChatMessage findLastTimeStamp(int loginUserId, int chatUserId) {
        return findLast(loginUserId, chatUserId, ChatMessage.MsgShowType.system_txt);
    }

    /**
     * 最近一条秀场图片行，没有时为 null
     */
    public ChatMessage findLastShowMsg(int loginUserId, int chatUserId) {
        return findLast(loginUserId, chatUserId, ChatMessage.MsgShowType.show_image);
    }

    private ChatMessage findLast(int loginUserId, int chatUserId, ChatMessage.MsgShowType type) {
        // The show type is bound as its ordinal, as toValues stores it; descending timestamp with
        // limit 1 returns the newest match.
        List<ChatMessage> list = query(SELECT_WITH_USER + " and m." + ChatMessage.SHOW_TYPE + " = ? order by m."
                + ChatMessage.TIMESTAMP + " desc limit 1",
                new String[]{loginUserId + "", chatUserId + "", type.ordinal() + ""});
        return list.isEmpty() ? null : list.get(0);
    }
}

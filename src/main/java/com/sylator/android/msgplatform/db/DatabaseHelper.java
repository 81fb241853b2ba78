package com.sylator.android.msgplatform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sylator.android.msgplatform.mode.TabMsgData;
import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.msgplatform.mode.chat.ChatSessionBean;
import com.sylator.android.msgplatform.mode.chat.UserInfo;

/**
 * 消息平台的本地库：消息站消息、私聊消息、私聊会话、聊天用户四张表；版本变化时重建
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "egame_msg.db";
    private static final int DB_VERSION = 1;

    /** 私聊消息与会话共用的列（会话另有 msg_count） */
    private static final String CHAT_COLUMNS = ChatMessage.ID + " real, "
            + ChatMessage.LOGIN_USER_ID + " integer, "
            + ChatMessage.CHAT_OTHER_USER_ID + " integer, "
            + ChatMessage.FROM_ID + " integer, "
            + ChatMessage.TO_ID + " integer, "
            + ChatMessage.BODY + " text, "
            + ChatMessage.TIMESTAMP + " integer, "
            + ChatMessage.READ_STATUE + " integer, "
            + ChatMessage.SEND_MSG_STATUS + " integer, "
            + ChatMessage.MSG_TYPE + " integer, "
            + ChatMessage.SHOW_TYPE + " integer, "
            + ChatMessage.SHOW_ID + " integer, "
            + ChatMessage.URL + " text, "
            + ChatMessage.ACTIVE_ID + " integer, "
            + ChatMessage.PAOPAO_ID + " integer, "
            + ChatMessage.ACTIVE_TITLE + " text, "
            + ChatMessage.PAOPAO_TITLE + " text, "
            + ChatMessage.PAOPAO_CONTENT + " text, "
            + ChatMessage.FROM_USER_SEX + " integer";

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TabMsgData.TABLE_NAME + " ("
                + "_id integer primary key, timestamp integer, msg text, active_id integer, "
                + "msg_type integer, order_id integer, relate_data text, relate_headimg text, "
                + "show_id integer, read_status integer, url text, long_user_id integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ChatMessage.TABLE_NAME + " ("
                + CHAT_COLUMNS + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ChatSessionBean.TABLE_NAME + " ("
                + CHAT_COLUMNS + ", " + ChatSessionBean.MESSAGE_COUNT + " integer);");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + UserInfo.TABLE_NAME + " ("
                + UserInfo.USER_ID + " integer primary key, " + UserInfo.HEAD_IMAGE + " text, "
                + UserInfo.USER_NAME + " text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TabMsgData.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ChatMessage.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ChatSessionBean.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + UserInfo.TABLE_NAME);
        onCreate(db);
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}

package com.sylator.android.msgplatform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylator.android.msgplatform.mode.chat.UserInfo;

/**
 * 聊天用户信息表，按用户id保存最新的头像和昵称
 */
public class UserInfoDao {
    private SQLiteDatabase db;
    private static UserInfoDao instance;

    private UserInfoDao(Context context) {
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static synchronized UserInfoDao getInstance(Context context) {
        if (instance == null)
            instance = new UserInfoDao(context);
        return instance;
    }

    /**
     * 已有该用户则覆盖，否则插入
     */
    public long saveOrUpdate(UserInfo bean) {
        ContentValues cvs = new ContentValues();
        cvs.put(UserInfo.USER_ID, bean.userId);
        cvs.put(UserInfo.HEAD_IMAGE, bean.headImage);
        cvs.put(UserInfo.USER_NAME, bean.userName);
        return db.insertWithOnConflict(UserInfo.TABLE_NAME, null, cvs, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 从带 head_image、user_name 列（关联查询所得）的游标读出用户；没有这两列时只有id
     */
    static UserInfo getObject(Cursor c, int userId) {
        UserInfo info = new UserInfo();
        info.userId = userId;
        int head = c.getColumnIndex(UserInfo.HEAD_IMAGE);
        if (head >= 0) {
            info.headImage = c.getString(head);
            info.userName = c.getString(c.getColumnIndex(UserInfo.USER_NAME));
        }
        return info;
    }
}

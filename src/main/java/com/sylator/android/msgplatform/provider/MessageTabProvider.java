package com.sylator.android.msgplatform.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sylator.android.msgplatform.db.TabMsgDataDao;
import com.sylator.android.msgplatform.mode.TabMsgData;

/**
 * 当前登录用户的消息站消息（tab_msg_data）。update 不改数据，只通知观察者重新查询（数据由 TabMsgDataDao 写入）。
 */
public class MessageTabProvider extends ContentProvider {

    public static final String AUTHORITY = "com.sylator.android.msgplatform.provider.tab";
    public static final Uri CONTENT_MSG_SESSION_URI = Uri.parse("content://" + AUTHORITY + "/"
            + TabMsgData.TABLE_NAME);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = TabMsgDataDao.getInstance(getContext())
                .findAllCursor(MessageSessionProvider.getLoginUserId(getContext()));
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_MSG_SESSION_URI);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        getContext().getContentResolver().notifyChange(CONTENT_MSG_SESSION_URI, null);
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}

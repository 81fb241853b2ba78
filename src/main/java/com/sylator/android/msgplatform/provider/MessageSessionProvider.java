package com.sylator.android.msgplatform.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.msgplatform.db.ChatSessionDao;
import com.sylator.android.msgplatform.mode.chat.ChatSessionBean;
import com.sylator.android.utils.LoginStatus;

/**
 * 当前登录用户的私聊会话列表。update 不改数据，只通知观察者重新查询（会话由 ChatSessionDao 写入）。
 */
public class MessageSessionProvider extends ContentProvider {

    public static final String AUTHORITY = "com.sylator.android.msgplatform.provider.session";
    public static final Uri CONTENT_MSG_SESSION_URI = Uri.parse("content://" + AUTHORITY + "/"
            + ChatSessionBean.TABLE_NAME);

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * 未登录时用户id为 -1，查不到会话
     */
    static int getLoginUserId(android.content.Context context) {
        MineInfo info = LoginStatus.getLoginInfo(context);
        return info == null ? -1 : info.getUserId();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = ChatSessionDao.getInstance(getContext()).findAllCursor(getLoginUserId(getContext()));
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

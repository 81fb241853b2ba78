/*
 * CursorAdapter for the private-chat session list: each new row is an ItemMessageSessionView, and
 * binding reads the cursor's current row through the ChatSessionDao singleton and hands the result
 * to the view with setMsgSession.
 */
package com.sylator.android.msgplatform.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.sylator.android.msgplatform.db.ChatSessionDao;
import com.sylator.android.msgplatform.view.ItemMessageSessionView;

/**
 * 私聊会话列表；游标内容变化（MessageSessionProvider 通知）时自动重新查询
 */
public class MessageSessionAdapter extends CursorAdapter {

    public MessageSessionAdapter(FragmentActivity context, Cursor c) {
        super(context, c);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new ItemMessageSessionView(context);
    }

    /**
     * CursorAdapter has already moved the cursor to this row's position, so getObject reads it as
     * is.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((ItemMessageSessionView) view).setMsgSession(ChatSessionDao.getInstance(context).getObject(cursor));
    }
}

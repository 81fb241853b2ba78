/*
 * CursorAdapter for the message-station list: each new row is an ItemMessageNoticeView, and
 * binding turns the cursor's current row into an object through the TabMsgDataDao singleton and
 * hands it to the view with setMsgSession.
 */
package com.sylator.android.msgplatform.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.msgplatform.db.TabMsgDataDao;
import com.sylator.android.msgplatform.view.ItemMessageNoticeView;

/**
 * 消息站消息列表；游标内容变化（MessageTabProvider 通知）时自动重新查询
 */
public class MessageNoticeAdapter extends CursorAdapter {

    public MessageNoticeAdapter(EGActivity context, Cursor c) {
        super(context, c);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Row views are reused for other positions, so all the row's content must come from
        // bindView.
        return new ItemMessageNoticeView(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((ItemMessageNoticeView) view).setMsgSession(TabMsgDataDao.getInstance(context).getObject(cursor));
    }
}

/*
 * Persists message records for a logged-in user in the tab_msg_data table of the database that
 * DatabaseHelper opens, and reads them back. A single lazily created instance holds the writable
 * database, which every method shares. saveOrUpdate first calls isExistence to choose between
 * insert and update. Every read path turns rows into TabMsgData through getObject, so the column
 * names in both directions must stay in step.
 */
package com.sylator.android.msgplatform.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylator.android.msgplatform.mode.TabMsgData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabMsgDataDao implements Serializable{
    private SQLiteDatabase db;
    private static TabMsgDataDao instance;

    public static int INIT_MSG_COUNT = 25;

    private TabMsgDataDao(Context context) {
        // The connection is opened once here and kept for the instance's lifetime; no method in
        // this class closes it.
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
        System.out.println("db----->"+ db);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static TabMsgDataDao getInstance(Context context) {
        if (instance == null)
            instance = new TabMsgDataDao(context);
        return instance;
    }

    /**
     * 存入数据
     *
     * @param bean
     */
    public long saveOrUpdate(TabMsgData bean) {

        // A null bean skips all work and returns this 0.
        long l = 0;
        if (bean != null) {
            ContentValues cvs = new ContentValues();
            // msg_id is written to the _id column, the key that isExistence and the update below
            // match on.
            cvs.put("_id", bean.msg_id);
            cvs.put("timestamp", bean.timestamp);
            cvs.put("msg", bean.msg);
            cvs.put("active_id", bean.active_id);
            cvs.put("msg_type", bean.msg_type);
            cvs.put("order_id", bean.order_id);
            cvs.put("relate_data", bean.relate_data);
            cvs.put("relate_headimg", bean.relate_headimg);
            cvs.put("show_id", bean.show_id);
            cvs.put("read_status", bean.read_status);
            cvs.put("url", bean.url);
            cvs.put("long_user_id", bean.loginUserId);


            // The lookup matches on both message id and user id, so the same message id under
            // another user counts as absent and is inserted.
            List<TabMsgData> chatTabMsgDatas = isExistence(bean.msg_id, bean.loginUserId);
            if(chatTabMsgDatas==null|| chatTabMsgDatas.size()==0){//Insert
                System.out.println("insert..._id");
                // Returns the new row id, or -1 if SQLite rejects the insert.
                l = db.insert("tab_msg_data", null, cvs);
            }else{//Update
                try {
                    System.out.println("update..."+bean.msg_id);
                    // Returns the number of rows changed. If an exception is thrown, it is
                    // swallowed and the method returns 0, the same as for a null bean.
                    l = db.update("tab_msg_data", cvs, "_id = ?",
                            new String[]{bean.msg_id+""});
                }catch(Exception e){
                }
            }

        }

        return l;
    }


    /**
     * Returns an empty list rather than null when nothing matches. The cursor is closed only after
     * every row has been copied out.
     */
    public List<TabMsgData> isExistence(int _id,int longUserId){
        String sql = "select * from tab_msg_data where _id =? and long_user_id=?";

        Cursor mCursor = db.rawQuery(sql, new String[]{_id+"",longUserId+""});

        List<TabMsgData> chatTabMsgDatas = new ArrayList<TabMsgData>();

        while (mCursor.moveToNext()) {
            TabMsgData TabMsgData = getObject(mCursor);
            chatTabMsgDatas.add(TabMsgData);
        }
        if (mCursor != null && !mCursor.isClosed())
            mCursor.close();
        return chatTabMsgDatas;
    }



    /**
     * 查询所有的消息数据
     *
     * @return
     */
    public List<TabMsgData> findall(int loginUserId) {
        Log.i("tag","findall");
        // Passes an empty argument array because the user id is concatenated into the SQL text
        // rather than bound.
        String sql = "select * from  tab_msg_data where long_user_id=" + loginUserId ;

        Cursor mCursor = db.rawQuery(sql, new String[]{});

        List<TabMsgData> chatTabMsgDatas = new ArrayList<TabMsgData>();

        while (mCursor.moveToNext()) {
            TabMsgData TabMsgData = getObject(mCursor);
            chatTabMsgDatas.add(TabMsgData);
        }
        if (mCursor != null && !mCursor.isClosed())
            mCursor.close();
        return chatTabMsgDatas;
    }

    /**
     * 删除指定的数据
     *
     * @param dataid
     * @return
     */
    public int delete(int dataid) {
        String sql = "delete from tab_msg_data where _id = "+dataid;
        db.execSQL(sql);
        return 0;
    }

    /**
     * 查询数据排数
     *
     * @return
     */
    public long getCount(int longUserId) {
        // count(*) always yields exactly one row, so moveToFirst lands on it and column 0 holds
        // the count.
        Cursor cursor = db.rawQuery("select count(*)from tab_msg_data where long_user_id="+longUserId,
                null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        Log.d(" TabMsgData count", count + "");
        return count;
    }

    /**
     * 查询数未读消息数
     *
     * @return
     */
    public long getUnReadCount(int longUserId) {
        // Counts rows whose read_status is 0 and ignores every other status value. getObject
        // treats only 1 as read, so a status of 2 is neither counted here nor marked read.
        Cursor cursor = db.rawQuery("select count(*)from tab_msg_data where read_status=0 and long_user_id = "+longUserId,
                null);
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    /**
     * 根据ID查询数据
     *
     * @return
     */
    public TabMsgData findById(int id,int loginUserId) {
        Cursor c = db.query("tab_msg_data", null,
                "_id = ? and long_user_id=?", new String[]{id + "",""+loginUserId}, null, null,
                null);
        TabMsgData fluid = null;
        // If several rows match, the last one wins. If none match, null is returned.
        while (c.moveToNext()) {
            fluid = getObject(c);
        }
        DatabaseHelper.closeCursor(c);
        return fluid;
    }

    /**
     * The cursor must include every column named here, because getColumnIndex returns -1 for a
     * missing column and the getter then fails.
     */
    public TabMsgData getObject(Cursor c) {
        TabMsgData bean = new TabMsgData();

        bean.msg_id = c.getInt(c.getColumnIndex("_id"));
        bean.timestamp = c.getLong(c.getColumnIndex("timestamp"));
        bean.msg = c.getString(c.getColumnIndex("msg"));
        bean.active_id = c.getInt(c.getColumnIndex("active_id"));
        bean.msg_type = c.getInt(c.getColumnIndex("msg_type"));
        bean.order_id = c.getInt(c.getColumnIndex("order_id"));
        bean.relate_data = c.getString(c.getColumnIndex("relate_data"));
        bean.relate_headimg = c.getString(c.getColumnIndex("relate_headimg"));
        bean.show_id = c.getInt(c.getColumnIndex("show_id"));
        bean.read_status = c.getInt(c.getColumnIndex("read_status"));
        bean.url = c.getString(c.getColumnIndex("url"));
        bean.loginUserId = c.getInt(c.getColumnIndex("long_user_id"));


        // Only status 1 sets isRead; any other value leaves the field as the new TabMsgData holds
        // it.
        if(bean.read_status==1){
            bean.isRead=true;
        }


        return bean;
    }

    /**
     * The caller owns this cursor and must close it. Rows come back with the highest _id first.
     */
    public Cursor findAllCursor(int userId) {
        Cursor cursor = db.rawQuery("select * from tab_msg_data where long_user_id = "+userId+" order by _id desc ", null);
        return cursor;
    }



}

package com.sylator.android.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.sylator.android.BaseApplication;
import com.sylator.android.bean.ChatMsgData;
import com.sylator.android.bean.MessageData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lazy singleton: the holder class is only initialised on the first getInstance call.
 */
public class EGDatabaseUtil {

	private final String TAG = "EGDatabase";

	private EGDatabase db = null;

	private EGDatabaseUtil() {

	}

	public static EGDatabaseUtil getInstance() {
		return ToolHolder.instance;
	}

	private static class ToolHolder {
		private static EGDatabaseUtil instance = new EGDatabaseUtil();
	}

	/**
	 * open database
	 * */
	public boolean dbOpen(Context context) {
		// Reuses the shared BaseApplication connection when it is open, and publishes a newly
		// opened one back to it.
		db = BaseApplication.db;
		if (db == null || !db.isOpen()) {
			db = new EGDatabase(context);
			db.open();
			BaseApplication.db = db;
			return true;
		}
		return (db != null && db.isOpen());
	}

	/**
	 * update user system and service message data
	 * */
	public void updateUserSystemData(int userId, int msgType) {
		// dbOpen must have run first, since db is only assigned there.
		List<ChatMsgData> msgList = db.queryChat(userId, msgType, 0);// query server
																// unread data
		int serverUnread = msgList.size(); // server unread data size
		msgList = db.queryChat(userId, msgType);
		int len = msgList.size();
		ChatMsgData data = null;

		if (len > 0) {
			for (int i = 0; i < len; i++) {
				data = msgList.get(i);
				data.setRetry(true);
				db.update(userId, data.getTimeStamp(), data);
			}
		}

		// Subtracts the unread count from the first system entry, floored at zero. For example,
		// num 5 with 2 unread becomes 3, while num 2 with 2 unread becomes 0 and is marked read.
		if (serverUnread > 0 && db.isMsgExist(userId)) {
			List<MessageData> systemList = db.querySystem();
			if (!systemList.isEmpty()) {
				MessageData msgData = systemList.get(0);
				if (msgData != null) {
					int unread = msgData.getNum();
					if (unread > serverUnread) {
						unread -= serverUnread;
					} else {
						unread = 0;
						msgData.setRead(true);
					}
					msgData.setNum(unread);
					db.update(userId, msgData);
				}
			}
		}
	}

	/**
	 * delete system and service message
	 * */
	public long deleteUserSystemData(int userId, int msgType) {
		return db.deleteChatByType(userId, msgType);
	}
	
	
	/**
	 * 更新数据库
	 */
	public void updateDatabase(Context context){
		Log.i(TAG, "start update");
		
		File dbFileDirTmp = context.getDatabasePath("temp");
        if(dbFileDirTmp == null){
        	Log.i(TAG, "can't find database directory ");
        	return;
         }
        
        //获取数据库的具体路径
        String dbPath = dbFileDirTmp.getPath();
        // Strips the last path segment, so a path ending in databases/temp gives its databases
        // directory. The temp file itself need not exist.
        dbPath = dbPath.substring(0,dbPath.lastIndexOf("/"));
        Log.i(TAG, "now dbPath : " + dbPath);
        File dbFileDir = new File(dbPath);
        if(dbFileDir == null || !dbFileDir.isDirectory()){
        	 return;
         }
        
        //获取目录中的所有文件
        File[] dbFiles = dbFileDir.listFiles();
        int size = dbFiles.length;
        Log.i(TAG, "size = " + size);
        if(size < 1){
        	return;
        }
        
        //遍历db文件
        EGDatabase egDb = new EGDatabase();
        List<MessageData> msgList = new ArrayList<MessageData>();
        for(int i = 0; i < size; i++){
        	String name = dbFiles[i].getName();
        	Log.i(TAG, "name = " + name);
        	// Any file name ending with DB_NAME is migrated, including prefixed ones.
        	if(!name.endsWith(EGDatabase.DB_NAME)){
                continue;
           }
        	
        	Log.i(TAG, "db name = " + name);
            //打开数据库
        	EGDatabaseHelper dbHelper = new EGDatabaseHelper(context, name, null, 1);//创建SQLiteOpenHelpter对象
			// Each file has its own try, so one that fails to open or migrate is logged and the
			// loop moves on to the next.
			try{
				SQLiteDatabase db = dbHelper.getWritableDatabase();//获取SQLitedatabase对象，为读写而打开
				Log.i(TAG, "open success, db name is : " + name);
				
				// The list is reused, so it is cleared before each query to keep results from
				// mixing.
				msgList.clear();
				msgList.addAll(egDb.queryMsgOrGroup(db, 0));
				int len = msgList.size();
				MessageData msgData = null;
				int id;
				if(len > 0){
					for(int j=0; j<len; j++){
						msgData = msgList.get(j);
						if(msgData == null){
							continue;
						}
						id = msgData.getId();
						// Checking first keeps a rerun from adding the same column twice.
						if(!egDb.isColumnExist(db, id, "msgType")){
							egDb.insertColumn(db, id, "msgType", "INTEGER", "0");//更新msg表
						}
						if(!egDb.isColumnExist(db, id, "msgId")){
							egDb.insertColumn(db, id, "msgId", "INTEGER", "0");//更新msg表
						}
					}
				}
				
				msgList.clear();
				msgList.addAll(egDb.queryMsgOrGroup(db, 1));
				len = msgList.size();
				if(len > 0){
					for(int j=0; j<len; j++){
						msgData = msgList.get(j);
						if(msgData == null){
							continue;
						}
						id = msgData.getId();
						if(!egDb.isGroupColumnExist(db, id, "msgType")){
							// Group tables default msgType to 1, where message and system tables
							// use 0.
							egDb.insertGroupColumn(db, id, "msgType", "INTEGER", "1");//更新group表
						}
						if(!egDb.isGroupColumnExist(db, id, "msgId")){
							egDb.insertGroupColumn(db, id, "msgId", "INTEGER", "0");//更新group表
						}
					}
				}
				
				msgList.clear();
				msgList.addAll(egDb.querySystem(db));
				len = msgList.size();
				if(len > 0){
					for(int j=0; j<len; j++){
						msgData = msgList.get(j);
						if(msgData == null){
							continue;
						}
						id = msgData.getId();
						if(!egDb.isColumnExist(db, id, "msgType")){
							egDb.insertColumn(db, id, "msgType", "INTEGER", "0");//更新system表
						}
						if(!egDb.isColumnExist(db, id, "msgId")){
							egDb.insertColumn(db, id, "msgId", "INTEGER", "0");//更新system表
						}
					}
				}
			}catch (SQLiteException se) {
				se.printStackTrace();
			}
        }
	}

}

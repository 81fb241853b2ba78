/*
 * Keeps one SQLite file per signed-in user, named from BaseApplication.mineInfo.id, and maps app
 * beans to and from its tables. The fixed tables are msglist, contactlist and grouplist. Chat
 * history lives in tables made per peer or group by adding "_" and an id to chatlist,
 * groupchatlist and groupmemberlist. open() must run before any data method, because it sets the
 * db handle and then fills the static table-name lists from the msglist rows. Each query method
 * builds a selection, runs it, and passes the cursor to a matching _convertTo* helper, which turns
 * rows into beans and closes the cursor.
 */
package com.sylator.android.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.sylator.android.BaseApplication;
import com.sylator.android.bean.ChatMsgData;
import com.sylator.android.bean.ContactData;
import com.sylator.android.bean.GroupInfo;
import com.sylator.android.bean.GroupMemberInfo;
import com.sylator.android.bean.MessageData;

import java.util.ArrayList;
import java.util.List;

/**
 * The db and helper are held per instance, but the three table-name lists are static, so every
 * instance reads and changes the same lists.
 */
public class EGDatabase {
	private final String TAG = "EGDatabase";
	/**
	 * Stays null until open() gets past its user check; almost every data method dereferences it
	 * without a null check.
	 */
	private SQLiteDatabase db = null;
	private Context context = null;
	/**
	 * Created fresh on each successful open(); close(), getDbName() and updateDatabase() go
	 * through it.
	 */
	private EGDatabaseHelper dbHelper = null;
	
	public static final int DB_VERSION = 1;
	/**
	 * Only a suffix: open() puts the user id and an underscore in front, so user 42 gets the file
	 * "42_egmsg.db".
	 */
	public static String DB_NAME = "egmsg.db";
	public static final String DB_TABLE_MSG = "msglist";
	/**
	 * Used as a prefix by _getChatTableName, so user 7's private chat table is "chatlist_7".
	 */
	public static String DB_TABLE_CHAT = "chatlist";
	public static String DB_TABLE_CONTACT = "contactlist";
	/**
	 * Prefix for per-group message tables, for example "groupchatlist_15" for group 15.
	 */
	public static String DB_TABLE_GROUPCHAT = "groupchatlist";
	public static String DB_TABLE_GROUP = "grouplist";
	/**
	 * Prefix for per-group member tables, built the same way as the group chat names.
	 */
	public static String DB_TABLE_GROUPMEMBER = "groupmemberlist";

	/**
	 * These strings must match the column names in DB_CREATE_MSG exactly, because inserts put
	 * values by these keys and _convertToMsgData looks columns up by name.
	 */
	public static final String KEY_MSG_ID = "_id";
	public static final String KEY_MSG_TYPE = "type";
	public static final String KEY_MSG_FRIENDNAME = "name";
	public static final String KEY_MSG_FRIENDID = "id";
	public static final String KEY_MSG_IMAGEURL = "imageUrl";
	public static final String KEY_MSG_NUMBER = "num";	 
	public static final String KEY_MSG_REQUESTNAME = "requestName";
	public static final String KEY_MSG_REQUESTSTATUS = "requestStatus";
	public static final String KEY_MSG_TIME = "time";
	public static final String KEY_MSG_CONTENT = "message";
	public static final String KEY_MSG_DISTANCE = "distance";
	public static final String KEY_MSG_ISREAD = "isRead";
	
	/**
	 * The chat keys serve both per-user and per-group chat tables, since getChatTableCreate gives
	 * both kinds the same columns.
	 */
	public static final String KEY_CHAT_ID = "_id";
	public static final String KEY_CHAT_TYPE = "type";
	public static final String KEY_CHAT_TXT = "txt";
	public static final String KEY_CHAT_MSGURL = "msgUrl";
	public static final String KEY_CHAT_MSGTIME = "time";
	public static final String KEY_CHAT_MSGSTAMP = "timeStamp";
	public static final String KEY_CHAT_ISMINE = "isMine";
	public static final String KEY_CHAT_FRIENDNAME = "name";
	public static final String KEY_CHAT_FRIENDID = "id";
	public static final String KEY_CHAT_IMAGEURL = "imageUrl";
	public static final String KEY_CHAT_ISRETRY = "isRetry";
	public static final String KEY_CHAT_MSGTYPE = "msgType";
	public static final String KEY_CHAT_MSGID = "msgId";
	
	public static final String KEY_GROUP_ID = "_id";
	/**
	 * The spelling "owerId" matches the column in DB_CREATE_GROUP and must stay as written, or
	 * existing files lose the column.
	 */
	public static final String KEY_GROUP_CREATEID = "owerId";
	public static final String KEY_GROUP_GROUPID = "groupId";
	public static final String KEY_GROUP_NAME = "groupName";
	public static final String KEY_GROUP_LOGO = "logo";
	public static final String KEY_GROUP_MEMBERS = "number";
	public static final String KEY_GROUP_LEVEL = "level";
	
	/**
	 * "_id" is the SQLite row id, while "id" holds the member's user id, which is what lookups and
	 * deletes by member filter on.
	 */
	public static final String KEY_GRPMEMBER_ID = "_id";
	public static final String KEY_GRPMEMBER_MEMBERID = "id";
	public static final String KEY_GRPMEMBER_MEMBERGRPID = "groupId";
	public static final String KEY_GRPMEMBER_NAME = "name";
	public static final String KEY_GRPMEMBER_REMARK = "remark";
	public static final String KEY_GRPMEMBER_IMAGEURL = "imageUrl";
	public static final String KEY_GRPMEMBER_ISCREATER = "isCreater";
	
	public static final String KEY_CONTACT_ID = "_id";
	public static final String KEY_CONTACT_FRIENDNAME = "name";
	public static final String KEY_CONTACT_FRIENDID = "id";
	public static final String KEY_CONTACT_FRIENREMARK = "remark";
	public static final String KEY_CONTACT_IMAGEURL = "imageUrl";
	
	/**
	 * Projection for every msglist query. The converter reads columns by name, so the order here
	 * does not matter, but it must list every column the converter reads.
	 */
	private static String[] msgColumns = new String[] {
		KEY_MSG_ID,
		KEY_MSG_TYPE,
		KEY_MSG_FRIENDNAME,
		KEY_MSG_FRIENDID,
		KEY_MSG_IMAGEURL,
		KEY_MSG_NUMBER,
		KEY_MSG_REQUESTNAME,
		KEY_MSG_REQUESTSTATUS, 
		KEY_MSG_TIME,
		KEY_MSG_CONTENT,
		KEY_MSG_DISTANCE,
		KEY_MSG_ISREAD };
	
	/**
	 * Shared projection for chat and group chat tables; _convertToChatData reads every entry
	 * except _id.
	 */
	private static String[] chatColumns = new String[] {
		KEY_CHAT_ID,
		KEY_CHAT_FRIENDID,
		KEY_CHAT_FRIENDNAME,
		KEY_CHAT_IMAGEURL,
		KEY_CHAT_TYPE,
		KEY_CHAT_TXT,
		KEY_CHAT_MSGURL,
		KEY_CHAT_MSGTIME,
		KEY_CHAT_MSGSTAMP,
		KEY_CHAT_ISMINE,
		KEY_CHAT_ISRETRY,
		KEY_CHAT_MSGTYPE,
		KEY_CHAT_MSGID,};
	
	private static String[] contactColumns = new String[] {
		KEY_CONTACT_ID,
		KEY_CONTACT_FRIENDID,
		KEY_CONTACT_FRIENDNAME,
		KEY_CONTACT_FRIENREMARK,
		KEY_CONTACT_IMAGEURL
	};
	
	private static String[] groupColumns = new String[] {
		KEY_GROUP_ID,
		KEY_GROUP_CREATEID,
		KEY_GROUP_GROUPID,
		KEY_GROUP_NAME,
		KEY_GROUP_LOGO,
		KEY_GROUP_MEMBERS,
		KEY_GROUP_LEVEL
	};
	
	private static String[] memberColumns = new String[] {
		KEY_GRPMEMBER_ID,
		KEY_GRPMEMBER_MEMBERGRPID,
		KEY_GRPMEMBER_MEMBERID,
		KEY_GRPMEMBER_NAME,
		KEY_GRPMEMBER_REMARK,
		KEY_GRPMEMBER_IMAGEURL,
		KEY_GRPMEMBER_ISCREATER
	};
	
	/**
	 * IF NOT EXISTS lets the statement run again on an existing file. Because name and requestName
	 * are not null, an insert with a null for either violates the constraint, and
	 * SQLiteDatabase.insert then returns -1 instead of a row id.
	 */
	public static final String DB_CREATE_MSG = "CREATE TABLE IF NOT EXISTS " +
			DB_TABLE_MSG + " (_id integer primary key autoincrement, type integer," +
			"name text not null, id integer, imageUrl text,num integer, requestName text not " +
			"null, requestStatus integer, time text, message text, distance text, isRead integer);";

	/**
	 * Same column list as getChatTableCreate, but it names the bare "chatlist" table with no user
	 * suffix.
	 */
	public static final String DB_CREATE_CHAT = "CREATE TABLE IF NOT EXISTS " +
			DB_TABLE_CHAT + " (_id integer primary key autoincrement, id integer," +
			"name text not null, imageUrl text, type integer,txt text, msgUrl text, time text," +
			" timeStamp text, isMine integer, isRetry integer, msgType integer, msgId integer);";
	
	public static final String DB_CREATE_CONTACT = "CREATE TABLE IF NOT EXISTS " +
			DB_TABLE_CONTACT + " (_id integer primary key autoincrement, id integer," +
			"name text not null, remark text, imageUrl text);";
	
	public static final String DB_CREATE_GROUP = "CREATE TABLE IF NOT EXISTS " +
			DB_TABLE_GROUP + " (_id integer primary key autoincrement, owerId integer,groupId integer," +
			"groupName text not null, logo text, number integer,level integer);";
	
	/**
	 * A fixed "groupmemberlist" table; member rows are written only to the suffixed per-group
	 * tables.
	 */
	public static final String DB_CREATE_GROUPMEMBER = "CREATE TABLE IF NOT EXISTS " +
			DB_TABLE_GROUPMEMBER + " (_id integer primary key autoincrement, groupId integer,id integer," +
			"name text not null, remark text, imageUrl text,isCreater integer);";
	
	// 用于管理聊天表的名称列表，不保存
	public static List<String> chatTableList = new ArrayList<String>();
	
	/**
	 * Filled at open() from type-1 msglist rows and by addGroupChatTableNameItem. Like the list
	 * above, it is never saved.
	 */
	public static List<String> groupChatTableList= new ArrayList<String>();
	
	/**
	 * Gets an entry for each group-chat entry that _initGroupChatTableList adds, using the same
	 * group id.
	 */
	public static List<String> groupMemberTableList= new ArrayList<String>();

	/**
	 * Leaves context null; open() still passes that null context to the helper.
	 */
	public EGDatabase() {
		
	}
	
	/**
	 * The context is only kept here; nothing is opened until open() is called.
	 */
	public EGDatabase(Context cxt) {
		this.context = cxt;
	}
	
	/**
	 * Precondition: BaseApplication.mineInfo must be set and UserPHPSESSID non-empty. Otherwise it
	 * logs and returns, leaving db as it was (null on a new instance). The order matters: build
	 * the helper, get a handle, then fill the name lists, which query msglist through db.
	 */
	public void open() {
		if(BaseApplication.mineInfo==null||TextUtils.isEmpty(BaseApplication.UserPHPSESSID)){
			Log.i(TAG, "Can't load user info, open db failed");
			return;
		}
		// Each user id gives a separate file, so switching users means calling close() and open()
		// again to reach the other file.
		dbHelper = new EGDatabaseHelper(context,
				BaseApplication.mineInfo.id+"_"+DB_NAME, null, DB_VERSION);
		Log.i(TAG, "DB_NAME = "+BaseApplication.mineInfo.id+"_"+DB_NAME);
		// If a writable handle cannot be had, it falls back to a readable one, so later writes may
		// run against a read-only database.
		try {
			db = dbHelper.getWritableDatabase();
			Log.i(TAG,"open db success");
		}catch(SQLiteException ex) {
			db = dbHelper.getReadableDatabase();
			ex.printStackTrace();
		}
		
		// The lists are appended to and never cleared, so each extra open() adds the same names
		// again to the shared static lists.
		_initChatTableList();
		_initGroupChatTableList();
	}
	
	/**
	 * Closes the handle and then the helper, skipping either one that is still null. db keeps its
	 * reference afterwards, so isOpen() then reports false through db.isOpen().
	 */
	public void close() {
		if(db != null) {
			db.close();
			Log.i(TAG, "database closed");
		}
		
		if(dbHelper != null)
			dbHelper.close();
	}
	
	/**
	 * False before open(), after open() returned early, and after close().
	 */
	public boolean isOpen() {
		return db==null?false:db.isOpen();
	}
	
	/**
	 * Dereferences db directly, so call it only after open() has set the handle.
	 */
	public boolean isReadOnly() {
		return db.isReadOnly();
	}
	
	/**
	 * Returns the per-user file name, for example "42_egmsg.db"; dbHelper must already exist.
	 */
	public String getDbName() {
		return dbHelper.getDatabaseName();
	}
	
	@Override
	protected void finalize() throws Throwable {
		// close() skips null fields, so finalizing an instance that was never opened does nothing
		// beyond the superclass call.
		close();
		super.finalize();
	}
	
	/**
	 * Adds one row to msglist without checking whether one exists. Callers use isMsgExist and
	 * update to avoid duplicates. Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insert(MessageData data) {
		ContentValues initValues = new ContentValues();
		initValues.put(KEY_MSG_TYPE, data.getType());
		initValues.put(KEY_MSG_FRIENDNAME, data.getName());
		initValues.put(KEY_MSG_FRIENDID, data.getId());
		initValues.put(KEY_MSG_IMAGEURL, data.getImageUrl());
		initValues.put(KEY_MSG_NUMBER, data.getNum());
		initValues.put(KEY_MSG_REQUESTNAME, data.getRequestName());
		initValues.put(KEY_MSG_REQUESTSTATUS, data.getRequestStatus());
		initValues.put(KEY_MSG_TIME, data.getTime());
		initValues.put(KEY_MSG_CONTENT, data.getMessage());
		initValues.put(KEY_MSG_DISTANCE, data.getDistance());
		// Stored as 1 or 0; _convertToMsgData treats only 1 as read.
		int readFlag = 0;
		if (data.isRead())
			readFlag = 1;
		initValues.put(KEY_MSG_ISREAD, readFlag);
		
		return db.insert(DB_TABLE_MSG, null, initValues);
	}
	
	/**
	 * Writes into chatlist_<userId>, which must already exist (see addChatTableNameItem and
	 * isChatTableExist). If it does not, SQLiteDatabase.insert fails and returns -1.
	 */
	public long insert(int userId, ChatMsgData data) {
		ContentValues initValues = new ContentValues();
		initValues.put(KEY_CHAT_FRIENDID, data.getId());
		initValues.put(KEY_CHAT_FRIENDNAME, data.getName());
		initValues.put(KEY_CHAT_IMAGEURL, data.getImageUrl());
		initValues.put(KEY_CHAT_TYPE, data.getChatMsgType());
		initValues.put(KEY_CHAT_TXT, data.getMsgTxt());
		initValues.put(KEY_CHAT_MSGURL, data.getMsgUrl());
		initValues.put(KEY_CHAT_MSGTIME, data.getMsgTime());
		initValues.put(KEY_CHAT_MSGSTAMP, data.getTimeStamp());
		// Booleans become 1 or 0, and _convertToChatData reverses this with an equality test
		// against 1.
		int isMineFlag = 0;
		if (data.isMineMsg())
			isMineFlag = 1;
		initValues.put(KEY_CHAT_ISMINE, isMineFlag);
		int retryFlag = 0;
		if (data.isRetry())
			retryFlag = 1;
		initValues.put(KEY_CHAT_ISRETRY, retryFlag);
		initValues.put(KEY_CHAT_MSGTYPE, data.getMsgType());
		initValues.put(KEY_CHAT_MSGID, data.getMsgId());
		
		String tabName = _getChatTableName(userId);
		return db.insert(tabName, null, initValues);
	}
	
	/**
	 * Inserts rows one by one, with no transaction, and returns only the last row's id. A
	 * three-item list returns the third row's id, an empty list returns -1, and an earlier failed
	 * row does not change what is returned.
	 */
	public long insert(int userId, List<ChatMsgData> datalist) {
		long id = -1;
		if (!datalist.isEmpty()) {
			int cnt = datalist.size();
			for (int i=0; i<cnt; i++) {
				ChatMsgData data = datalist.get(i);
				ContentValues initValues = new ContentValues();
				initValues.put(KEY_CHAT_FRIENDID, data.getId());
				initValues.put(KEY_CHAT_FRIENDNAME, data.getName());
				initValues.put(KEY_CHAT_IMAGEURL, data.getImageUrl());
				initValues.put(KEY_CHAT_TYPE, data.getChatMsgType());
				initValues.put(KEY_CHAT_TXT, data.getMsgTxt());
				initValues.put(KEY_CHAT_MSGURL, data.getMsgUrl());
				initValues.put(KEY_CHAT_MSGTIME, data.getMsgTime());
				initValues.put(KEY_CHAT_MSGSTAMP, data.getTimeStamp());
				int isMineFlag = 0;
				if (data.isMineMsg())
					isMineFlag = 1;
				initValues.put(KEY_CHAT_ISMINE, isMineFlag);
				int retryFlag = 0;
				if (data.isRetry())
					retryFlag = 1;
				initValues.put(KEY_CHAT_ISRETRY, retryFlag);
				
				initValues.put(KEY_CHAT_MSGTYPE, data.getMsgType());
				initValues.put(KEY_CHAT_MSGID, data.getMsgId());
				// The table name is the same on every pass, since it depends only on userId.
				String tabName = _getChatTableName(userId);
				id = db.insert(tabName, null, initValues);
			}
		}
		
		return id;
	}
	
	/**
	 * The stored groupId comes from groupInfo.getGroupId(). No check for an existing group is
	 * made; isGroupExist can be called first.
	 */
	public long insertGroup(int groupId, GroupInfo groupInfo) {
		ContentValues initValues = new ContentValues();
		initValues.put(KEY_GROUP_CREATEID, groupInfo.getCreateId());
		initValues.put(KEY_GROUP_GROUPID, groupInfo.getGroupId());
		initValues.put(KEY_GROUP_NAME, groupInfo.getGroupName());
		initValues.put(KEY_GROUP_LOGO, groupInfo.getGroupLogo());
		initValues.put(KEY_GROUP_MEMBERS, groupInfo.getGroupMemberSum());
		initValues.put(KEY_GROUP_LEVEL, groupInfo.getGroupLevel());
		
		return db.insert(DB_TABLE_GROUP, null, initValues);
	}
	
	/**
	 * Goes to groupchatlist_<groupId>; the sender's id is stored from data.getId() in the id
	 * column.
	 */
	public long insertGroupChat(int groupId, ChatMsgData data) {
		ContentValues initValues = new ContentValues();
		initValues.put(KEY_CHAT_FRIENDID, data.getId());
		initValues.put(KEY_CHAT_FRIENDNAME, data.getName());
		initValues.put(KEY_CHAT_IMAGEURL, data.getImageUrl());
		initValues.put(KEY_CHAT_TYPE, data.getChatMsgType());
		initValues.put(KEY_CHAT_TXT, data.getMsgTxt());
		initValues.put(KEY_CHAT_MSGURL, data.getMsgUrl());
		initValues.put(KEY_CHAT_MSGTIME, data.getMsgTime());
		initValues.put(KEY_CHAT_MSGSTAMP, data.getTimeStamp());
		int isMineFlag = 0;
		if (data.isMineMsg())
			isMineFlag = 1;
		initValues.put(KEY_CHAT_ISMINE, isMineFlag);
		int retryFlag = 0;
		if (data.isRetry())
			retryFlag = 1;
		initValues.put(KEY_CHAT_ISRETRY, retryFlag);
		initValues.put(KEY_CHAT_MSGTYPE, data.getMsgType());
		initValues.put(KEY_CHAT_MSGID, data.getMsgId());
		
		String tabName = _getGroupChatTableName(groupId);
		return db.insert(tabName, null, initValues);
	}
	
	/**
	 * The groupId column is filled from the parameter, not from the bean, so every row in a
	 * group's member table carries that table's group id.
	 */
	public long insertGroupMember(int groupId, GroupMemberInfo input) {
		ContentValues initValues = new ContentValues();
		initValues.put(KEY_GRPMEMBER_MEMBERGRPID, groupId);
		initValues.put(KEY_GRPMEMBER_MEMBERID, input.getId());
		initValues.put(KEY_GRPMEMBER_NAME, input.getName());
		initValues.put(KEY_GRPMEMBER_REMARK, input.getRemark());
		initValues.put(KEY_GRPMEMBER_IMAGEURL, input.getImageUrl());
		int isCreaterFlag = 0;
		if (input.isCreater())
			isCreaterFlag = 1;
		initValues.put(KEY_GRPMEMBER_ISCREATER, isCreaterFlag);
		
		String tabName = _getGroupMemberTableName(groupId);
		return db.insert(tabName, null, initValues);		
	}
	
	/**
	 * contactlist has no unique key on id, so inserting the same contact twice yields two rows;
	 * isContactExist lets callers check first.
	 */
	public long insert(ContactData data) {
		ContentValues initValues = new ContentValues();
		initValues.put(KEY_CONTACT_FRIENDID, data.getId());
		initValues.put(KEY_CONTACT_FRIENDNAME, data.getName());
		initValues.put(KEY_CONTACT_FRIENREMARK, data.getRemark());
		initValues.put(KEY_CONTACT_IMAGEURL, data.getImageUrl());
		
		return db.insert(DB_TABLE_CONTACT, null, initValues);
	}
	
	/**
	 * time is a text column, so "desc" orders by string comparison. Time values must be written so
	 * that string order matches time order.
	 */
	public List<MessageData> queryMsg() {
		Cursor mCursor = db.query(DB_TABLE_MSG, msgColumns,
				null, null, null, null,KEY_MSG_TIME+" desc");
		
		return _convertToMsgData(mCursor);
	}
	
	/**
	 * Returns a list of zero or one entries, since _id is the primary key. Pass a long, because an
	 * int argument selects queryMsg(int) instead.
	 */
	public List<MessageData> queryMsg(long rowId) {

		String selections= KEY_MSG_ID+"="+rowId;
		Cursor mCursor = db.query(DB_TABLE_MSG, msgColumns, selections, 
				null, null,null, null);
		return _convertToMsgData(mCursor);
	}
	
	/**
	 * Skips type 1, which the group methods use. moveToNext only tests for a first row; the
	 * converter rewinds with moveToFirst, so that row is not lost, and only the first match is
	 * returned.
	 */
	public MessageData queryMsg(int senderId) {
		String selections= KEY_MSG_FRIENDID+"="+senderId+" and "+KEY_MSG_TYPE+"!=1";
		Cursor mCursor = db.query(DB_TABLE_MSG, msgColumns, selections, 
				null, null,null, null);
		if (mCursor.moveToNext()) {
			return (MessageData)_convertToMsgData(mCursor).get(0);
		}else{
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return null;
		}
	}
	
	/**
	 * Group counterpart of queryMsg(int): the same id column holds the group id, and only type-1
	 * rows match.
	 */
	public MessageData queryGroupMsg(int groupId) {
		String selections= KEY_MSG_FRIENDID+"="+groupId+" and "+KEY_MSG_TYPE+"=1";
		Cursor mCursor = db.query(DB_TABLE_MSG, msgColumns, selections, 
				null, null,null, null);
		if (mCursor.moveToNext()) {
			return (MessageData)_convertToMsgData(mCursor).get(0);
		}else{
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return null;
		}
	}
	
	
	/**
	 * Rows of one type, newest time string first.
	 */
	public List<MessageData> queryMsgByType(int type) {
		String selections= KEY_MSG_TYPE+"="+type;
		Cursor mCursor = db.query(DB_TABLE_MSG, msgColumns, selections, 
				null, null,null, KEY_MSG_TIME+" desc");
		return _convertToMsgData(mCursor);
	}
	
	/**
	 * Builds "(type=0 or type=1) and id!=10000", so rows whose id is 10000 are left out even when
	 * their type matches.
	 */
	public List<MessageData> queryMsgAndGroup() {
		String selections= "("+ KEY_MSG_TYPE+"="+0+" or "+KEY_MSG_TYPE+"="+1+")"+" and "+KEY_MSG_FRIENDID+"!="+10000;
		Cursor mCursor = db.query(DB_TABLE_MSG, msgColumns, selections, 
				null, null,null, KEY_MSG_TIME+" desc");
		return _convertToMsgData(mCursor);
	}
	
	/**
	 * Returns every row whose id is 10000, whatever its type; queryMsgAndGroup leaves exactly
	 * these out.
	 */
	public List<MessageData> querySystem() {
		String selections= KEY_MSG_FRIENDID+"="+10000;
		Cursor mCursor = db.query(DB_TABLE_MSG, msgColumns, selections, 
				null, null,null, KEY_MSG_TIME+" desc");
		return _convertToMsgData(mCursor);
	}
	
	/**
	 * Whole conversation, oldest first, ordered by timeStamp as text. Throws if chatlist_<userId>
	 * was never created.
	 */
	public List<ChatMsgData> queryChat(int userId) {
		String tabName = _getChatTableName(userId);
		Cursor mCursor = db.query(tabName, chatColumns,
				null, null, null, null, KEY_CHAT_MSGSTAMP+" asc");
		return _convertToChatData(mCursor);
	}
	
	/**
	 * Call with a long row id: queryChat(5, 7) with two ints picks queryChat(int userId, int type)
	 * instead.
	 */
	public List<ChatMsgData> queryChat(long rowId,int userId) {
		String tabName = _getChatTableName(userId);
		String selections= KEY_CHAT_ID+"="+rowId;
		Cursor mCursor = db.query(tabName, chatColumns, selections, 
				null, null,null, null);
		return _convertToChatData(mCursor);
	}
	
	/**
	 * tm is bound as an argument, so it must equal the stored timeStamp string exactly.
	 */
	public List<ChatMsgData> queryChat(int userId, String tm) {
		String tabName = _getChatTableName(userId);
		String selections= KEY_CHAT_MSGSTAMP+"=?";
		Cursor mCursor = db.query(tabName, chatColumns,
				selections, new String[] { tm }, null, null, null);
		return _convertToChatData(mCursor);
	}
	
	public List<ChatMsgData> queryChatByMsgId(int userId, int msgId) {
		String tabName = _getChatTableName(userId);
		String selections= KEY_CHAT_MSGID+"="+msgId;
		Cursor mCursor = db.query(tabName, chatColumns,
				selections, null, null, null, null);
		return _convertToChatData(mCursor);
	}
	
	/**
	 * Besides picking the table, userId also filters the id column. Rows in chatlist_<userId>
	 * written with another id are therefore left out. Newest first.
	 */
	public List<ChatMsgData> queryChat(int userId, int type) {
		String tabName = _getChatTableName(userId);
		String selections= KEY_CHAT_FRIENDID+"="+userId+" and "+KEY_CHAT_TYPE+"="+type;
		Cursor mCursor = db.query(tabName, chatColumns,
				selections, null, null, null, KEY_CHAT_MSGSTAMP+" desc");
		return _convertToChatData(mCursor);
	}
	
	/**
	 * Matches types 4 or 5. An isRetry of 0 or 1 adds a retry filter; any other value, such as -1,
	 * returns rows with both retry states.
	 */
	public List<ChatMsgData> querySystemOrder(int userId, int isRetry) {
		String tabName = _getChatTableName(userId);
		String selections= KEY_CHAT_FRIENDID+"="+userId+" and (" + 
				KEY_CHAT_TYPE+"=4 or "+
				KEY_CHAT_TYPE+"=5)";
		if (isRetry == 0 || isRetry == 1) {
			selections += " and " + KEY_CHAT_ISRETRY +"=" + isRetry;
		}
		Cursor mCursor = db.query(tabName, chatColumns,
				selections, null, null, null, KEY_CHAT_MSGSTAMP+" desc");
		return _convertToChatData(mCursor);
	}
	
	/**
	 * Same retry rule as querySystemOrder, for types 3 or 10.
	 */
	public List<ChatMsgData> querySystemNotice(int userId, int isRetry) {
		String tabName = _getChatTableName(userId);
		String selections= KEY_CHAT_FRIENDID+"="+userId+" and (" + 
				KEY_CHAT_TYPE+"=3 or "+
				KEY_CHAT_TYPE+"=10)";
		if (isRetry == 0 || isRetry == 1) {
			selections += " and " + KEY_CHAT_ISRETRY +"=" + isRetry;
		}
		Cursor mCursor = db.query(tabName, chatColumns,
				selections, null, null, null, KEY_CHAT_MSGSTAMP+" desc");
		return _convertToChatData(mCursor);
	}
	
	/**
	 * Unlike the two methods above, isRetry is always added to the filter, so a value other than 0
	 * or 1 matches no rows.
	 */
	public List<ChatMsgData> queryChat(int userId, int type, int isRetry) {
		String tabName = _getChatTableName(userId);
		String selections= KEY_CHAT_FRIENDID+"="+userId+" and " + 
				KEY_CHAT_TYPE+"="+type + " and " +KEY_CHAT_ISRETRY +"=" + isRetry;
		Cursor mCursor = db.query(tabName, chatColumns,
				selections, null, null, null, KEY_CHAT_MSGSTAMP+" desc");
		return _convertToChatData(mCursor);
	}
	
	/**
	 * Whole group conversation, oldest first by timeStamp text.
	 */
	public List<ChatMsgData> queryGroupChat(int groupId) {
		String tabName = _getGroupChatTableName(groupId);
		Cursor mCursor = db.query(tabName, chatColumns,
				null, null, null, null, KEY_CHAT_MSGSTAMP+" asc");
		return _convertToChatData(mCursor);
	}
	
	/**
	 * At most one row, since _id is unique; the ordering clause has no effect on the result.
	 */
	public List<ChatMsgData> queryGroupChat(long rowId, int groupId) {
		String tabName = _getGroupChatTableName(groupId);
		String selections= KEY_CHAT_ID+"="+rowId;
		Cursor mCursor = db.query(tabName, chatColumns, selections, 
				null, null,null, KEY_CHAT_MSGSTAMP+" asc");
		return _convertToChatData(mCursor);
	}
	
	/**
	 * Needs both sender and timestamp, because different senders in one group table can share a
	 * timestamp.
	 */
	public List<ChatMsgData> queryGroupChat(int groupId, int senderId, String tm) {
		String tabName = _getGroupChatTableName(groupId);
		String selections= KEY_CHAT_FRIENDID+"="+senderId+" and "+KEY_CHAT_MSGSTAMP+"=?";
		Cursor mCursor = db.query(tabName, chatColumns,
				selections, new String[] { tm }, null, null, null);
		return _convertToChatData(mCursor);
	}
	
	/**
	 * Looks up by sender and server msgId within the group table.
	 */
	public List<ChatMsgData> queryGroupChatById(int groupId, int senderId, int msgId) {
		String tabName = _getGroupChatTableName(groupId);
		String selections= KEY_CHAT_FRIENDID+"="+senderId+" and "+KEY_CHAT_MSGID+"="+msgId;
		Cursor mCursor = db.query(tabName, chatColumns,
				selections, null, null, null, null);
		return _convertToChatData(mCursor);
	}
	
	/**
	 * No ORDER BY, so rows come back in whatever order SQLite returns them.
	 */
	public List<GroupInfo> queryGroup() {
		Cursor mCursor = db.query(DB_TABLE_GROUP, groupColumns,
				null, null, null, null, null);
		return _convertToGroupInfo(mCursor);
	}
	
	/**
	 * Returns the first matching group or null. The cursor is closed on both paths: by the
	 * converter on a hit, here on a miss.
	 */
	public GroupInfo queryGroup(int groupId) {
		String selections= KEY_GROUP_GROUPID+"="+groupId;
		Cursor mCursor = db.query(DB_TABLE_GROUP, groupColumns, selections, 
				null, null,null, null);
		
		if (mCursor.moveToNext()) {
			return (GroupInfo)_convertToGroupInfo(mCursor).get(0);
		}else{
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return null;
		}
	}
	
	/**
	 * Every member row of the group's table; the group id column is read by the query but not put
	 * into the beans.
	 */
	public List<GroupMemberInfo> queryGroupMember(int groupId) {
		String tabName = _getGroupMemberTableName(groupId);
		Cursor mCursor = db.query(tabName, memberColumns,
				null, null, null, null, null);
		return _convertToGroupMemberData(mCursor);
	}
	
	/**
	 * First row whose member id matches, or null.
	 */
	public GroupMemberInfo queryGroupMember(int groupId,int userId) {
		String tabName = _getGroupMemberTableName(groupId);
		String selections= KEY_GRPMEMBER_MEMBERID+"="+userId;
		Cursor mCursor = db.query(tabName, memberColumns,
				selections, null, null, null, null);
		if (mCursor.moveToNext()) {
			return (GroupMemberInfo)_convertToGroupMemberData(mCursor).get(0);
		}else{
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return null;
		}
	}
	
	/**
	 * Every contact, in no stated order.
	 */
	public List<ContactData> queryContact() {
		Cursor mCursor = db.query(DB_TABLE_CONTACT, contactColumns,
				null, null, null, null, null);
		return _convertToContactData(mCursor);
	}
	
	/**
	 * Returns only the first row when duplicates exist, or null when none match.
	 */
	public ContactData queryContact(int userId) {
		String selections= KEY_CONTACT_FRIENDID+"="+userId;
		Cursor mCursor = db.query(DB_TABLE_CONTACT, contactColumns,
				selections, null, null, null, null);
		
		if (mCursor.moveToNext()) {
			return (ContactData)_convertToContactData(mCursor).get(0);
		}else{
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return null;
		}
	}

	
	/**
	 * Empties msglist but keeps the table; returns the number of rows deleted.
	 */
	public long deleteMsg() {
		return db.delete(DB_TABLE_MSG, null, null);
	}
	
	/**
	 * Needs a long argument: an int value picks deleteMsg(int senderId) and deletes by sender
	 * instead.
	 */
	public long deleteMsg(long rowId) {
		String selections= KEY_MSG_ID+"="+rowId;
		return db.delete(DB_TABLE_MSG, selections, null);
	}
	
	/**
	 * Same filter as queryMsg(int), so group rows (type 1) with an equal id survive.
	 */
	public long deleteMsg(int senderId) {
		String selections= KEY_MSG_FRIENDID+"="+senderId+" and "+KEY_MSG_TYPE+"!=1";
		return db.delete(DB_TABLE_MSG, selections, null);
	}
	
	/**
	 * Deletes the group's msglist row(s) only; the group chat and member tables stay.
	 */
	public long deleteGroupMsg(int groupId) {
		String selections= KEY_MSG_FRIENDID+"="+groupId +" and "+KEY_MSG_TYPE+"=1";
		return db.delete(DB_TABLE_MSG, selections,null);
	}
	
	/**
	 * Clears the rows but keeps chatlist_<userId> and its list entry; removeChatTableNameItem
	 * drops the table.
	 */
	public long deleteChat(int userId) {
		String tabName = _getChatTableName(userId);
		return db.delete(tabName, null, null);
	}
	
	/**
	 * Pass rowId as a long; two ints would resolve to another overload.
	 */
	public long deleteChat(long rowId,int userId) {
		String tabName = _getChatTableName(userId);
		String selections= KEY_CHAT_ID+"="+rowId;
		return db.delete(tabName, selections, null);
	}
	
	/**
	 * Deletes every row carrying that exact timeStamp string.
	 */
	public long deleteChat(int userId, String tm) {
		String tabName = _getChatTableName(userId);
		String selections= KEY_CHAT_MSGSTAMP+"=?";
		return db.delete(tabName, selections, new String[] { tm });
	}
	
	/**
	 * Filters only by type, not by the id column.
	 */
	public long deleteChatByType(int userId, int type) {
		String tabName = _getChatTableName(userId);
		String selections= KEY_CHAT_TYPE+"="+type;
		return db.delete(tabName, selections, null);
	}
	
	/**
	 * Clears a group's messages but keeps the table.
	 */
	public long deleteGroupChat(int groupId) {
		String tabName = _getGroupChatTableName(groupId);
		return db.delete(tabName, null,null);
	}
	
	/**
	 * Unlike queryGroupChat, no sender filter: any sender's row with this timestamp is deleted.
	 */
	public long deleteGroupChat(int groupId, String tm) {
		String tabName = _getGroupChatTableName(groupId);
		String selections= KEY_CHAT_MSGSTAMP+"=?";
		return db.delete(tabName, selections, new String[] { tm });
	}
	
	/**
	 * Clears all members of the group while keeping the table.
	 */
	public long deleteGroupMember(int groupId) {
		String tabName = _getGroupMemberTableName(groupId);
		return db.delete(tabName, null,null);
	}
	
	/**
	 * Removes every row for that member id in this group's table.
	 */
	public long deleteGroupMember(int groupId, int userId) {
		String tabName = _getGroupMemberTableName(groupId);
		String selections= KEY_GRPMEMBER_MEMBERID+"="+userId;
		return db.delete(tabName, selections, null);
	}
	
	/**
	 * Empties the whole contact table.
	 */
	public long deleteContact() {
		return db.delete(DB_TABLE_CONTACT, null, null);
	}
	
	/**
	 * Removes every row with this contact id, duplicates included.
	 */
	public long deleteContact(int userId) {
		String selections= KEY_CONTACT_FRIENDID+"="+userId;
		return db.delete(DB_TABLE_CONTACT, selections, null);
	}
	
	/**
	 * Overwrites every column of the matching non-group rows, including id, so the row can move to
	 * a new id. Returns the count updated; 0 means nothing matched, and no row is inserted.
	 */
	public long update(int oldId, MessageData data) {
		ContentValues values = new ContentValues();
		values.put(KEY_MSG_TYPE, data.getType());
		values.put(KEY_MSG_FRIENDNAME, data.getName());
		values.put(KEY_MSG_FRIENDID, data.getId());
		values.put(KEY_MSG_IMAGEURL, data.getImageUrl());
		values.put(KEY_MSG_NUMBER, data.getNum());
		values.put(KEY_MSG_REQUESTNAME, data.getRequestName());
		values.put(KEY_MSG_REQUESTSTATUS, data.getRequestStatus());
		values.put(KEY_MSG_TIME, data.getTime());
		values.put(KEY_MSG_CONTENT, data.getMessage());
		values.put(KEY_MSG_DISTANCE, data.getDistance());
		int isReadFlag = 0;
		if (data.isRead())
			isReadFlag = 1;
		values.put(KEY_MSG_ISREAD, isReadFlag);
		
		// Matches on oldId before the change, so passing the new id here would miss the row.
		String selections= KEY_MSG_FRIENDID+"="+oldId+" and "+KEY_MSG_TYPE+"!=1";
		return db.update(DB_TABLE_MSG, values, selections, null);
	}
	
	/**
	 * Same full overwrite as update(int, MessageData), limited to type-1 rows for this group id.
	 */
	public long updateGroup(int groupId, MessageData data) {
		ContentValues values = new ContentValues();
		values.put(KEY_MSG_TYPE, data.getType());
		values.put(KEY_MSG_FRIENDNAME, data.getName());
		values.put(KEY_MSG_FRIENDID, data.getId());
		values.put(KEY_MSG_IMAGEURL, data.getImageUrl());
		values.put(KEY_MSG_NUMBER, data.getNum());
		values.put(KEY_MSG_REQUESTNAME, data.getRequestName());
		values.put(KEY_MSG_REQUESTSTATUS, data.getRequestStatus());
		values.put(KEY_MSG_TIME, data.getTime());
		values.put(KEY_MSG_CONTENT, data.getMessage());
		values.put(KEY_MSG_DISTANCE, data.getDistance());
		int isReadFlag = 0;
		if (data.isRead())
			isReadFlag = 1;
		values.put(KEY_MSG_ISREAD, isReadFlag);
		
		String selections= KEY_MSG_FRIENDID+"="+groupId+" and "+KEY_MSG_TYPE+"=1";
		return db.update(DB_TABLE_MSG, values, selections, null);
	}
	
	/**
	 * senderId only picks the table; every row there whose timeStamp equals tm is overwritten.
	 */
	public long update(int senderId, String tm, ChatMsgData data) {
		String tabName = _getChatTableName(senderId);
		ContentValues values = new ContentValues();
		values.put(KEY_CHAT_FRIENDID, data.getId());
		values.put(KEY_CHAT_FRIENDNAME, data.getName());
		values.put(KEY_CHAT_IMAGEURL, data.getImageUrl());
		values.put(KEY_CHAT_TYPE, data.getChatMsgType());
		values.put(KEY_CHAT_TXT, data.getMsgTxt());
		values.put(KEY_CHAT_MSGURL, data.getMsgUrl());
		values.put(KEY_CHAT_MSGTIME, data.getMsgTime());
		values.put(KEY_CHAT_MSGSTAMP, data.getTimeStamp());
		int isMineFlag = 0;
		if (data.isMineMsg())
			isMineFlag = 1;
		values.put(KEY_CHAT_ISMINE, isMineFlag);
		int retryFlag = 0;
		if (data.isRetry())
			retryFlag = 1;
		values.put(KEY_CHAT_ISRETRY, retryFlag);
		values.put(KEY_CHAT_MSGTYPE, data.getMsgType());
		values.put(KEY_CHAT_MSGID, data.getMsgId());
		
		// The stored timeStamp is set from data, so a later lookup by the old tm finds nothing
		// once the stamp changes.
		String selections= KEY_CHAT_MSGSTAMP+"=?";
		return db.update(tabName, values, selections, new String[] { tm });
	}
	
	/**
	 * Overwrites rows in chatlist_<senderId> whose msgId matches.
	 */
	public long update(int senderId, int msgId, ChatMsgData data) {
		String tabName = _getChatTableName(senderId);
		ContentValues values = new ContentValues();
		values.put(KEY_CHAT_FRIENDID, data.getId());
		values.put(KEY_CHAT_FRIENDNAME, data.getName());
		values.put(KEY_CHAT_IMAGEURL, data.getImageUrl());
		values.put(KEY_CHAT_TYPE, data.getChatMsgType());
		values.put(KEY_CHAT_TXT, data.getMsgTxt());
		values.put(KEY_CHAT_MSGURL, data.getMsgUrl());
		values.put(KEY_CHAT_MSGTIME, data.getMsgTime());
		values.put(KEY_CHAT_MSGSTAMP, data.getTimeStamp());
		int isMineFlag = 0;
		if (data.isMineMsg())
			isMineFlag = 1;
		values.put(KEY_CHAT_ISMINE, isMineFlag);
		int retryFlag = 0;
		if (data.isRetry())
			retryFlag = 1;
		values.put(KEY_CHAT_ISRETRY, retryFlag);
		values.put(KEY_CHAT_MSGTYPE, data.getMsgType());
		values.put(KEY_CHAT_MSGID, data.getMsgId());
		
		String selections= KEY_CHAT_MSGID+"="+msgId;
		return db.update(tabName, values, selections, null);
	}
	
	/**
	 * Matches on both sender and timestamp inside the group table.
	 */
	public long updateGroupChat(int groupId, int senderId, String tm, ChatMsgData data) {
		String tabName = _getGroupChatTableName(groupId);
		ContentValues values = new ContentValues();
		values.put(KEY_CHAT_FRIENDID, data.getId());
		values.put(KEY_CHAT_FRIENDNAME, data.getName());
		values.put(KEY_CHAT_IMAGEURL, data.getImageUrl());
		values.put(KEY_CHAT_TYPE, data.getChatMsgType());
		values.put(KEY_CHAT_TXT, data.getMsgTxt());
		values.put(KEY_CHAT_MSGURL, data.getMsgUrl());
		values.put(KEY_CHAT_MSGTIME, data.getMsgTime());
		values.put(KEY_CHAT_MSGSTAMP, data.getTimeStamp());
		int isMineFlag = 0;
		if (data.isMineMsg())
			isMineFlag = 1;
		values.put(KEY_CHAT_ISMINE, isMineFlag);
		int retryFlag = 0;
		if (data.isRetry())
			retryFlag = 1;
		values.put(KEY_CHAT_ISRETRY, retryFlag);
		values.put(KEY_CHAT_MSGTYPE, data.getMsgType());
		values.put(KEY_CHAT_MSGID, data.getMsgId());
		
		String selections= KEY_CHAT_FRIENDID+"="+senderId+" and "+KEY_CHAT_MSGSTAMP+"=?";
		return db.update(tabName, values, selections, new String[] { tm });
	}
	
	/**
	 * Matches on sender and msgId inside the group table.
	 */
	public long updateGroupChat(int groupId, int senderId, int msgId, ChatMsgData data) {
		String tabName = _getGroupChatTableName(groupId);
		ContentValues values = new ContentValues();
		values.put(KEY_CHAT_FRIENDID, data.getId());
		values.put(KEY_CHAT_FRIENDNAME, data.getName());
		values.put(KEY_CHAT_IMAGEURL, data.getImageUrl());
		values.put(KEY_CHAT_TYPE, data.getChatMsgType());
		values.put(KEY_CHAT_TXT, data.getMsgTxt());
		values.put(KEY_CHAT_MSGURL, data.getMsgUrl());
		values.put(KEY_CHAT_MSGTIME, data.getMsgTime());
		values.put(KEY_CHAT_MSGSTAMP, data.getTimeStamp());
		int isMineFlag = 0;
		if (data.isMineMsg())
			isMineFlag = 1;
		values.put(KEY_CHAT_ISMINE, isMineFlag);
		int retryFlag = 0;
		if (data.isRetry())
			retryFlag = 1;
		values.put(KEY_CHAT_ISRETRY, retryFlag);
		values.put(KEY_CHAT_MSGTYPE, data.getMsgType());
		values.put(KEY_CHAT_MSGID, data.getMsgId());
		
		String selections= KEY_CHAT_FRIENDID+"="+senderId+" and "+KEY_CHAT_MSGID+"="+msgId;
		return db.update(tabName, values, selections, null);
	}
	
	/**
	 * Matches on the contact's old id, so a changed id is written through.
	 */
	public long update(int oldId, ContactData data) {
		ContentValues values = new ContentValues();
		values.put(KEY_CONTACT_FRIENDID, data.getId());
		values.put(KEY_CONTACT_FRIENDNAME, data.getName());
		values.put(KEY_CONTACT_FRIENREMARK, data.getRemark());
		values.put(KEY_CONTACT_IMAGEURL, data.getImageUrl());

		String selections= KEY_CONTACT_FRIENDID+"="+oldId;
		return db.update(DB_TABLE_CONTACT, values, selections, null);
	}
	
	/**
	 * Sets imageUrl on every row whose isMine equals where: "1" updates the user's own messages
	 * and "0" the peer's. Because isMine has integer affinity, SQLite compares the bound text as a
	 * number.
	 */
	public long updateChatImage(int userId, String where, String url) {
		String tabName = _getChatTableName(userId);
		ContentValues values = new ContentValues();
		values.put(KEY_CHAT_IMAGEURL, url);
				
		String selections= KEY_CHAT_ISMINE+"=?";
		return db.update(tabName, values, selections, new String[] { where });
	}
	
	/**
	 * Updates rows whose groupId column equals groupId; the new row values come from groupInfo.
	 */
	public long updateGroup(int groupId, GroupInfo groupInfo) {
		ContentValues values = new ContentValues();
		values.put(KEY_GROUP_CREATEID, groupInfo.getCreateId());
		values.put(KEY_GROUP_GROUPID, groupInfo.getGroupId());
		values.put(KEY_GROUP_NAME, groupInfo.getGroupName());
		values.put(KEY_GROUP_LOGO, groupInfo.getGroupLogo());
		values.put(KEY_GROUP_MEMBERS, groupInfo.getGroupMemberSum());
		values.put(KEY_GROUP_LEVEL, groupInfo.getGroupLevel());
		
		String selections= KEY_GROUP_GROUPID+"="+groupId;
		return db.update(DB_TABLE_GROUP, values, selections, null);
	}
	
	/**
	 * Writes to the group chat table like updateGroupChat, but matches only on timestamp, so rows
	 * from any sender with that stamp are overwritten.
	 */
	public long updateGroup(int groupId, String timestamp, ChatMsgData data) {
		String tabName = _getGroupChatTableName(groupId);
		ContentValues values = new ContentValues();
		values.put(KEY_CHAT_FRIENDID, data.getId());
		values.put(KEY_CHAT_FRIENDNAME, data.getName());
		values.put(KEY_CHAT_IMAGEURL, data.getImageUrl());
		values.put(KEY_CHAT_TYPE, data.getChatMsgType());
		values.put(KEY_CHAT_TXT, data.getMsgTxt());
		values.put(KEY_CHAT_MSGURL, data.getMsgUrl());
		values.put(KEY_CHAT_MSGTIME, data.getMsgTime());
		values.put(KEY_CHAT_MSGSTAMP, data.getTimeStamp());
		int isMineFlag = 0;
		if (data.isMineMsg())
			isMineFlag = 1;
		values.put(KEY_CHAT_ISMINE, isMineFlag);
		int retryFlag = 0;
		if (data.isRetry())
			retryFlag = 1;
		values.put(KEY_CHAT_ISRETRY, retryFlag);
		values.put(KEY_CHAT_MSGTYPE, data.getMsgType());
		values.put(KEY_CHAT_MSGID, data.getMsgId());
		
		String selections= KEY_CHAT_MSGSTAMP+"=?";
		return db.update(tabName, values, selections, new String[] { timestamp });
	}
	
	/**
	 * Matches on the old member id; the groupId column is rewritten from the parameter.
	 */
	public long updateGroupMember(int groupId, int memberId, GroupMemberInfo data) {
		String tabName = _getGroupMemberTableName(groupId);
		ContentValues values = new ContentValues();
		values.put(KEY_GRPMEMBER_MEMBERGRPID, groupId);
		values.put(KEY_GRPMEMBER_MEMBERID, data.getId());
		values.put(KEY_GRPMEMBER_NAME, data.getName());
		values.put(KEY_GRPMEMBER_REMARK, data.getRemark());
		values.put(KEY_GRPMEMBER_IMAGEURL, data.getImageUrl());
		int isCreaterFlag = 0;
		if (data.isCreater())
			isCreaterFlag = 1;
		values.put(KEY_GRPMEMBER_ISCREATER, isCreaterFlag);
		
		String selections= KEY_GRPMEMBER_MEMBERID+"="+memberId;
		return db.update(tabName, values, selections, null);
	}

	/**
	 * Plain CREATE TABLE without IF NOT EXISTS, so execSQL throws if the table is already there.
	 * Callers check isChatTableExist or isGroupChatTableExist first. Group chat tables use this
	 * schema too.
	 */
	public static String getChatTableCreate(String tabName) {
		String initStr = "CREATE TABLE " +
				tabName + " (_id integer primary key autoincrement, id integer," +
				"name text not null, imageUrl text, type integer,txt text, msgUrl text, time text," +
				" timeStamp text, isMine integer, isRetry integer, msgType integer, msgId integer);";
		return initStr;
	}
	
	/**
	 * Also lacks IF NOT EXISTS; isGroupMemberTabelExist is the matching check before creating.
	 */
	public static String getGroupMemberTableCreate(String tabName) {
		String initStr = "CREATE TABLE " +
				tabName + " (_id integer primary key autoincrement, groupId integer,id text not null," +
				" name text, remark integer,imageUrl text, isCreater integer);";
		return initStr;
	}
	
	/**
	 * Returns the live shared list, so changes the caller makes show up for every instance.
	 */
	public List<String> getChatTableNameList() {
		return chatTableList;
	}
	
	/**
	 * Replaces the shared list for every instance, including the one filled by open().
	 */
	public void setChatTableNameList(List<String> listData) {
		chatTableList = listData;
	}

	/**
	 * Returns the live static list, not a copy.
	 */
	public static List<String> getGroupChatTableList() {
		return groupChatTableList;
	}

	public static void setGroupChatTableList(List<String> groupChatTableList) {
		EGDatabase.groupChatTableList = groupChatTableList;
	}

	/**
	 * Returns the live static list, not a copy.
	 */
	public static List<String> getGroupMemberTableList() {
		return groupMemberTableList;
	}

	public static void setGroupMemberTableList(List<String> groupMemberTableList) {
		EGDatabase.groupMemberTableList = groupMemberTableList;
	}

	/**
	 * The name is added to the list before the CREATE runs. If the table already exists, execSQL
	 * throws after the list has changed, leaving a duplicate entry.
	 */
	public void addChatTableNameItem(int userId) {
		String tabName = _getChatTableName(userId);
		chatTableList.add(tabName);
		String initStr = getChatTableCreate(tabName);
		Log.i(TAG, "add "+tabName);
		db.execSQL(initStr);
	}
	
	/**
	 * Group chat tables reuse the private chat schema from getChatTableCreate.
	 */
	public void addGroupChatTableNameItem(int groupId) {
		String tabName = _getGroupChatTableName(groupId);
		groupChatTableList.add(tabName);
		String initStr = getChatTableCreate(tabName);
		Log.i(TAG, "add "+tabName);
		db.execSQL(initStr);
	}
	
	/**
	 * Builds the member table with getGroupMemberTableCreate; the same throw-after-add order
	 * applies as above.
	 */
	public void addGroupMemberTableNameItem(int groupId) {
		String tabName = _getGroupMemberTableName(groupId);
		groupMemberTableList.add(tabName);
		String initStr = getGroupMemberTableCreate(tabName);
		Log.i(TAG, "add "+tabName);
		db.execSQL(initStr);
	}
	
	/**
	 * The i-- re-checks the slot that shifted down after a removal, so every copy goes:
	 * ["chatlist_7","chatlist_7"] becomes empty rather than keeping one. DROP IF EXISTS then
	 * succeeds even when the table was never made.
	 */
	public void removeChatTableNameItem(int userId) {
		String tabName = _getChatTableName(userId);
		for (int i=0; i<chatTableList.size(); i++) {
			if (chatTableList.get(i).equals(tabName)) {
				chatTableList.remove(i);
				i--;
			}
		}
		String initStr = "DROP TABLE IF EXISTS "+tabName;
		db.execSQL(initStr);
	}
	
	/**
	 * Same removal of all copies, followed by a drop of the group chat table.
	 */
	public void removeGroupChatTableNameItem(int groupId) {
		String tabName = _getGroupChatTableName(groupId);
		for (int i=0; i<groupChatTableList.size(); i++) {
			if (groupChatTableList.get(i).equals(tabName)) {
				groupChatTableList.remove(i);
				i--;
			}
		}
		String initStr = "DROP TABLE IF EXISTS "+tabName;
		db.execSQL(initStr);
	}
	
	/**
	 * Same removal of all copies, followed by a drop of the group member table.
	 */
	public void removeGroupMemberTableNameItem(int groupId) {
		String tabName = _getGroupMemberTableName(groupId);
		for (int i=0; i<groupMemberTableList.size(); i++) {
			if (groupMemberTableList.get(i).equals(tabName)) {
				groupMemberTableList.remove(i);
				i--;
			}
		}
		String initStr = "DROP TABLE IF EXISTS "+tabName;
		db.execSQL(initStr);
	}
	
	/**
	 * Calls the helper's onUpgrade directly with 1 and 2 on the open handle. This does not change
	 * the version stored in the file, and it needs both db and dbHelper set.
	 */
	public void updateDatabase() {
		dbHelper.onUpgrade(db, 1, 2);
	}
	
	/**
	 * Works on the passed handle, not the field, so it can run where the field db is not set.
	 * Matches one exact type and leaves out id 10000.
	 */
	public List<MessageData> queryMsgOrGroup(SQLiteDatabase db, int type) {
		String selection = KEY_MSG_TYPE+"="+type+" and "+KEY_MSG_FRIENDID+"!="+10000;
		Cursor mCursor = db.query(DB_TABLE_MSG, msgColumns,
				selection, null, null, null, KEY_MSG_TIME+" desc");
		return _convertToMsgData(mCursor);
	}
	
	/**
	 * Same filter as querySystem(), run on the passed handle.
	 */
	public List<MessageData> querySystem(SQLiteDatabase db) {
		String selections = KEY_MSG_FRIENDID+"="+10000;
		Cursor mCursor = db.query(DB_TABLE_MSG, msgColumns,
				selections, null, null, null, KEY_MSG_TIME+" desc");
		return _convertToMsgData(mCursor);
	}
	
	/**
	 * Newest first, unlike queryChat(int), and filtered to rows whose id equals userId.
	 */
	public List<ChatMsgData> queryChat(SQLiteDatabase db, int userId) {
		String tabName = _getChatTableName(userId);
		String selection = KEY_CHAT_FRIENDID+"="+userId;
		Cursor mCursor = db.query(tabName, chatColumns,
				selection, null, null, null, KEY_CHAT_MSGSTAMP+" desc");
		return _convertToChatData(mCursor);
	}
	
	/**
	 * Clears chatlist_<userId> through the given handle; the table stays.
	 */
	public long deleteChat(SQLiteDatabase db, int userId) {
		String tabName = _getChatTableName(userId);
		return db.delete(tabName, null, null);
	}
	
	// 增加一列
	public void insertColumn(SQLiteDatabase db, int userId, String columnName, String fieldDataType, String initValue) {
		// Builds, for example, "ALTER TABLE chatlist_7 ADD isRetry integer DEFAULT 0;". initValue
		// is inserted as written, so a text default must arrive already quoted, and the column
		// must not already exist (see isColumnExist).
		String tabName = _getChatTableName(userId);
		StringBuilder sb = new StringBuilder();
		sb.append("ALTER TABLE ");
		sb.append(tabName);
		sb.append(" ADD ");
		sb.append(columnName);
		sb.append(" ");
		sb.append(fieldDataType);
		sb.append(" DEFAULT ");
		sb.append(initValue);
		sb.append(";");
		db.execSQL(sb.toString());
	}
	
	/**
	 * Same ALTER statement aimed at groupchatlist_<groupId>.
	 */
	public void insertGroupColumn(SQLiteDatabase db, int groupId, String columnName, String fieldDataType, String initValue) {
		String tabName = _getGroupChatTableName(groupId);
		StringBuilder sb = new StringBuilder();
		sb.append("ALTER TABLE ");
		sb.append(tabName);
		sb.append(" ADD ");
		sb.append(columnName);
		sb.append(" ");
		sb.append(fieldDataType);
		sb.append(" DEFAULT ");
		sb.append(initValue);
		sb.append(";");
		db.execSQL(sb.toString());
	}
	
	/**
	 * LIMIT 0 returns no rows, but the cursor still knows the table's columns, so getColumnIndex
	 * gives -1 only when the column is missing. rawQuery throws if the table itself is missing.
	 */
	public boolean isColumnExist(SQLiteDatabase db, int userId, String columnName) {
		String tabName = _getChatTableName(userId);
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ");
		sb.append(tabName);
		sb.append(" LIMIT 0");
		Cursor cursor = null;
		cursor = db.rawQuery(sb.toString(), null);
		if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
			cursor.close();
			return true;
		} else {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			return false;
		}
	}
	
	/**
	 * Same column check for a group chat table.
	 */
	public boolean isGroupColumnExist(SQLiteDatabase db, int groupId, String columnName) {
		String tabName = _getGroupChatTableName(groupId);
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ");
		sb.append(tabName);
		sb.append(" LIMIT 0");
		Cursor cursor = null;
		cursor = db.rawQuery(sb.toString(), null);
		if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
			cursor.close();
			return true;
		} else {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			return false;
		}
	}
	
	/**
	 * Counts sqlite_master entries of type table with this name; 0 means absent. Both init methods
	 * rely on this before they query msglist.
	 */
	public boolean isMsgTableExist() {
		String sql = "select count(*) as c from sqlite_master where type ='table' and name ='msglist';";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToNext()){
			int count = cursor.getInt(0);
			if(count>0){
				if (cursor!=null) {
					cursor.close();
					cursor = null;
				}
				return true;
			}
		}
		if (cursor!=null) {
			cursor.close();
			cursor = null;
		}
		return false;
		
	}
	/**
	 * Same sqlite_master count for chatlist_<userId>; a true result means the CREATE in
	 * addChatTableNameItem would throw.
	 */
	public boolean isChatTableExist(int userId) {
		String tabName = _getChatTableName(userId);
		String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"+tabName+"';";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToNext()){
			int count = cursor.getInt(0);
			if(count>0){
				if (cursor!=null) {
					cursor.close();
					cursor = null;
				}
				return true;
			}
		}
		if (cursor!=null) {
			cursor.close();
			cursor = null;
		}
		return false;
		
	}
	
	/**
	 * Existence check to run before addGroupChatTableNameItem.
	 */
	public boolean isGroupChatTableExist(int groupId) {
		String tabName = _getGroupChatTableName(groupId);
		String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"+tabName+"';";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToNext()){
			int count = cursor.getInt(0);
			if(count>0){
				if (cursor!=null) {
					cursor.close();
					cursor = null;
				}
				return true;
			}
		}
		if (cursor!=null) {
			cursor.close();
			cursor = null;
		}
		return false;
		
	}
	
	/**
	 * Checks the fixed contact table by name.
	 */
	public boolean isContactTableExist() {
		String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"+DB_TABLE_CONTACT+"';";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToNext()){
			int count = cursor.getInt(0);
			if(count>0){
				if (cursor!=null) {
					cursor.close();
					cursor = null;
				}
				return true;
			}
		}
		if (cursor!=null) {
			cursor.close();
			cursor = null;
		}
		return false;
		
	}
	
	/**
	 * Checks the fixed group table by name.
	 */
	public boolean isGroupTableExist() {
		String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"+DB_TABLE_GROUP+"';";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToNext()){
			int count = cursor.getInt(0);
			if(count>0){
				if (cursor!=null) {
					cursor.close();
					cursor = null;
				}
				return true;
			}
		}
		if (cursor!=null) {
			cursor.close();
			cursor = null;
		}
		
		return false;
		
	}
	
	/**
	 * Existence check to run before addGroupMemberTableNameItem.
	 */
	public boolean isGroupMemberTabelExist(int groupId) {
		String tabName = _getGroupMemberTableName(groupId);
		String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"+tabName+"';";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToNext()){
			int count = cursor.getInt(0);
			if(count>0){
				if (cursor!=null) {
					cursor.close();
					cursor = null;
				}
				return true;
			}
		}
		if (cursor!=null) {
			cursor.close();
			cursor = null;
		}
		return false;
		
	}
	
	/**
	 * Uses the same non-group filter as queryMsg(int), so a group row with an equal id does not
	 * count. The moveToFirst test only succeeds when count is already at least 1.
	 */
	public boolean isMsgExist(int senderId) {  	
		String selections= KEY_MSG_FRIENDID+"="+senderId+" and "+KEY_MSG_TYPE+"!=1";
		Cursor mCursor = db.query(DB_TABLE_MSG, msgColumns, selections,
				null, null,null, null);
		  int count = mCursor.getCount();  
		  if (count<1 || !mCursor.moveToFirst()){
			  if (mCursor!=null) {
					mCursor.close();
					mCursor = null;
				}
			  return false;
		  }else {
		   if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
		   return true;  
		  }
	}
	
	/**
	 * Counterpart for type-1 rows; pairs with updateGroup or insert to keep one row per group.
	 */
	public boolean isGroupMsgExist(int groupId) {  	
		String selections= KEY_MSG_FRIENDID+"="+groupId+" and "+KEY_MSG_TYPE+"=1";
		Cursor mCursor = db.query(DB_TABLE_MSG, msgColumns, selections,
				null, null,null, null);
		  int count = mCursor.getCount();  
		  if (count<1 || !mCursor.moveToFirst()){
			  if (mCursor!=null) {
					mCursor.close();
					mCursor = null;
				}
			  return false;
		  }else {
			   if (mCursor!=null) {
					mCursor.close();
					mCursor = null;
				}
			   return true;  
		  }
	}
	
	/**
	 * True when at least one grouplist row has this group id.
	 */
	public boolean isGroupExist(int groupId) {  	
		String selections= KEY_GROUP_GROUPID+"="+groupId;
		Cursor mCursor = db.query(DB_TABLE_GROUP, groupColumns, selections,
				null, null,null, null);
		  int count = mCursor.getCount();  
		  if (count<1 || !mCursor.moveToFirst()){
			  if (mCursor!=null) {
					mCursor.close();
					mCursor = null;
				}
			  return false;
		  }else {
		   if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
		   return true;  
		  }
	}
	
	/**
	 * Throws if the group's member table is missing, so check isGroupMemberTabelExist first.
	 */
	public boolean isGroupMemberExist(int groupId, int memberId) {  	
		String tabName = _getGroupMemberTableName(groupId);
		String selections= KEY_GRPMEMBER_MEMBERID+"="+memberId;
		Cursor mCursor = db.query(tabName, memberColumns, selections,
				null, null,null, null);
		int count = mCursor.getCount();  
		if (count<1 || !mCursor.moveToFirst()){
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return false;
		}else {
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return true;  
		}
	}
	
	
	/**
	 * True when any contact row carries this id.
	 */
	public boolean isContactExist(int userId) {  	
		String selections= KEY_CONTACT_FRIENDID+"="+userId;
		Cursor mCursor = db.query(DB_TABLE_CONTACT, contactColumns, selections,
				null, null,null, null);
		  int count = mCursor.getCount();  
		  if (count<1 || !mCursor.moveToFirst()){
			  if (mCursor!=null) {
					mCursor.close();
					mCursor = null;
				}
			  return false;
		  }else {
		   if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
		   return true;  
		  }
	}
	
	/**
	 * Returns false only when the count is below 1 and moveToFirst fails; since moveToFirst fails
	 * only on an empty cursor, this means false exactly when no row matches.
	 */
	public boolean isChatMsgExist(int userId, int type) {
		String tabName = _getChatTableName(userId);
		String selections= KEY_CHAT_FRIENDID+"="+userId+" and "+KEY_CHAT_TYPE+"="+type;
		Cursor mCursor = db.query(tabName, chatColumns,
				selections, null, null, null, KEY_CHAT_MSGSTAMP+" desc");
		  int count = mCursor.getCount();  
		  if (count<1 && !mCursor.moveToFirst()) {
			  if (mCursor!=null) {
					mCursor.close();
					mCursor = null;
				}
			  return false;
		  }else {
			   if (mCursor!=null) {
					mCursor.close();
					mCursor = null;
				}
			   return true;  
		  }
	}
	
	/**
	 * Returns the _id of the first row with this timestamp, or -1 when none exists. The moveToNext
	 * before closing does not change the result.
	 */
	public long getChatId(int userId, String timestamp) {
		String tabName = _getChatTableName(userId);
		String selections= KEY_CHAT_MSGSTAMP+"=?";
		Cursor mCursor = db.query(tabName, chatColumns,
				selections, new String[] { timestamp }, null, null, null);
		if ((mCursor.getCount()>=1) && (mCursor.moveToFirst())) {
			long id = mCursor.getLong(mCursor.getColumnIndex(KEY_CHAT_ID));
			mCursor.moveToNext();
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return id;
		}else{
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return -1;
		}
	}
	
	/**
	 * Group counterpart of getChatId, with -1 when no row has the timestamp.
	 */
	public long getGroupChatId(int groupId, String timestamp) {
		String tabName = _getGroupChatTableName(groupId);
		String selections= KEY_CHAT_MSGSTAMP+"=?";
		Cursor mCursor = db.query(tabName, chatColumns,
				selections, new String[] { timestamp }, null, null, null);
		if ((mCursor.getCount()>=1) && (mCursor.moveToFirst())) {
			long id = mCursor.getLong(mCursor.getColumnIndex(KEY_CHAT_ID));
			mCursor.moveToNext();
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return id;
		}else{
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return -1;
		}
	}
	
	/**
	 * Plain concatenation, so a negative id gives "chatlist_-3". That name is not a bare SQL
	 * identifier, and statements that insert it unquoted fail to parse.
	 */
	private String _getChatTableName(int userId) {
		return DB_TABLE_CHAT + "_" + userId;
	}
	
	private String _getGroupChatTableName(int groupId) {
		return DB_TABLE_GROUPCHAT + "_" + groupId;
	}
	
	private String _getGroupMemberTableName(int groupId) {
		return DB_TABLE_GROUPMEMBER + "_" + groupId;
	}

	/**
	 * Reads cnt rows from moveToFirst, reads each column by name, and treats only stored 1 as true
	 * for isMine and isRetry. It always closes the cursor and never returns null: no rows gives an
	 * empty list.
	 */
	private List<ChatMsgData> _convertToChatData(Cursor mCursor) {
		boolean isMine = false;
		boolean isRetry = false;
		List<ChatMsgData> listData = new ArrayList<ChatMsgData>();
		int cnt = mCursor.getCount(); 
		if ((mCursor.getCount()>=1) && (mCursor.moveToFirst())) {
			for (int i=0; i<cnt; i++) {
				ChatMsgData data = new ChatMsgData();
				data.setId(mCursor.getInt(mCursor.getColumnIndex(KEY_CHAT_FRIENDID)));
				data.setName(mCursor.getString(mCursor.getColumnIndex(KEY_CHAT_FRIENDNAME)));
				data.setImageUrl(mCursor.getString(mCursor.getColumnIndex(KEY_CHAT_IMAGEURL)));
				data.setChatMsgType(mCursor.getInt(mCursor.getColumnIndex(KEY_CHAT_TYPE)));
				data.setMsgTxt(mCursor.getString(mCursor.getColumnIndex(KEY_CHAT_TXT)));
				data.setMsgUrl(mCursor.getString(mCursor.getColumnIndex(KEY_CHAT_MSGURL)));
				data.setMsgTime(mCursor.getString(mCursor.getColumnIndex(KEY_CHAT_MSGTIME)));
				data.setTimeStamp(mCursor.getString(mCursor.getColumnIndex(KEY_CHAT_MSGSTAMP)));
				int tmp  = mCursor.getInt(mCursor.getColumnIndex(KEY_CHAT_ISMINE));
				if (1 == tmp) {
					isMine = true;
				} else {
					isMine = false;
				} 
				data.setMineMsg(isMine);
				tmp  = mCursor.getInt(mCursor.getColumnIndex(KEY_CHAT_ISRETRY));
				if (1 == tmp)	{
					isRetry = true;
				} else {
					isRetry = false;
				}
				data.setRetry(isRetry);
				data.setMsgType(mCursor.getInt(mCursor.getColumnIndex(KEY_CHAT_MSGTYPE)));
				data.setMsgId(mCursor.getInt(mCursor.getColumnIndex(KEY_CHAT_MSGID)));
				
				listData.add(data);
				mCursor.moveToNext();
			}
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return listData;
		} else {
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return listData;
		}
	}
	
	/**
	 * Same pattern for msglist rows. Only isRead = 1 maps to true, and the _id column is fetched
	 * but not copied into the bean.
	 */
	private List<MessageData> _convertToMsgData(Cursor mCursor) {
		boolean isRead = false;
		List<MessageData> listData = new ArrayList<MessageData>();
		int cnt = mCursor.getCount(); 
		if ((mCursor.getCount()>=1) && (mCursor.moveToFirst())) {
			for (int i=0; i<cnt; i++) {
				MessageData data = new MessageData();
				data.setType(mCursor.getInt(mCursor.getColumnIndex(KEY_MSG_TYPE)));
				data.setName(mCursor.getString(mCursor.getColumnIndex(KEY_MSG_FRIENDNAME)));
				data.setId(mCursor.getInt(mCursor.getColumnIndex(KEY_MSG_FRIENDID)));
				data.setImageUrl(mCursor.getString(mCursor.getColumnIndex(KEY_MSG_IMAGEURL)));
				data.setNum(mCursor.getInt(mCursor.getColumnIndex(KEY_MSG_NUMBER)));
				data.setRequestName(mCursor.getString(mCursor.getColumnIndex(KEY_MSG_REQUESTNAME)));
				data.setRequestStatus(mCursor.getInt(mCursor.getColumnIndex(KEY_MSG_REQUESTSTATUS)));
				data.setTime(mCursor.getString(mCursor.getColumnIndex(KEY_MSG_TIME)));
				data.setMessage(mCursor.getString(mCursor.getColumnIndex(KEY_MSG_CONTENT)));
				data.setDistance(mCursor.getString(mCursor.getColumnIndex(KEY_MSG_DISTANCE)));
				int tmp  = mCursor.getInt(mCursor.getColumnIndex(KEY_MSG_ISREAD));
				if (1 == tmp) {
					isRead = true;
				} else {
					isRead = false;
				}
				data.setRead(isRead);
				listData.add(data);
				mCursor.moveToNext();
			}
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return listData;
		} else {
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return listData;
		}
	}
	
	/**
	 * Copies id, name, remark and image URL for each row, then closes the cursor; an empty result
	 * gives an empty list.
	 */
	private List<ContactData> _convertToContactData(Cursor mCursor) {
		List<ContactData> listData = new ArrayList<ContactData>();
		int cnt = mCursor.getCount(); 
		if ((mCursor.getCount()>=1) && (mCursor.moveToFirst())) {
			for (int i=0; i<cnt; i++) {
				ContactData data = new ContactData();
				data.setId(mCursor.getInt(mCursor.getColumnIndex(KEY_CONTACT_FRIENDID)));
				data.setName(mCursor.getString(mCursor.getColumnIndex(KEY_CONTACT_FRIENDNAME)));
				data.setRemark(mCursor.getString(mCursor.getColumnIndex(KEY_CONTACT_FRIENREMARK)));
				data.setImageUrl(mCursor.getString(mCursor.getColumnIndex(KEY_CONTACT_IMAGEURL)));
				listData.add(data);
				mCursor.moveToNext();
			}
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return listData;
		} else {
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return listData;
		}
	}
	
	/**
	 * Maps grouplist rows column by column; the cursor is closed whether or not rows were found.
	 */
	private List<GroupInfo> _convertToGroupInfo(Cursor mCursor) {
		List<GroupInfo> listData = new ArrayList<GroupInfo>();
		int cnt = mCursor.getCount(); 
		if ((mCursor.getCount()>=1) && (mCursor.moveToFirst())) {
			for (int i=0; i<cnt; i++) {
				GroupInfo data = new GroupInfo();
				data.setCreateId(mCursor.getInt(mCursor.getColumnIndex(KEY_GROUP_CREATEID)));
				data.setGroupId(mCursor.getInt(mCursor.getColumnIndex(KEY_GROUP_GROUPID)));
				data.setGroupName(mCursor.getString(mCursor.getColumnIndex(KEY_GROUP_NAME)));
				data.setGroupLogo(mCursor.getString(mCursor.getColumnIndex(KEY_GROUP_LOGO)));
				data.setGroupMemberSum(mCursor.getInt(mCursor.getColumnIndex(KEY_GROUP_MEMBERS)));
				data.setGroupLevel(mCursor.getInt(mCursor.getColumnIndex(KEY_GROUP_LEVEL)));
				listData.add(data);
				mCursor.moveToNext();
			}
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return listData;
		} else {
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return listData;
		}
	}
	
	/**
	 * Sets the creator flag only when the stored value is 1, and closes the cursor on both paths.
	 */
	private List<GroupMemberInfo> _convertToGroupMemberData(Cursor mCursor) {
		boolean isCreater = false;
		List<GroupMemberInfo> listData = new ArrayList<GroupMemberInfo>();
		int cnt = mCursor.getCount(); 
		if ((mCursor.getCount()>=1) && (mCursor.moveToFirst())) {
			for (int i=0; i<cnt; i++) {
				GroupMemberInfo data = new GroupMemberInfo();
				data.setId(mCursor.getInt(mCursor.getColumnIndex(KEY_GRPMEMBER_MEMBERID)));
				data.setName(mCursor.getString(mCursor.getColumnIndex(KEY_GRPMEMBER_NAME)));
				data.setRemark(mCursor.getString(mCursor.getColumnIndex(KEY_GRPMEMBER_REMARK)));
				data.setImageUrl(mCursor.getString(mCursor.getColumnIndex(KEY_GRPMEMBER_IMAGEURL)));
				int tmp  = mCursor.getInt(mCursor.getColumnIndex(KEY_GRPMEMBER_ISCREATER));
				if (1 == tmp) {
					isCreater = true;
				} else {
					isCreater = false;
				}
				data.setCreater(isCreater);
				listData.add(data);
				mCursor.moveToNext();
			}
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return listData;
		} else {
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
			return listData;
		}
	}
	
	// 初始化聊天tablelist
	private void _initChatTableList() {
		// If msglist is missing, updateDatabase runs first, because querying a missing table would
		// throw. Each type-0 row adds a chat table name. Two rows with the same id add the name
		// twice, and no check is made that the table exists.
		if (!isMsgTableExist())
			updateDatabase();
		Cursor mCursor = db.query(DB_TABLE_MSG, msgColumns,
				KEY_MSG_TYPE+"=0", null, null, null, null);
		int cnt = mCursor.getCount(); 
		if ((cnt >= 1) && (mCursor.moveToFirst())) {
			for (int i=0; i<cnt; i++) {
				// The msglist id column supplies the user id that is put into the table name, for
				// example 7 gives "chatlist_7".
				int sender = mCursor.getInt(mCursor.getColumnIndex(KEY_MSG_FRIENDID));
				chatTableList.add(_getChatTableName(sender)); // 列出消息数据库中存在的聊天
				mCursor.moveToNext();
			}
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
		} else {
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
		}
	}
	
	
	private void _initGroupChatTableList() {
		// Type-1 rows are group entries. Each one adds both the group chat and group member names,
		// so the two lists stay parallel in order and length unless one is later changed alone.
		if (!isMsgTableExist())
			updateDatabase();
		Cursor mCursor = db.query(DB_TABLE_MSG, msgColumns,
				KEY_MSG_TYPE+"=1", null, null, null, null);
		int cnt = mCursor.getCount(); 
		if ((cnt >= 1) && (mCursor.moveToFirst())) {
			for (int i=0; i<cnt; i++) {
				int sender = mCursor.getInt(mCursor.getColumnIndex(KEY_MSG_FRIENDID));
				groupChatTableList.add(_getGroupChatTableName(sender)); // 列出消息数据库中存在的聊天
				groupMemberTableList.add(_getGroupMemberTableName(sender));
				mCursor.moveToNext();
			}
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
		} else {
			if (mCursor!=null) {
				mCursor.close();
				mCursor = null;
			}
		}
	}
}

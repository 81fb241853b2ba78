/*
 * Creates and rebuilds the SQLite schema for three tables: a message list whose columns are
 * written out here, plus contact and group tables whose SQL comes from EGDatabase constants.
 * Android calls onCreate on first open and onUpgrade when the version number rises; the upgrade
 * drops all three tables and rebuilds them, so stored rows are lost. The extra onUpgrade overload
 * rebuilds one named table on demand.
 */
package com.sylator.android.util.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class EGDatabaseHelper extends SQLiteOpenHelper {

	private final String TAG = "EGDatabase";

	public EGDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "database create");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "msglist"
				+ " ("
				+ "_id integer primary key autoincrement, "
				+ "type integer,"
				+ "name text not null, "
				+ "id integer, "
				+ "imageUrl text,"
				+ "num integer, "
				+ "requestName text not null, "
				+ "requestStatus integer, "
				+ "time text, "
				+ "message text, "
				+ "distance text, "
				+ "isRead integer);");

		db.execSQL(EGDatabase.DB_CREATE_CONTACT);
		db.execSQL(EGDatabase.DB_CREATE_GROUP);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "database upgrade from version " + oldVersion + " to "
				+ newVersion);

		// Every table is dropped before onCreate runs, because its CREATE IF NOT EXISTS statements
		// would otherwise keep the old table layouts.
		db.execSQL("DROP TABLE IF EXISTS msglist");
		db.execSQL("DROP TABLE IF EXISTS " + EGDatabase.DB_TABLE_CONTACT);
		db.execSQL("DROP TABLE IF EXISTS " + EGDatabase.DB_TABLE_GROUP);
		onCreate(db);
	}

	public void onUpgrade(SQLiteDatabase db, String tableName) {
		Log.i(TAG, "database upgrade");

		// The drop runs whatever the name is, so a name that matches none of the three constants
		// is dropped and never recreated.
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		if (EGDatabase.DB_TABLE_CONTACT.equals(tableName)) {
			db.execSQL(EGDatabase.DB_CREATE_CONTACT);
		} else if (EGDatabase.DB_TABLE_GROUP.equals(tableName)) {
			db.execSQL(EGDatabase.DB_CREATE_GROUP);
		} else if (EGDatabase.DB_TABLE_MSG.equals(tableName)) {
			db.execSQL(EGDatabase.DB_CREATE_MSG);
		}
	}

}

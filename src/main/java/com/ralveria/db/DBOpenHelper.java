/*
 * Opens yiju.db at version 1 and, when the database is first created, builds the message table
 * from the DBConstants.Message names.
 */
package com.ralveria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralveria.db.DBConstants.Message;

public class DBOpenHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "yiju.db";
	public static final int DATABASE_VERSION = 1;
	
	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createMessageTable(db);
	}

	/**
	 * SQLiteOpenHelper calls this when DATABASE_VERSION is above the installed version; it leaves
	 * the schema as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private void createMessageTable(SQLiteDatabase db) {
		// message_id is unique, so inserting a second row with the same id fails; IF NOT EXISTS
		// makes a repeated call harmless.
		String sql = "CREATE TABLE IF NOT EXISTS "+Message.TABLENAME+" (" + Message._ID
				+ " integer primary key autoincrement," + Message.MESSAGEID
				+ "  varchar(20) unique," + Message.TITLE
				+ " varchar(30),"	+Message.SENDTIME+" integer,"+Message.READ_FLAG+" integer,"+Message.CONTENT +" TEXT )";
		db.execSQL(sql);
	}

}

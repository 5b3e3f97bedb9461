/*
 * SQLiteOpenHelper for the app's local database: when the database is created for the first time,
 * onCreate runs the one table statement that DatabaseTransactions holds.
 */
package com.pelsarel.autopls;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseCreation extends SQLiteOpenHelper {

	public DatabaseCreation(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DatabaseTransactions.TABLE_CREATION_SYNTAX);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

/*
 * Opens the app's SQLite database and creates the favourites table on first use.
 */
package com.fenmetia.zhaoxiao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database, whose favourites table SqliteDBUtils describes.
 */
public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		super(context, SqliteDBUtils.DB_FILE_NAME, null, SqliteDBUtils.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so the
		// table is created once per install.
		db.execSQL(SqliteDBUtils.TABLE_FAVORITY_INFO.CREATE_TABLE_FAVORITY_INFO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

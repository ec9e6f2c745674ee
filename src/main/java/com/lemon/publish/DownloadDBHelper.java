/*
 * Creates and opens the SQLite file holding one table, supertractor, whose rows pair a path and
 * thread id with a downloaded length under an autoincrement _id.
 */
package com.lemon.publish;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDBHelper extends SQLiteOpenHelper {

    private static final String NAME = "supertractor.db";//数据库名称
	private static final String table = "supertractor";//表名

	public DownloadDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}


	/**
	 * Fixed at version 1; onUpgrade is empty, so a higher version keeps the existing table as it
	 * is.
	 */
	public DownloadDBHelper(Context context) {
		super(context, NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql ="create table "+table+"(_id integer primary key autoincrement,path text,threadid integer,downloadlength integer)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}

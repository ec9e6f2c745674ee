/*
 * Exposes the supertractor download table to other components through a ContentProvider. A static
 * UriMatcher maps authority supertractor with path supertractor to code 10, and query, insert,
 * delete and update act on the table only for that URI, returning null or 0 otherwise. The table
 * name here must equal the one DownloadDBHelper creates, which holds because both strings are
 * supertractor.
 */
package com.lemon.publish;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class DownloadProvider extends ContentProvider {
	public static String AUTHORITY = "supertractor";//Content Provider的唯一标识
	public static String AUTHORITY_path = "supertractor";//表名
	private static final int DOWANLOAD = 10;

	private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);//创建UriMachter实例

	static {
		matcher.addURI(AUTHORITY, AUTHORITY_path, DOWANLOAD);//添加匹配规则，match方法匹配成功时返回DOWANLOAD
	}

	/**
	 * Created in onCreate; each operation opens the database through it before it checks the URI.
	 */
	private SQLiteOpenHelper mOpenHelper;

	public DownloadProvider() {
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DownloadDBHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase database = mOpenHelper.getReadableDatabase();
		if (matcher.match(uri) != DOWANLOAD) {
			return null;
		} else {
			String table = AUTHORITY_path;
			return database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (matcher.match(uri) == DOWANLOAD) {
			// With empty values, SQLite inserts NULL into _id, which as the integer primary key
			// then receives the next row id.
			long id = db.insert(AUTHORITY_path, "_id", values);//table:表名,nullColumnHack:可为null
			// For example a new row id 5 yields the request URI with /5 appended; -1 means the
			// insert failed.
			return id == -1 ? null : ContentUris.withAppendedId(uri, id);
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (matcher.match(uri) == DOWANLOAD) {
			return db.delete(AUTHORITY_path, selection, selectionArgs);//whereClause:where语句，如果为null时将删除全部数据；whereArgs：占位符参数
		}
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (matcher.match(uri) == DOWANLOAD) {
			return db.update(AUTHORITY_path,values, selection, selectionArgs);//whereClause:where语句，如果为null时将更新全部数据；whereArgs：占位符参数
		}
		return 0;
	}

}

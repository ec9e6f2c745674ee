/*
 * Keeps per-thread download progress as provider rows of path, threadid and downloadlength,
 * reached through a URI rebuilt from the static daourl on each call. A download first saves one
 * row per thread, updates a thread's length as bytes arrive, reads every length back with getData
 * to resume, and deletes the path's rows when it finishes or restarts. Each query, update and
 * delete is filtered by path.
 */
package com.example.dao;

import java.util.HashMap;
import java.util.Map;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lemon.publish.DownloadProvider;

/**
 * 下载进度：每个下载地址(path)每个线程(threadid)已下载的长度(downloadlength)，
 * 经 DownloadProvider 存取。
 */
public class DownloadDao {
	public static String daourl = DownloadProvider.AUTHORITY;//Content Provider的唯一标识，由MainUI设置

	private ContentResolver resolver;

	public DownloadDao(Context context) {
		resolver = context.getContentResolver();
	}

	private Uri getUri() {
		// Built on every call, so a change to daourl also applies to instances created before it.
		return Uri.parse("content://" + daourl + "/" + DownloadProvider.AUTHORITY_path);
	}

	//取得每个线程已下载的长度
	public Map<Integer, Integer> getData(String path) {
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		Cursor cursor = resolver.query(getUri(), new String[] { "threadid", "downloadlength" },
				"path=?", new String[] { path }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is threadid and column 1 is downloadlength, in the projection's order;
				// if two rows share a threadid, the one read later replaces the earlier one in the
				// map.
				data.put(cursor.getInt(0), cursor.getInt(1));
			}
			cursor.close();
		}
		return data;
	}

	//保存每个线程已下载的长度
	public void save(String path, Map<Integer, Integer> map) {
		for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
			ContentValues values = new ContentValues();
			values.put("path", path);
			values.put("threadid", entry.getKey());
			values.put("downloadlength", entry.getValue());
			resolver.insert(getUri(), values);
		}
	}

	//更新一个线程已下载的长度
	public void update(String path, int threadid, int downloadlength) {
		ContentValues values = new ContentValues();
		values.put("downloadlength", downloadlength);
		resolver.update(getUri(), values, "path=? and threadid=?",
				new String[] { path, String.valueOf(threadid) });
	}

	//下载完成后删除记录
	public void delete(String path) {
		resolver.delete(getUri(), "path=?", new String[] { path });
	}
}

/*
 * Checks a server-side XML file for a newer versionCode, asks the user, downloads the apk as three
 * byte ranges in parallel, and offers to install it once every range is in. getServerVer runs on
 * its own thread and posts askUpdate to the main looper. A yes starts download on another thread,
 * which sizes the file, starts the part threads and joins them. The preferences named by
 * strPublishID hold updatefinish and updatevercode, and DownloadDao holds each part's length so
 * that a later run can resume. apkname, urlfilename, strPublishID and updataurlapk must be set
 * before these methods run.
 */
package com.example.multi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.example.dao.DownloadDao;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自动升级：读取服务器上的版本文件(urlfilename)，有新版本时询问，多线程断点下载apk(apkname)，
 * 下载完成后安装。下载状态保存在以strPublishID为名的SharedPreferences中，各线程进度保存在DownloadDao中。
 */
public class UpdateAPK {
	public String apkname;//apk名称
	public String urlfilename;//服务器上记录版本的xml文件
	public String strPublishID;//SharedPreferences的id
	public String updataurlapk;//服务器地址

	private static final int THREADNUM = 3;//下载线程数

	private Context context;
	/**
	 * Bound to the main looper, so the dialogs and install posted from worker threads run on the
	 * UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private OkHttpClient client = new OkHttpClient();

	public UpdateAPK(Context context) {
		this.context = context;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	//本程序的版本号
	public int getVerCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return -1;
		}
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(strPublishID, Context.MODE_PRIVATE);
	}

	//上次下载是否已完成，没有下载过时为true
	public boolean Getfinishstate() {
		// Defaults to true, so an app that never started a download reports nothing pending.
		return getPreferences().getBoolean("updatefinish", true);
	}

	private File getApkFile() {
		return new File(context.getExternalFilesDir(null), apkname);
	}

	//在线程中读取服务器版本，比本程序新时询问是否更新
	public void getServerVer() {
		new Thread() {
			public void run() {
				try {
					Request request = new Request.Builder().url(updataurlapk + urlfilename).build();
					String xml = client.newCall(request).execute().body().string();
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(new StringReader(xml));
					int serverCode = 0;
					String serverName = "";
					int type = parser.getEventType();
					while (type != XmlPullParser.END_DOCUMENT) {
						if (type == XmlPullParser.START_TAG) {
							if ("versionCode".equals(parser.getName())) {
								// nextText moves the parser to the end tag, so the following
								// next() resumes after this element; a non-numeric value throws,
								// is caught below, and no dialog appears.
								serverCode = Integer.parseInt(parser.nextText().trim());
							} else if ("versionName".equals(parser.getName())) {
								serverName = parser.nextText().trim();
							}
						}
						type = parser.next();
					}
					if (serverCode > getVerCode()) {
						final int verCode = serverCode;
						final String verName = serverName;
						handler.post(new Runnable() {
							public void run() {
								askUpdate(verCode, verName);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void askUpdate(final int verCode, String verName) {
		new AlertDialog.Builder(context).setTitle("软件升级")
				.setMessage("发现新版本" + verName + "，是否下载更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						download(verCode);
					}
				}).setNegativeButton("暂不更新", null).show();
	}

	//多线程下载，每个线程的进度存入DownloadDao，中断后从已下载处继续
	private void download(final int verCode) {
		new Thread() {
			public void run() {
				try {
					String path = updataurlapk + apkname;
					File file = getApkFile();
					DownloadDao dao = new DownloadDao(context);
					SharedPreferences sp = getPreferences();
					//上次未完成的是别的版本或文件已不在，从头下载
					if (sp.getInt("updatevercode", 0) != verCode || !file.exists()) {
						dao.delete(path);
					}
					// updatefinish is cleared before any bytes arrive, so getInstall refuses this
					// file until every part finishes.
					sp.edit().putBoolean("updatefinish", false).putInt("updatevercode", verCode).commit();

					Response response = client.newCall(new Request.Builder().url(path).build()).execute();
					// A full GET is sent only to learn the length and is closed at once;
					// contentLength is -1 when the server sends no length, and that ends the
					// download here.
					int fileSize = (int) response.body().contentLength();
					response.close();
					if (fileSize <= 0) {
						return;
					}
					Map<Integer, Integer> data = dao.getData(path);
					// No rows means a fresh start: one row per thread with length 0 is saved so
					// that update() later has rows to change.
					if (data.isEmpty()) {
						for (int i = 0; i < THREADNUM; i++) {
							data.put(i, 0);
						}
						dao.save(path, data);
					}
					RandomAccessFile raf = new RandomAccessFile(file, "rw");
					// Sizing the file first lets each part write at its own offset; bytes already
					// in the file are kept, which resuming relies on.
					raf.setLength(fileSize);
					raf.close();

					// Ceiling division. For fileSize 10, block is 4 and the parts are bytes 0-3,
					// 4-7 and 8-9, with the last part clamped by Math.min.
					int block = (fileSize + THREADNUM - 1) / THREADNUM;
					DownloadThread[] threads = new DownloadThread[THREADNUM];
					for (int i = 0; i < THREADNUM; i++) {
						threads[i] = new DownloadThread(dao, path, file, i, i * block,
								Math.min((i + 1) * block, fileSize) - 1, data.get(i));
						threads[i].start();
					}
					boolean finished = true;
					for (int i = 0; i < THREADNUM; i++) {
						// join makes each thread's finished flag visible here; one unfinished part
						// leaves updatefinish false and the rows in place for the next try.
						threads[i].join();
						finished = finished && threads[i].finished;
					}
					if (finished) {
						sp.edit().putBoolean("updatefinish", true).commit();
						dao.delete(path);
						handler.post(new Runnable() {
							public void run() {
								getInstall(getVerCode(), true);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Fetches bytes start to end inclusive, resuming after the downloadlength bytes already
	 * written, and records its progress after every buffer.
	 */
	private class DownloadThread extends Thread {
		private DownloadDao dao;
		private String path;
		private File file;
		private int threadid;
		private int start;
		private int end;
		private int downloadlength;
		boolean finished;

		DownloadThread(DownloadDao dao, String path, File file, int threadid, int start, int end, int downloadlength) {
			this.dao = dao;
			this.path = path;
			this.file = file;
			this.threadid = threadid;
			this.start = start;
			this.end = end;
			this.downloadlength = downloadlength;
		}

		public void run() {
			try {
				// When the part is already complete, no request is sent and the part counts as
				// finished.
				if (start + downloadlength <= end) {
					// Example: start 10000, downloadlength 50 and end 19999 ask for
					// bytes=10050-19999.
					Request request = new Request.Builder().url(path)
							.header("Range", "bytes=" + (start + downloadlength) + "-" + end).build();
					Response response = client.newCall(request).execute();
					// Any code but 206 Partial Content means the range was not served; the part
					// ends with finished still false.
					if (response.code() != 206) {
						response.close();
						return;
					}
					InputStream in = response.body().byteStream();
					RandomAccessFile raf = new RandomAccessFile(file, "rw");
					raf.seek(start + downloadlength);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						raf.write(buffer, 0, len);
						downloadlength += len;
						// Stored only after the write, so the stored length never counts bytes
						// that are not yet in the file.
						dao.update(path, threadid, downloadlength);
					}
					raf.close();
					response.close();
				}
				// True only when the next byte to fetch lies past end; an IOException skips this
				// line and leaves finished false.
				finished = start + downloadlength > end;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	//已下载完成的比verCode新的版本，启动安装(ask为true时先询问)
	public void getInstall(int verCode, boolean ask) {
		SharedPreferences sp = getPreferences();
		final File file = getApkFile();
		// Installs only a finished download whose stored version is newer than verCode and whose
		// file still exists.
		if (!sp.getBoolean("updatefinish", true) || sp.getInt("updatevercode", 0) <= verCode || !file.exists()) {
			return;
		}
		if (ask) {
			new AlertDialog.Builder(context).setTitle("软件升级")
					.setMessage("新版本已下载完成，是否安装？")
					.setPositiveButton("安装", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							install(file);
						}
					}).setNegativeButton("以后再说", null).show();
		} else {
			install(file);
		}
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Starting an activity from a context that is not an Activity requires this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

/*
 * Runs UpdateAPK end to end under Robolectric against the test server. The tests cover a fresh
 * download through MainUI, a resume from stored per-thread lengths, the provider's insert result,
 * no prompt for an equal version, and an offline install. Dialogs are answered by waiting for the
 * latest AlertDialog with a given message and pressing its positive button. Installs are detected
 * from ACTION_VIEW intents started on the application. The apk the server serves is read from the
 * stubs directory, so downloaded bytes can be compared exactly.
 */
package com.example.multi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.example.dao.DownloadDao;
import com.lemon.play.supertractor.AppTestSupport;
import com.lemon.play.supertractor.MainUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateAPKTest {

	private static final String URL = "https://apps.example/update/";
	private Application app;
	private File apk;
	private byte[] served;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.server();
		app = RuntimeEnvironment.getApplication();
		apk = new File(app.getExternalFilesDir(null), "SuperTractor.apk");
		served = Files.readAllBytes(new File(System.getProperty("stubs.dir", "stubs"), "update/SuperTractor.apk").toPath());
	}

	/**
	 * Uses MainUI's preference name, so this instance shares updatefinish and updatevercode with
	 * the app's own checks.
	 */
	private UpdateAPK update(Context c) {
		UpdateAPK u = new UpdateAPK(c);
		u.apkname = "SuperTractor.apk";
		u.urlfilename = "tuolajishengji.xml";
		u.strPublishID = MainUI.StrPublishID;
		u.updataurlapk = URL;
		return u;
	}

	/** Waits for a shown dialog saying text and presses its positive button. */
	private void yes(String text) throws Exception {
		AppTestSupport.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && shadowOf(d).getMessage().toString().contains(text);
		}, 20000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private Intent installer(long ms) throws Exception {
		Intent[] found = new Intent[1];
		try {
			AppTestSupport.waitFor(() -> {
				// Drains every started activity and keeps the last ACTION_VIEW intent, skipping
				// any other starts.
				for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
					if (Intent.ACTION_VIEW.equals(i.getAction())) {
						found[0] = i;
					}
				}
				return found[0] != null;
			}, ms);
		} catch (AssertionError e) {
			// none started
		}
		return found[0];
	}

	private void noUpdateDialogFor(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// Waits out ms of wall time, giving a background version check time to post its dialog,
		// then checks that no update question is showing.
		AppTestSupport.waitFor(() -> System.currentTimeMillis() > end, ms + 5000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d == null || !d.isShowing() || !shadowOf(d).getMessage().toString().contains("是否下载更新"));
	}

	@Test
	public void newerServerVersionIsDownloadedWholeAndInstalledCheckedOnceADay() throws Exception {
		// plain http reaches no server, so the update comes over https
		String port = AppTestSupport.proxyToClosedPort();
		Intent i;
		try {
			AppTestSupport.launchMainUI();
			yes("是否下载更新");
			yes("是否安装");
			i = installer(10000);
		} finally {
			// Puts back whatever proxyToClosedPort returned, even if a wait failed.
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(Uri.fromFile(apk), i.getData());
		assertEquals("application/vnd.android.package-archive", i.getType());
		// The whole file must match byte for byte, and the progress rows must be gone, since
		// download() deletes them once every part finishes.
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		assertTrue(new DownloadDao(app).getData(URL + "SuperTractor.apk").isEmpty());
		assertTrue(update(app).Getfinishstate());
		// softupdate is expected to hold today's date in yyyyMMdd form after the check.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), AppTestSupport.appPrefs().getString("softupdate", ""));

		// the same day MainUI does not ask the server again
		AppTestSupport.launchMainUI();
		noUpdateDialogFor(1500);
	}

	@Test
	public void interruptedDownloadResumesFromStoredLengths() throws Exception {
		// 3 threads of 10000 bytes each; thread 0 had 100 bytes, thread 1 had 50. Marked bytes
		// that are not the server's show which were not fetched again.
		byte[] part = new byte[served.length];
		Arrays.fill(part, 0, 100, (byte) 0x55);
		Arrays.fill(part, 10000, 10050, (byte) 0x55);
		// The file already exists, so download() keeps the rows instead of starting over, and
		// setLength leaves the marked bytes in place.
		Files.write(apk.toPath(), part);
		Map<Integer, Integer> rows = new HashMap<Integer, Integer>();
		rows.put(0, 100);
		rows.put(1, 50);
		rows.put(2, 0);
		// Points DownloadDao at the authority that providerInsertGivesTheNewRow also queries,
		// before the rows are saved.
		DownloadDao.daourl = "supertractor";
		new DownloadDao(app).save(URL + "SuperTractor.apk", rows);
		// updatevercode 11 must equal the server's versionCode, or download() would delete these
		// rows and fetch everything again.
		AppTestSupport.appPrefs().edit().putBoolean("updatefinish", false).putInt("updatevercode", 11).commit();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateAPK u = update(a);
		assertFalse(u.Getfinishstate());

		u.getServerVer();
		yes("是否下载更新");
		yes("是否安装");
		assertEquals(Uri.fromFile(apk), installer(10000).getData());
		byte[] expected = served.clone();
		Arrays.fill(expected, 0, 100, (byte) 0x55);
		Arrays.fill(expected, 10000, 10050, (byte) 0x55);
		// Only the marked ranges differ from the server's bytes: thread 0 asked from byte 100 and
		// thread 1 from byte 10050.
		assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
		assertTrue(new DownloadDao(app).getData(URL + "SuperTractor.apk").isEmpty());
		assertTrue(u.Getfinishstate());
	}

	@Test
	public void providerInsertGivesTheNewRow() {
		ContentValues values = new ContentValues();
		values.put("path", URL);
		values.put("threadid", 0);
		Uri table = Uri.parse("content://supertractor/supertractor");
		Uri row = app.getContentResolver().insert(table, values);
		// The last segment of the returned row URI is used as the _id, so the insert must answer
		// with the new row's id.
		Cursor c = app.getContentResolver().query(table, new String[] { "path" }, "_id=?",
				new String[] { row.getLastPathSegment() }, null);
		assertTrue(c.moveToFirst());
		assertEquals(URL, c.getString(0));
		c.close();
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		// With the installed version equal to the server's, getServerVer's strictly-greater check
		// posts no dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 11;
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		update(a).getServerVer();
		noUpdateDialogFor(1500);
	}

	@Test
	public void offlineInstallsOnlyAFinishedNewerDownload() throws Exception {
		// A null active network is what isNetworkAvailable reads as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Files.write(apk.toPath(), served);
		// A finished download stored as version 10 is expected not to be installed, while the same
		// file stored as 11 is.
		AppTestSupport.appPrefs().edit().putBoolean("updatefinish", true).putInt("updatevercode", 10).commit();
		AppTestSupport.launchMainUI();
		assertNull(installer(1000));

		AppTestSupport.appPrefs().edit().putInt("updatevercode", 11).commit();
		AppTestSupport.launchMainUI();
		assertEquals(Uri.fromFile(apk), installer(5000).getData());
	}
}

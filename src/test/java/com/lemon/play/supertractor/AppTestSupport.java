package com.lemon.play.supertractor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import stubserver.PublisherServer;

/** What the host gives the app under Robolectric, shared by the tests. */
public final class AppTestSupport {

	private static PublisherServer server;

	private AppTestSupport() {
	}

	/** The stub publisher server on the JVM's proxy port, started once. */
	public static synchronized PublisherServer server() throws Exception {
		if (server == null) {
			server = PublisherServer.start(Integer.getInteger("http.proxyPort"));
		}
		return server;
	}

	/** Points the JVM's HTTP proxy at a closed port, as if the server were down; returns the old port. */
	public static String proxyToClosedPort() throws Exception {
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		}
		return port;
	}

	/** The signing certificate the host would give (null under Robolectric). */
	public static void signPackage() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.signatures = new Signature[] { new Signature("ab") };
	}

	/** The app's own preferences (MainUI.StrPublishID), where its scores, dates and agreement are kept. */
	public static SharedPreferences appPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainUI.StrPublishID, Context.MODE_PRIVATE);
	}

	/** Marks the daily update check done. */
	public static void checkedForUpdateToday() {
		appPrefs().edit()
				.putString("softupdate", new SimpleDateFormat("yyyyMMdd").format(new Date())).commit();
	}

	/**
	 * MainUI as the launcher starts it, the daily update check taken as done (its answer would
	 * otherwise come in during the test, or after it).
	 */
	public static MainUI startMainUI() {
		checkedForUpdateToday();
		return launchMainUI();
	}

	/** MainUI created, started and resumed as the launcher would. */
	public static MainUI launchMainUI() {
		signPackage();
		ActivityController<MainUI> c = Robolectric.buildActivity(MainUI.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** The sign-in screen MainUI started for request 1002 (the permission request is started too); null if none. */
	public static ShadowActivity.IntentForResult signInStarted(MainUI ui) {
		ShadowActivity.IntentForResult started;
		do {
			started = shadowOf(ui).getNextStartedActivityForResult();
		} while (started != null && started.requestCode != 1002);
		return started;
	}

	/** A finger's tap on the game view. */
	public static void tap(PanelView panel, float x, float y) {
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Runs the main looper's clock forward. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Idles the main looper until the condition holds (work from other threads), or fails. */
	public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

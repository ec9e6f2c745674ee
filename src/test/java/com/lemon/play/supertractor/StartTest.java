/*
 * Walks the app's launch under Robolectric on a landscape 800x480 dp screen. The first-launch test
 * clears the preferences, waits for the splash's agreement, clicks agree (which stores "ysxy"),
 * follows the splash's intent into MainUI and answers its sign-in with RESULT_OK. It saves a PNG
 * at each step. The other tests check that a stored "ysxy" skips the agreement, and that a stored
 * "FirstYear" switches MainUI's layout from the "main" tag to "maingg".
 */
package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the launcher on a first launch as a person goes through it (agreement, splash) into
 * MainUI's start screen, with the host's part (signing certificate, sign-in result, a landscape
 * screen). Writes a PNG of each screen into screens.dir (target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartTest {

	@Test
	public void firstLaunchGoesThroughAgreementAndSplashToTheStartScreen() throws Exception {
		AppTestSupport.server();
		AppTestSupport.signPackage();
		// Clearing removes "ysxy", so the agreement dialog shows.
		AppTestSupport.appPrefs().edit().clear().commit();
		AppTestSupport.checkedForUpdateToday();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The agreement text is filled in once the agree button is visible, which is waited for
		// with a limit of 10000.
		AppTestSupport.waitFor(() -> splash.tv_tongyi.getVisibility() == View.VISIBLE, 10000);
		assertTrue(splash.tv_content.getText().length() > 0);
		// The agreement is a dialog with its own window, so its decor view is drawn, not the
		// splash's.
		Dialog dialog = ShadowDialog.getLatestDialog();
		shot(dialog.getWindow().getDecorView(), "1-agreement");

		splash.tv_tongyi.performClick();
		assertTrue(AppTestSupport.appPrefs().getBoolean("ysxy", false));
		shot(splash.getWindow().getDecorView(), "2-splash");
		AppTestSupport.idleFor(100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainUI.class.getName(), next.getComponent().getClassName());

		// MainUI is built from the splash's own intent, so it gets whatever extras the splash put
		// there.
		MainUI main = Robolectric.buildActivity(MainUI.class, next).setup().get();
		ShadowActivity.IntentForResult signIn = AppTestSupport.signInStarted(main);
		shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
		assertTrue(main.findViewById(android.R.id.content).findViewWithTag("main") != null);
		assertEquals(-1, main.Lemon.iBgIndex);
		assertFalse(main.IsBegined());
		shot(main.getWindow().getDecorView(), "3-start-screen");
	}

	@Test
	public void laterLaunchGoesFromTheSplashStraightToMainUI() {
		AppTestSupport.appPrefs().edit().putBoolean("ysxy", true).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// With "ysxy" already true, no agreement dialog is opened.
		assertEquals(null, ShadowDialog.getLatestDialog());
		AppTestSupport.idleFor(100);
		assertEquals(MainUI.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void layoutIsMainOnTheFirstDayAndMainggAfter() {
		AppTestSupport.appPrefs().edit().clear().commit();
		assertTrue(AppTestSupport.startMainUI().findViewById(android.R.id.content).findViewWithTag("main") != null);
		// A first year of 2000, set after a cleared start showed "main", gives the "maingg"
		// layout.
		AppTestSupport.appPrefs().edit().putInt("FirstYear", 2000).commit();
		assertTrue(AppTestSupport.startMainUI().findViewById(android.R.id.content).findViewWithTag("maingg") != null);
	}

	private static void shot(View view, String name) throws Exception {
		// Bitmap.createBitmap throws on a zero width or height, as a view that was never laid out
		// would give, so each side is at least 1.
		Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		// The "screens.dir" system property, or "target/screens" relative to the working
		// directory.
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so Android ignores the quality of 100.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

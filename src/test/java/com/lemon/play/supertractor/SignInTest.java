/*
 * Checks MainUI's sign-in request and how it handles each answer. Before each test, the "Refused"
 * flag is set to false, MainUI is started, and the intent it started for a result is kept. One
 * test answers with RESULT_OK and gets a game start 5000 ms later. The other backs out, and that
 * refusal then holds for later starts.
 */
package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** MainUI's sign-in (request 1002) with the stand-in HUAWEI ID account, and without one. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private MainUI main;
	/**
	 * The intent MainUI started for its result, reused as the request when a result is handed
	 * back.
	 */
	private Intent signInScreen;

	/**
	 * The default preferences of the Robolectric application, where MainUI's "Refused" and
	 * "IsLogin" flags are read back.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Before
	public void startMainUI() throws Exception {
		AppTestSupport.server();
		// With "Refused" false, MainUI asks for sign-in, so the assertNotNull below must hold.
		prefs().edit().putBoolean("Refused", false).commit();
		main = AppTestSupport.startMainUI();
		ShadowActivity.IntentForResult started = AppTestSupport.signInStarted(main);
		assertNotNull(started);
		signInScreen = started.intent;
	}

	@Test
	public void signedInAccountStartsAGameFiveSecondsLater() {
		// The started intent is also passed back as the result data.
		shadowOf(main).receiveResult(signInScreen, Activity.RESULT_OK, signInScreen);
		assertTrue(main.IsLogin);
		assertTrue(prefs().getBoolean("IsLogin", false));
		// 4900 ms and then 200 more fall on either side of a 5000 ms delay: no game at 4900, a
		// game by 5100.
		AppTestSupport.idleFor(4900);
		assertFalse(main.isBegingGame);
		AppTestSupport.idleFor(200);
		assertTrue(main.isBegingGame);
		assertTrue(MainUI.isbeginclick);
	}

	@Test
	public void backingOutStoresRefusedAndNoLaterStartAsksAgain() {
		// Null data means there is no account name to read.
		shadowOf(main).receiveResult(signInScreen, Activity.RESULT_CANCELED, null);
		assertFalse(main.IsLogin);
		assertTrue(prefs().getBoolean("Refused", false));
		// With a default of true, false here proves the key was written false, not left missing.
		assertFalse(prefs().getBoolean("IsLogin", true));
		assertEquals("请登录华为账号", ShadowToast.getTextOfLatestToast());
		// 5100 ms passes the point where a signed-in account would have started a game.
		AppTestSupport.idleFor(5100);
		assertFalse(main.isBegingGame);

		// A new MainUI reads the stored refusal and starts no sign-in request.
		assertNull(AppTestSupport.signInStarted(AppTestSupport.startMainUI()));
	}
}

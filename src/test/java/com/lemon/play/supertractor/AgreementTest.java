/*
 * Checks SplashActivity's agreement dialog when the stored flag ysxy is false. With the server up,
 * its text must equal the stub file and it must offer agree and refuse. Pausing and resuming must
 * keep the dialog open without starting another activity. With the server unreachable, an error
 * with only an OK button appears, and OK moves on to MainUI while ysxy stays false.
 */
package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** SplashActivity's first-launch dialog: the agreement text fetched from the publisher's server. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

	private SplashActivity splash;

	private ActivityController<SplashActivity> startSplashNotAgreed() {
		// ysxy false is the not-yet-agreed state that makes the dialog appear.
		AppTestSupport.appPrefs()
				.edit().putBoolean("ysxy", false).commit();
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		splash = c.get();
		return c;
	}

	@Test
	public void agreementTextFromServerAsksToAgreeOrRefuse() throws Exception {
		AppTestSupport.server();
		String text = new String(Files.readAllBytes(Paths.get("stubs/update/UserProtocol.txt")), StandardCharsets.UTF_8);
		startSplashNotAgreed();
		AppTestSupport.waitFor(() -> text.equals(splash.tv_content.getText().toString()), 10000);
		assertTrue(splash.dialog.isShowing());
		assertEquals(View.VISIBLE, splash.tv_tongyi.getVisibility());
		assertEquals(View.VISIBLE, splash.tv_cancle.getVisibility());
		assertEquals(View.GONE, splash.tv_queding.getVisibility());
		assertEquals(View.GONE, splash.yszc_tongyi.getVisibility());
	}

	@Test
	public void comingBackWhileTheDialogIsOpenStaysOnIt() throws Exception {
		AppTestSupport.server();
		ActivityController<SplashActivity> c = startSplashNotAgreed();
		AppTestSupport.waitFor(() -> splash.tv_tongyi.getVisibility() == View.VISIBLE, 10000);
		// Takes the activity through a full background-and-return cycle, then six idle seconds
		// give any delayed start of the next screen time to happen.
		c.pause().stop().restart().resume();
		AppTestSupport.idleFor(6000);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.dialog.isShowing());
	}

	@Test
	public void serverDownShowsTheErrorWithOnlyOk() throws Exception {
		String port = AppTestSupport.proxyToClosedPort();
		try {
			startSplashNotAgreed();
			// While the port is closed, the fetch is expected to fail and show text starting with
			// 网络连接异常.
			AppTestSupport.waitFor(() -> splash.tv_content.getText().toString().startsWith("网络连接异常"), 10000);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(View.VISIBLE, splash.tv_queding.getVisibility());
		assertEquals(View.GONE, splash.tv_tongyi.getVisibility());
		assertEquals(View.GONE, splash.tv_cancle.getVisibility());
		assertEquals(View.GONE, splash.yszc_tongyi.getVisibility());

		// OK goes on to the game without storing consent
		splash.tv_queding.performClick();
		AppTestSupport.idleFor(6000);
		assertEquals(MainUI.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The default here is false, so a stored true would fail this check.
		assertFalse(AppTestSupport.appPrefs().getBoolean("ysxy", false));
	}
}

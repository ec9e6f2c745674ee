package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.lemon.publish.Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** SplashActivity's first-launch dialog: the agreement text fetched from the publisher's server. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

	private SplashActivity splash;

	private void startSplashNotAgreed() {
		RuntimeEnvironment.getApplication().getSharedPreferences(Protocol.StrPublishID, Context.MODE_PRIVATE)
				.edit().putBoolean("ysxy", false).commit();
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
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
	public void serverDownShowsTheErrorWithOnlyOk() throws Exception {
		String port = AppTestSupport.proxyToClosedPort();
		try {
			startSplashNotAgreed();
			AppTestSupport.waitFor(() -> splash.tv_content.getText().toString().startsWith("网络连接异常"), 10000);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(View.VISIBLE, splash.tv_queding.getVisibility());
		assertEquals(View.GONE, splash.tv_tongyi.getVisibility());
		assertEquals(View.GONE, splash.tv_cancle.getVisibility());
		assertEquals(View.GONE, splash.yszc_tongyi.getVisibility());
	}
}

/*
 * Each test starts MainUI with the stub server running and the privacy flag "ysxy" saved as true,
 * then works the main screen through Robolectric's shadows: menu clicks, started-activity records,
 * delivered results, alert dialogs and the sound pool. confirm accepts the latest dialog, which is
 * how restart and exit are taken through. Options results go through MainUI into its own
 * preferences store, separate from the default preferences the settings screen writes.
 */
package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;

import com.huawei.iapdemo.activity.NonConsumptionActivity;
import com.lemon.play.supertractor.huawei.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

/** The main screen: its start region, its menu (restart, options, privacy, exit) and its sounds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainMenuTest {

	private MainUI ui;

	@Before
	public void start() throws Exception {
		AppTestSupport.server();
		AppTestSupport.appPrefs().edit().putBoolean("ysxy", true).commit();
		ui = AppTestSupport.startMainUI();
	}

	private static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button posts to the main looper.
		AppTestSupport.idleFor(10);
	}

	@Test
	public void tapInTheStartRegionSignsInFirstThenStartsAGame() {
		ui.SetState(10);
		PanelView panel = ui.m_panelView;
		// Horizontal centre, nine tenths of the way down: the start region.
		float x = panel.getWidth() / 2, y = panel.getHeight() * 9 / 10;
		ui.IsLogin = false;
		// Drains activities started during launch, so the next check sees only what this tap
		// started.
		while (shadowOf(ui).getNextStartedActivityForResult() != null) {
		}
		AppTestSupport.tap(panel, x, y);
		// When not logged in, the tap starts sign-in (request 1002) and the game stays in state
		// 10.
		assertEquals(1002, shadowOf(ui).getNextStartedActivityForResult().requestCode);
		assertEquals(10, ui.GetState());

		ui.IsLogin = true;
		AppTestSupport.tap(panel, x, y);
		assertTrue(ui.isBegingGame);
		assertTrue(ui.Lemon.iBgIndex >= 0);
		assertEquals(11, ui.GetState());
	}

	@Test
	public void restartDuringAHandDealsAnewFromLevelTwo() {
		// Goon deals at levels 7 and 9; after restart is confirmed, both levels are back at 2,
		// with no dealer and a new deal in state 11.
		ui.SetUpNum(7, 9, 1);
		ui.m_panelView.Goon();
		assertTrue(ui.IsBegined());
		shadowOf(ui).clickMenuItem(R.id.menu_settings);
		confirm();
		assertEquals(2, ui.GetUpNum0());
		assertEquals(2, ui.GetUpNum1());
		assertEquals(-1, ui.GetZhuangIndex());
		assertEquals(11, ui.GetState());
	}

	@Test
	public void optionsShowTheGameAndTheirChoicesComeBack() {
		ui.Lemon.iViewCardIndex = 2;
		shadowOf(ui).clickMenuItem(R.id.menu_options);
		Intent intent = shadowOf(ui).getNextStartedActivityForResult().intent;
		Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
		// The settings screen shows the game's current card-view choice (index 2) as this option's
		// summary.
		assertEquals("闪亮", settings.findPreference("key_options_depth_frequency").getSummary());

		// Stands in for the user's choices on the settings screen; the RESULT_OK delivery below
		// makes MainUI read them into Lemon and save them to its own store.
		PreferenceManager.getDefaultSharedPreferences(ui).edit().putBoolean("key_options_voice", false)
				.putString("key_options_depth_frequency", "1").putBoolean("chupaitishi", true).commit();
		shadowOf(ui).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals(0, ui.Lemon.bSoundOpened);
		assertEquals(1, ui.Lemon.iViewCardIndex);
		assertTrue(ui.Lemon.bChuPaiTiShi);
		SharedPreferences saved = AppTestSupport.appPrefs();
		assertEquals(0, saved.getInt("SoundOpened", 1));
		assertEquals(1, saved.getInt("iViewCardIndex", -1));
		assertTrue(saved.getBoolean("chupaitishi", false));
	}

	@Test
	public void optionsWorkWithoutTheGameScreen() {
		// With no game screen, clicking these preferences must still work; the background option
		// opens the purchase picker.
		MainUI.uiinstance = null;
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		settings.findPreference("chupaitishi").performClick(screen);
		settings.findPreference("hand").performClick(screen);
		settings.findPreference("iBgIndex").performClick(screen);
		assertEquals(NonConsumptionActivity.class.getName(),
				shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("chupaitishi", false));
	}

	@Test
	public void privacyWithNoSavedFirstDayStoresNoAgreement() {
		// With no first day saved, opening privacy from the menu leaves the agreement unsaved.
		AppTestSupport.appPrefs().edit().putBoolean("ysxy", false)
				.remove("FirstYear").remove("FirstMonth").remove("FirstDay").commit();
		shadowOf(ui).clickMenuItem(R.id.yszc);
		assertFalse(AppTestSupport.appPrefs().getBoolean("ysxy", false));
	}

	@Test
	public void privacyFromTheMenuShowsTheAgreedText() throws Exception {
		shadowOf(ui).clickMenuItem(R.id.yszc);
		// The privacy text arrives from another thread; waitFor idles the looper until more than
		// 20 characters are shown.
		AppTestSupport.waitFor(() -> ui.Lemon.tv_content.getText().length() > 20, 10000);
		assertTrue(ui.Lemon.dialog.isShowing());
		assertEquals(View.VISIBLE, ui.Lemon.yszc_tongyi.getVisibility());
		assertEquals(View.GONE, ui.Lemon.tv_tongyi.getVisibility());
	}

	@Test
	public void exitFromTheMenuEndsTheApp() {
		shadowOf(ui).clickMenuItem(R.id.menu_exit);
		SecurityManager old = System.getSecurityManager();
		// Turns System.exit into a SecurityException that carries the status, so the test JVM
		// keeps running; the old manager is restored in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			// Allows every other check, so installing and later replacing this manager is not
			// refused.
			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			confirm();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(old);
		}
		assertTrue(ui.isFinishing());
	}

	@Test
	public void soundsPlayOnlyWhenSwitchedOn() {
		// With sound on, Play(1) plays the button sound; with it off, Play(4) plays nothing.
		ui.Lemon.bSoundOpened = 1;
		ui.Lemon.Play(1);
		assertTrue(shadowOf(ui.Lemon.soundPool).wasResourcePlayed(R.raw.button));
		ui.Lemon.bSoundOpened = 0;
		ui.Lemon.Play(4);
		assertFalse(shadowOf(ui.Lemon.soundPool).wasResourcePlayed(R.raw.wrong));
	}
}

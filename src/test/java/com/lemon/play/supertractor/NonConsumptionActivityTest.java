/*
 * Checks the background picker on its own and on its way from MainUI's options through Settings.
 * pick opens the picker with an intent and clicks a list row. A chosen background is stored as a
 * string "iBgIndex" in the default preferences, shown as Settings' summary and then taken up by
 * MainUI, which redraws its background and saves an int in its own store. IapClient's ownership
 * settings decide whether a locked background may be chosen.
 */
package com.lemon.play.supertractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.huawei.hms.iap.IapClient;
import com.huawei.iapdemo.activity.NonConsumptionActivity;
import com.lemon.play.supertractor.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NonConsumptionActivityTest {

	private static SharedPreferences prefs() {
		// The default preferences, where the picker and Settings keep the background as a string;
		// MainUI's own store keeps an int.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Opens the picker with the given intent and taps the background at index. */
	private static NonConsumptionActivity pick(Intent intent, int index) {
		NonConsumptionActivity picker = Robolectric.buildActivity(NonConsumptionActivity.class, intent).setup().get();
		// The picker's list is the first child of its content view.
		ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		list.performItemClick(null, index, index);
		return picker;
	}

	@Test
	public void freeBackgroundReachesSettingsAndMainUI() {
		prefs().edit().putString("iBgIndex", "0").commit();
		MainUI mainUI = AppTestSupport.startMainUI();
		MainUI.isbeginclick = true;
		mainUI.Lemon.iBgIndex = 0;
		shadowOf(mainUI).clickMenuItem(R.id.menu_options);
		Intent toSettings = shadowOf(mainUI).getNextStartedActivityForResult().intent;
		Settings settings = Robolectric.buildActivity(Settings.class, toSettings).setup().get();

		// Row 4 of the settings list is the background option.
		settings.getListView().performItemClick(null, 4, 4); // the background option
		Intent toPicker = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(NonConsumptionActivity.class.getName(), toPicker.getComponent().getClassName());
		// Background 2 is free, so the picker finishes with RESULT_OK.
		NonConsumptionActivity picker = pick(toPicker, 2);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

		shadowOf(settings).receiveResult(toPicker, Activity.RESULT_OK, null);
		assertEquals(settings.getString(R.string.sitem2),
				settings.findPreference("iBgIndex").getSummary().toString());

		// MainUI takes up the choice: its background must match b2.dmt scaled to the same size.
		shadowOf(mainUI).receiveResult(toSettings, Activity.RESULT_OK, null);
		CardPanelPaint paint = mainUI.m_panelView.m_Paint;
		assertEquals(2, mainUI.Lemon.iBgIndex);
		Bitmap b2 = Bitmap.createScaledBitmap(paint.CreateFrom("b2.dmt"), paint.bitmapbk.getWidth(),
				paint.bitmapbk.getHeight(), true);
		assertTrue(paint.bitmapbk.sameAs(b2));
		assertEquals(2, AppTestSupport.appPrefs().getInt("iBgIndex", -1));
	}

	@Test
	public void lockedBackgroundIsRefusedUnlessOwned() {
		prefs().edit().putString("iBgIndex", "1").commit();
		// With nothing owned, background 5 is refused with a toast, the picker stays open and the
		// stored choice stays "1".
		IapClient.setOwned();
		NonConsumptionActivity picker = pick(new Intent(), 5);
		assertFalse(picker.isFinishing());
		assertEquals("该背景需购买后使用", ShadowToast.getTextOfLatestToast());
		assertEquals("1", prefs().getString("iBgIndex", null));

		// Owning "bg6" lets background 6 through and stores "6".
		IapClient.setOwned("bg6");
		picker = pick(new Intent(), 6);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("6", prefs().getString("iBgIndex", null));
	}
}

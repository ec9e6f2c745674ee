// Stand-in for the HUAWEI game services' floating buoy (com.huawei.hms.jos.games.Games): there is
// no game centre to open, so the buoy is never drawn.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.util.Log;

public class Games {

	public static BuoyClient getBuoyClient(Activity activity) {
		return new BuoyClient();
	}

	public static class BuoyClient {
		public void showFloatWindow() {
			Log.i("Games", "buoy shown");
		}

		public void hideFloatWindow() {
			Log.i("Games", "buoy hidden");
		}
	}
}

// Stand-in for the HUAWEI Ads global settings (com.huawei.openalliance.ad.inter.HiAd).
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.util.Log;

public class HiAd {

	private static HiAd instance;

	private boolean userInfoEnabled;

	public static synchronized HiAd getInstance(Context context) {
		if (instance == null) {
			instance = new HiAd();
		}
		return instance;
	}

	public void enableUserInfo(boolean enable) {
		userInfoEnabled = enable;
	}

	public void initLog(boolean enable, int level) {
		Log.i("HiAd", "log " + (enable ? "on" : "off") + ", level " + level + ", user info " + userInfoEnabled);
	}
}

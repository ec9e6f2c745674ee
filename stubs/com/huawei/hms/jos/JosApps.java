// Stand-in for the HUAWEI game services' app clients (com.huawei.hms.jos.JosApps): the client init
// and the app store's update check. The stand-in store has no newer version of any app.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class JosApps {

	private static final String TAG = "JosApps";

	public static JosAppsClient getJosAppsClient(Activity activity) {
		return new JosAppsClient();
	}

	public static AppUpdateClient getAppUpdateClient(Activity activity) {
		return new AppUpdateClient();
	}

	public static class JosAppsClient {
		public void init() {
			Log.i(TAG, "game services initialised");
		}
	}

	public static class AppUpdateClient {
		/** Answers on the main thread with an intent that carries no upgrade info. */
		public void checkAppUpdate(Context context, final CheckUpdateCallBack callBack) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callBack.onUpdateInfo(new Intent());
				}
			});
		}

		public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
			Log.i(TAG, "no update dialog: the stand-in store has no newer version");
		}
	}
}

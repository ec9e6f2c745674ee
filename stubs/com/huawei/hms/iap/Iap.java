// Stand-in for the HMS in-app purchase entry point (com.huawei.hms.iap.Iap): hands out a client of
// the stand-in purchase service (IapClient).
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {

	public static IapClient getIapClient(Activity activity) {
		return new IapClient();
	}
}

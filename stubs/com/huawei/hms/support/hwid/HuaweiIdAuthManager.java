// Stand-in for the HUAWEI ID sign-in entry point (com.huawei.hms.support.hwid.HuaweiIdAuthManager):
// makes the service and reads the sign-in screen's result.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {

	public static final String ACTION_SIGN_IN = "com.huawei.hms.support.hwid.SIGN_IN";
	public static final String EXTRA_DISPLAY_NAME = "displayName";
	/** The person backed out of the sign-in screen. */
	public static final int SIGN_IN_CANCELLED = 1;
	/** Silent sign-in with no account signed in. */
	public static final int SIGN_IN_REQUIRED = 2;

	/** The account signed in through the sign-in screen, null when none. */
	public static AuthHuaweiId signedIn;

	public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
		return new HuaweiIdAuthService(params);
	}

	public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
		String name = data == null ? null : data.getStringExtra(EXTRA_DISPLAY_NAME);
		if (name == null) {
			return Task.failure(new ApiException(SIGN_IN_CANCELLED, "sign in cancelled"));
		}
		signedIn = new AuthHuaweiId(name);
		return Task.success(signedIn);
	}
}

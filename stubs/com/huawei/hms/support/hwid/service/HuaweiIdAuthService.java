// Stand-in for the HUAWEI ID sign-in service (com.huawei.hms.support.hwid.service.HuaweiIdAuthService).
// There is no account server: the stand-in account is the only account, and it is signed in once
// the person has gone through the sign-in screen (its result parsed by HuaweiIdAuthManager).
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {

	/** The one account of the stand-in. */
	public static final String ACCOUNT_NAME = "华为用户";

	public HuaweiIdAuthService(HuaweiIdAuthParams params) {
	}

	/** What the sign-in screen hands back when the stand-in account signs in. */
	public Intent getSignInIntent() {
		Intent intent = new Intent(HuaweiIdAuthManager.ACTION_SIGN_IN);
		intent.putExtra(HuaweiIdAuthManager.EXTRA_DISPLAY_NAME, ACCOUNT_NAME);
		return intent;
	}

	public Task<Void> signOut() {
		HuaweiIdAuthManager.signedIn = null;
		return Task.success(null);
	}

	/** Succeeds only when the account signed in before and has not signed out. */
	public Task<AuthHuaweiId> silentSignIn() {
		if (HuaweiIdAuthManager.signedIn == null) {
			return Task.failure(new ApiException(HuaweiIdAuthManager.SIGN_IN_REQUIRED, "sign in required"));
		}
		return Task.success(HuaweiIdAuthManager.signedIn);
	}
}

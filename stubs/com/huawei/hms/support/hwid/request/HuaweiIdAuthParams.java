// Stand-in for the HUAWEI ID sign-in parameters (com.huawei.hms.support.hwid.request.HuaweiIdAuthParams):
// which items of the account a sign-in asks for.
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {

	public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(false, false, false, false);

	final boolean idToken;
	final boolean accessToken;
	final boolean profile;
	final boolean authorizationCode;

	HuaweiIdAuthParams(boolean idToken, boolean accessToken, boolean profile, boolean authorizationCode) {
		this.idToken = idToken;
		this.accessToken = accessToken;
		this.profile = profile;
		this.authorizationCode = authorizationCode;
	}

	public boolean wantsIdToken() {
		return idToken;
	}

	public boolean wantsAccessToken() {
		return accessToken;
	}

	public boolean wantsProfile() {
		return profile;
	}

	public boolean wantsAuthorizationCode() {
		return authorizationCode;
	}
}

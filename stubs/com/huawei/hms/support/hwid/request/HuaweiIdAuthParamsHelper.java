// Stand-in for the HUAWEI ID sign-in parameter builder
// (com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper).
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParamsHelper {

	private boolean idToken;
	private boolean accessToken;
	private boolean profile;
	private boolean authorizationCode;

	public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
		idToken = params.idToken;
		accessToken = params.accessToken;
		profile = params.profile;
		authorizationCode = params.authorizationCode;
	}

	public HuaweiIdAuthParamsHelper setIdToken() {
		idToken = true;
		return this;
	}

	public HuaweiIdAuthParamsHelper setAccessToken() {
		accessToken = true;
		return this;
	}

	public HuaweiIdAuthParamsHelper setProfile() {
		profile = true;
		return this;
	}

	public HuaweiIdAuthParamsHelper setAuthorizationCode() {
		authorizationCode = true;
		return this;
	}

	public HuaweiIdAuthParams createParams() {
		return new HuaweiIdAuthParams(idToken, accessToken, profile, authorizationCode);
	}
}

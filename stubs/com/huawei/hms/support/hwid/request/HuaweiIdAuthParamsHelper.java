// Stand-in for the HUAWEI ID sign-in parameter builder
// (com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper). The stand-in account gives every
// item, so the items asked for change nothing.
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParamsHelper {

	public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
	}

	public HuaweiIdAuthParamsHelper setIdToken() {
		return this;
	}

	public HuaweiIdAuthParamsHelper setAccessToken() {
		return this;
	}

	public HuaweiIdAuthParamsHelper setProfile() {
		return this;
	}

	public HuaweiIdAuthParamsHelper setAuthorizationCode() {
		return this;
	}

	public HuaweiIdAuthParams createParams() {
		return new HuaweiIdAuthParams();
	}
}

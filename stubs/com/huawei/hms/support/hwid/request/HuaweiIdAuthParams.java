// Stand-in for the HUAWEI ID sign-in parameters (com.huawei.hms.support.hwid.request.HuaweiIdAuthParams).
// The stand-in account gives every item, so the parameters hold nothing.
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {

	public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams();
}

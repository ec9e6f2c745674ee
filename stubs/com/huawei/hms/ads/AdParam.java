// Stand-in for the HUAWEI Ads request parameters (com.huawei.hms.ads.AdParam). Also holds the error
// code every stand-in ad load reports: there is no ad network, so no ad comes.
package com.huawei.hms.ads;

public class AdParam {

	public static final int ERROR_CODE_NO_AD = 3;

	public static class Builder {
		public AdParam build() {
			return new AdParam();
		}
	}
}

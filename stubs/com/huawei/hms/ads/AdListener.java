// Stand-in for the HUAWEI Ads banner listener (com.huawei.hms.ads.AdListener).
package com.huawei.hms.ads;

public interface AdListener {
	void onAdLoaded();

	void onAdFailed(int errorCode);

	void onAdClicked();

	void onAdClosed();

	void onAdLeave();

	void onAdOpened();
}

// Stand-in for the HUAWEI Ads splash display listener (com.huawei.hms.ads.splash.SplashAdDisplayListener).
package com.huawei.hms.ads.splash;

public interface SplashAdDisplayListener {
	void onAdShowed();

	void onAdClick();
}

// Stand-in for the HUAWEI Ads banner sizes (com.huawei.hms.ads.BannerAdSize): no ad network, so no size is laid out.
package com.huawei.hms.ads;

public class BannerAdSize {

	public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize();
}

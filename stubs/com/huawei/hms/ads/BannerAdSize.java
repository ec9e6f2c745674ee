// Stand-in for the HUAWEI Ads banner sizes (com.huawei.hms.ads.BannerAdSize), in dp.
package com.huawei.hms.ads;

public class BannerAdSize {

	public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize(360, 57);

	final int width;
	final int height;

	private BannerAdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

// Stand-in for the HUAWEI Ads banner (com.huawei.hms.ads.banner.BannerView). There is no ad
// network: a load tells the listener, later on the main thread, that no ad came, and the view stays
// empty.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends View {

	private AdListener listener;

	public BannerView(Context context) {
		super(context);
	}

	public void setAdId(String adId) {
	}

	public void setBannerAdSize(BannerAdSize size) {
	}

	public void setBannerRefresh(long seconds) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdParam param) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onAdFailed(AdParam.ERROR_CODE_NO_AD);
				}
			}
		});
	}
}

// Stand-in for the HUAWEI Ads splash view (com.huawei.hms.ads.splash.SplashView), held by the splash
// layout. There is no ad network: a load tells its listener, later on the main thread, that no ad
// came. A destroyed view calls back no more.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;

public class SplashView extends FrameLayout {

	public interface SplashAdLoadListener {
		void onAdLoaded();

		void onAdFailedToLoad(int errorCode);

		void onAdDismissed();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	public SplashView(Context context) {
		super(context);
	}

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setAdDisplayListener(SplashAdDisplayListener listener) {
	}

	public void setLogoResId(int resId) {
	}

	public void setMediaNameResId(int resId) {
	}

	public void setAudioFocusType(int type) {
	}

	public void load(String adId, int orientation, AdParam param, final SplashAdLoadListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onAdFailedToLoad(AdParam.ERROR_CODE_NO_AD);
			}
		});
	}

	public void pauseView() {
	}

	public void resumeView() {
	}

	public void destroyView() {
		handler.removeCallbacksAndMessages(null);
	}
}

// Stand-in for the GDT ad SDK's splash ad: no ad is ever served, so it reports a failure on the
// main thread and the container stays empty.
package com.qq.e.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
	public static final int ERROR_NO_AD = 501;

	public SplashAd(Activity activity, ViewGroup container, String appId, String posId,
			final SplashAdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed(ERROR_NO_AD);
			}
		});
	}
}

// Stand-in for the GDT ad SDK's interstitial ad: no ad is ever served, so a load fails.
package com.qq.e.ads;

import android.app.Activity;

public class InterstitialAd {
	private InterstitialAdListener mListener;

	public InterstitialAd(Activity activity, String appId, String posId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		if (mListener != null) {
			mListener.onFail(0);
		}
	}

	public void show() {
	}
}

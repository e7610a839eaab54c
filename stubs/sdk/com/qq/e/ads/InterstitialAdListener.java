// Stand-in for the GDT ad SDK's interstitial listener type.
package com.qq.e.ads;

public interface InterstitialAdListener {
	void onFail(int errorcode);

	void onFail();

	void onBack();

	void onAdReceive();

	void onExposure();

	void onClicked();
}

// Stand-in for the GDT ad SDK's banner listener type.
package com.qq.e.ads;

public interface AdListener {
	void onAdReceiv();

	void onAdExposure();

	void onAdClicked();

	@Deprecated
	void onNoAd();

	void onNoAd(int error);

	void onBannerClosed();
}

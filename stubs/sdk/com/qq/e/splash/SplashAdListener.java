// Stand-in for the GDT ad SDK's splash listener type.
package com.qq.e.splash;

public interface SplashAdListener {
	void onAdPresent();

	void onAdFailed(int errCode);

	void onAdDismissed();
}

// Stand-in for the GDT ad SDK's banner view: an empty view; no ad is ever served, so a fetch
// reports no ad.
package com.qq.e.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener mListener;

	public AdView(Activity activity, AdSize size, String appId, String posId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void fetchAd(AdRequest request) {
		if (mListener != null) {
			mListener.onNoAd(0);
		}
	}
}

package com.torvilia.listenbook.util;

import android.app.Activity;

/**
 * Interstitial ads on the screen a download was started from. They go through the GDT ad SDK.
 */
public class YCUtil {

	public static boolean showCp(Activity activity, int position) {
		return GdtUtil.showGdtCp(activity, "YC" + position);
	}
}

// Stand-in for the Umeng analytics and online-config SDK: events and page visits are dropped, and
// online configuration holds no value.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** No online parameter is ever set: the empty string, as for an unknown key. */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}

package com.belradex.recommendapp;

import android.content.Context;
import android.content.Intent;

/**
 * Downloads recommended apps (through MyDownloadService) and opens installed ones.
 */
public class RecommendAppsManager {

	public static void startDownloadApk(Context context, ModelApp app) {
		Intent intent = new Intent(context, MyDownloadService.class);
		intent.putExtra(MyDownloadService.APP, app);
		context.startService(intent);
	}

	/** Starts the app's launcher screen; false when it has none. */
	public static boolean openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}

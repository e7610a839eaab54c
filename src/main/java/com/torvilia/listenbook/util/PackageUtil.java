/*
 * Reads the app's own package name and its version code from the given context and its package
 * manager.
 */
package com.torvilia.listenbook.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own package information.
 */
public class PackageUtil {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// When the package can't be found, the version code is reported as 0.
			return 0;
		}
	}
}

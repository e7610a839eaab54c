/*
 * Static helpers for this module: a short toast, and an install check that hands off to the
 * listenbook MethodsUtil of the same name.
 */
package com.belradex.recommendapp;

import android.content.Context;
import android.widget.Toast;

/**
 * Helpers of the recommended-apps module.
 */
public class MethodsUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean checkAppInstalled(Context context, String packageName) {
		return com.torvilia.listenbook.util.MethodsUtil.checkAppInstalled(context, packageName);
	}
}

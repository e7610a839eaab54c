/*
 * Keeps one application-wide instance that answers whether a network is available by asking
 * NetworkManager with its stored context. It also offers a static dialog that sends the user to
 * the wireless settings. The first caller of getInstance fixes that context, and later callers'
 * contexts are ignored.
 */
package com.torvilia.listenbook.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.torvilia.listenbook.manager.NetworkManager;

/**
 * Network checks for BookHttpGet.
 */
public class UtilNetWork {
	private static UtilNetWork mInstance;
	private Context mContext;

	private UtilNetWork(Context context) {
		// Keeping the application context means the static instance never holds on to the activity
		// passed to the first getInstance.
		mContext = context.getApplicationContext();
	}

	public static synchronized UtilNetWork getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UtilNetWork(context);
		}
		return mInstance;
	}

	public boolean checkNetworkAvailable() {
		return NetworkManager.checkNetworkAvailable(mContext);
	}

	/** Tells the user that there is no network and offers the wireless settings. */
	public static void promptSetNetwork(final Activity activity, DialogInterface.OnClickListener cancelListener) {
		UtilDialog.showConfirmDialog(activity, "网络不可用", "设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		}, "取消", cancelListener, "当前没有可用的网络，是否设置网络？");
	}
}

/*
 * Turns a broadcast carrying a serialized ModelApp into an install request for the APK at the
 * app's local path.
 */
package com.belradex.recommendapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * A tap on MyDownloadService's "downloaded" notification installs the app in its "app" extra.
 */
public class InstallNotiClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ModelApp app = (ModelApp) intent.getSerializableExtra("app");
		// Without an app or a downloaded file path there is nothing to install, so the broadcast
		// is ignored.
		if (app == null || app.getLocalPath() == null) {
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(app.getLocalPath())), "application/vnd.android.package-archive");
		// Needed because a receiver's context is not an activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}
}

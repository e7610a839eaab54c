// Stand-in for the Umeng update SDK: no update server is reached. An update check answers "no
// update" unless a run or test has set one with setUpdate; nothing is downloaded.
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class UmengUpdateAgent {
	public static final int STATUS_YES = 0;
	public static final int STATUS_NO = 1;

	private static UmengUpdateListener sListener;
	private static UpdateResponse sUpdate;

	/** Sets the update that the next checks report; null for none. */
	public static void setUpdate(UpdateResponse update) {
		sUpdate = update;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/** Answers on the main thread, as a finished check would. */
	public static void update(Context context) {
		final UmengUpdateListener listener = sListener;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sUpdate != null && sUpdate.hasUpdate) {
					// Each check gets a response of its own, as one parsed from a server's answer.
					UpdateResponse answer = new UpdateResponse();
					answer.hasUpdate = true;
					answer.updateLog = sUpdate.updateLog;
					answer.version = sUpdate.version;
					answer.target_size = sUpdate.target_size;
					listener.onUpdateReturned(STATUS_YES, answer);
				} else {
					UpdateResponse none = new UpdateResponse();
					none.hasUpdate = false;
					listener.onUpdateReturned(STATUS_NO, none);
				}
			}
		});
	}

	/** No APK is ever downloaded here. */
	public static File downloadedFile(Context context, UpdateResponse response) {
		return null;
	}

	public static void startDownload(Context context, UpdateResponse response) {
	}

	public static void startInstall(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

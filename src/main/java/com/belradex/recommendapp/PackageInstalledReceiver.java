/*
 * Reacts to package-added or package-replaced broadcasts and acts only when the package is listed
 * in myPackages, which MyDownloadService fills after a successful download. For such a package it
 * cancels the download notification, opens the app and, when the host package has one fixed name,
 * broadcasts an upload event. A data string "package:com.x" gives the name "com.x".
 */
package com.belradex.recommendapp;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;

public class PackageInstalledReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) 
				|| intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			Log.i("PackageInstalledReceiver", "app pkname = " + context.getPackageName());
			// data string has the form "package:<name>"
			String packageName = intent.getDataString().substring(8);
			HashSet<String> packages = PackageInstalledManager.getInstance(context).getMyPackages();
			if (packages.contains(packageName)) 
			{
				Log.i("PackageInstalledReceiver", "myPackages.contains(packageName) = " + packageName);
				// The event's action is the host package name plus a receiver suffix; it carries
				// "DownLoadApp" as type and the installed package as ext.
				if( context.getPackageName().equals("com.imaginationstudionew") )
				{
					Intent event = new Intent(context.getPackageName()+".receiver.UploadIntegrationEventReceiver");
					event.putExtra("type", "DownLoadApp");
		    		event.putExtra("ext", packageName);
		    		context.sendBroadcast( event );
				}
				
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// This id matches the one showInstallNotification uses when the package name was
				// known at download time.
				notificationManager.cancel(packageName.hashCode());
				
				RecommendAppsManager.openApp(context, packageName);
			}
		}
	}
}

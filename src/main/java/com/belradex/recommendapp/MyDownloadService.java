/*
 * Downloads APK files through the system DownloadManager, then opens the package installer and
 * posts a notification as each download finishes. onStartCommand reads a serialized ModelApp from
 * the APP extra and passes it to startDownloadApk. That method enqueues the download, records the
 * returned id in downloadArray and the URL in downloadUrls. The receiver registered in onCreate
 * handles each completion broadcast, looks the id up and removes the entry from both collections.
 * The service stops itself once downloadArray is empty after such a removal.
 */
package com.belradex.recommendapp;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MyDownloadService extends Service
{
	/**
	 * URLs currently enqueued; a second request for the same URL is rejected until the completion
	 * broadcast removes it.
	 */
	private Set<String> downloadUrls;
	private DownloadBroadcastReceiver downloadReceiver;
	/**
	 * Maps DownloadManager ids to their apps; the receiver ignores any id not in this map.
	 */
	private HashMap<Long, ModelApp> downloadArray;
	public static final String APP = "app";
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		downloadUrls = new HashSet<String>();
		downloadArray = new HashMap<Long, ModelApp>();
		downloadReceiver = new DownloadBroadcastReceiver();
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(downloadReceiver, filter);
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			ModelApp app = (ModelApp) intent.getSerializableExtra(APP);
			if (app != null)
				startDownloadApk(this, app);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 下载apk
	 * **/
	@SuppressWarnings("deprecation")
	private boolean startDownloadApk(Context context, ModelApp modelApp)
	{
		// A null or empty URL returns false with no toast and nothing enqueued.
		if (modelApp.getDownloadUrl() != null
				&& modelApp.getDownloadUrl().length() != 0)
		{
			if (downloadUrls.contains(modelApp.getDownloadUrl()))
			{
				// A repeated URL shows a toast unless the app is marked silent, and returns false
				// either way.
				if(!modelApp.isSlient())
					MethodsUtil.showToast(this, "正在下载中,请稍候");
				return false;
			} 
			else
			{
				String serviceString = Context.DOWNLOAD_SERVICE;
				DownloadManager downloadManager;
				downloadManager = (DownloadManager) context
						.getSystemService(serviceString);
				
				Uri uri;
				uri = Uri.parse(modelApp.getDownloadUrl());
				DownloadManager.Request request = new DownloadManager.Request(uri);
				
				// Three fixed storage roots are tried in order; the result of mkdirs is ignored
				// and exists() alone decides whether to fall back to the next root.
				String path = "/storage/sdcard1/Android/data/"
						+ context.getPackageName() + "/apps/";
				File destinationFolder = new File(path);
				destinationFolder.mkdirs();
				
				if (!destinationFolder.exists())
				{
					path = "/storage/sdcard0/Android/data/"
							+ context.getPackageName() + "/apps/";
					destinationFolder = new File(path);
					destinationFolder.mkdirs();
				}
				
				if (!destinationFolder.exists())
				{
					path = "/storage/sdcard/Android/data/"
							+ context.getPackageName() + "/apps/";
					destinationFolder = new File(path);
					destinationFolder.mkdirs();
				}
					
				// If none of the folders exists, the method returns false and nothing is enqueued.
				if (destinationFolder.exists())
				{
					// The file name is the URL's hashCode, so a hash of -123 gives "-123.apk". The
					// same URL always maps to the same file, so an earlier copy is deleted before
					// the new download.
					path += modelApp.getDownloadUrl().hashCode() + ".apk";
					File destinationFile = new File(path);
					if (destinationFile.exists())
					{
						destinationFile.delete();
					}
					Log.i("pathpathpath", " path=" + path);
					// The path is stored on the same object later kept in downloadArray, so the
					// receiver can find the file after completion.
					modelApp.setLocalPath(path);
					request.setDestinationUri(Uri.fromFile(destinationFile));
					
					// The id is stored right after enqueue so that the completion broadcast can
					// look it up.
					long id = downloadManager.enqueue(request);
					downloadArray.put(id, modelApp);
					downloadUrls.add(modelApp.getDownloadUrl());
					MethodsUtil.showToast(this, "已加入下载");
					return true;
				} 
				else
				{
					return false;
				}
				
			}
		}
		return false;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(downloadReceiver);
	}
	
	private class DownloadBroadcastReceiver extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			
			// A missing extra yields -1, which is never a key in downloadArray, so such broadcasts
			// are ignored.
			long downloadApkId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			ModelApp app = downloadArray.get(downloadApkId);
			
			if (app == null)
				return;
			
			DownloadManager dm = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor c = dm.query(new DownloadManager.Query()
					.setFilterById(downloadApkId));
			// Status stays -1 when the cursor is null or empty, so that case is treated as a
			// failure.
			int status = -1;
			if (c != null)
			{
				if (c.moveToFirst())
					status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				c.close();
			}
			// On failure, the bookkeeping is dropped without launching the installer or posting a
			// notification.
			if (status != DownloadManager.STATUS_SUCCESSFUL)
			{
				downloadArray.remove(downloadApkId);
				downloadUrls.remove(app.getDownloadUrl());
				if (downloadArray.size() == 0)
					stopSelf();
				return;
			}
			
			// The package name read from the archive replaces the model's value only when the
			// archive can be parsed.
			String pkn = getPackageName(context, app);
			if (pkn != null)
				app.setPackageName(pkn);
			
			// Recording the package in myPackages lets PackageInstalledReceiver recognise the
			// later install.
			PackageInstalledManager.getInstance(context).addNewPackage(
					app.getPackageName());
			
			
			String path = app.getLocalPath();
			Uri uri = Uri.fromFile(new File(path));

			// A failure to launch the installer is swallowed, and the notification is still
			// posted.
			try {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(uri,
						"application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(install);
			} catch (Exception e) {
			}
			
			showInstallNotification(context, app);
			
			downloadArray.remove(downloadApkId);
			downloadUrls.remove(app.getDownloadUrl());
			if (downloadArray.size() == 0)
				stopSelf();

		}
	}
	
	@SuppressWarnings("deprecation")
	public void showInstallNotification(Context context, ModelApp app)
	{
		// Clicking the notification broadcasts the app to InstallNotiClickReceiver. The path hash
		// is the request code, so each file gets its own PendingIntent, and FLAG_UPDATE_CURRENT
		// refreshes its extras. The notification id is the package-name hash when it is known,
		// otherwise the path hash. PackageInstalledReceiver cancels by the package-name hash.
		Notification notification = new Notification(R.drawable.icon,
				"成功下载《" + app.getName() + "》", System.currentTimeMillis());
		Intent startIntent = new Intent(context, InstallNotiClickReceiver.class);
		startIntent.putExtra("app", app);
		PendingIntent startPendingIntent = PendingIntent.getBroadcast(context,
				app.getLocalPath().hashCode(), startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, "成功下载《" + app.getName() + "》",
				"点击安装", startPendingIntent);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String path = app.getLocalPath();
		
		if(app.getPackageName() != null)
			notificationManager.notify(app.getPackageName().hashCode(), notification);
		else
			notificationManager.notify(path.hashCode(), notification);
	}
	
	public String getPackageName(Context context, ModelApp app)
	{
		// Returns null when the archive cannot be read, because a null PackageInfo throws inside
		// the try and is caught.
		String pkn = null;
		try
		{
			PackageManager pm = context.getPackageManager();
			String path = app.getLocalPath();
			PackageInfo pi = pm.getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
			pkn = pi.packageName;
		} 
		catch (Exception e)
		{
		}
		return pkn;
	}
}

/*
 * Holds app-wide constants and storage paths, worked out once in a static initializer. It checks
 * for external storage, builds the log, image, database and download directories under the package
 * name, and creates them. The download root comes from the DOWNLOAD_BOOK_ROOT_PATH preference and
 * falls back to the storage root. The initializer reads MyApp.mInstance, so the class must not be
 * loaded before that instance is set.
 */
package com.torvilia.listenbook.util;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.WindowManager;

import com.torvilia.listenbook.app.MyApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ConstantsUtil 
{
	public static final String WWW_ITING360_COM 					= "http://www.listenbook.example";
	
	public static final String APPId 								= "YOUR_AD_APP_ID";
	public static final String BannerListPosId						= "YOUR_BANNER_POS_ID";//横幅广告Id
	public static final String BannerPosId							= "YOUR_BANNER_POS_ID";//横幅广告Id
	public static final String InterteristalPosId					= "YOUR_INTERSTITIAL_POS_ID";//插屏广告Id
	public static final String APPWallPosId							= "YOUR_APP_WALL_POS_ID";//积分墙Id
	public static final String HIAPK_CHANNEL_ID						= "YOUR_HIAPK_CHANNEL_ID";
	public static final String HIAPK_USER_ID						= "YOUR_HIAPK_USER_ID";
	public static final String SINA_WEI_BO_NAME						= "爱听360";

	public static final String SplashPosId							= "YOUR_SPLASH_POS_ID";//启动页广告
	public static final String FeedsPosId							= "YOUR_FEEDS_POS_ID";//信息流Id
	public static final String GDTNativeAdPosId						= "YOUR_NATIVE_AD_POS_ID";//信息流Id
	public static final String GridAppWallPosId						= "YOUR_GRID_APP_WALL_POS_ID";//网格格式的积分墙		
	/**
	 * checkSDCard sets this during class initialisation; it stays false if default storage is
	 * unmounted and no vold.fstab mount point has free space.
	 */
	public static boolean isSDCradExist 							= false;
	/**
	 * checkSDCard may replace this with a vold.fstab mount path, and the last path it tried stays
	 * here even if that path had no free space.
	 */
	public static String sdcardRootPath								= Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String  downloadBookRootPath 						= "";
	public static String LOG_DIR;
	public static String IMAGE_CACHE_DIR;
	public static String DATABASE_BACKUP_DIR;
	public static String DOWNLOAD_BOOK_DIR_OLD;
	public static String DOWNLOAD_BOOK_DIR;

	//调试模式
    public static final boolean DEBUG_MODE 							= false;
    
    //全局公用变量
	public static final int HTTP_REQUEST_COUNT 						= 20;
	/**
	 * Each upper-case extension is wrapped in double dashes, so a search for a delimited name like
	 * --MP-- cannot match inside --MP3--.
	 */
	public static String musicExt									= "--MP3--AAC--WAV--WMA--CDA--FLAC--M4A--MID--MKA--MP2--MPA--MPC--APE--OFR--OGG--RA--WV--TTA--AC3--DTS--";
	
	static
	{
		checkSDCard();
		
		LOG_DIR 				= sdcardRootPath + "/" + MyApp.mInstance.getApplicationInfo().packageName + "/Logs/";
		IMAGE_CACHE_DIR 		= sdcardRootPath + "/" + MyApp.mInstance.getApplicationInfo().packageName + "/Images/";
		DATABASE_BACKUP_DIR 	= sdcardRootPath + "/" + MyApp.mInstance.getApplicationInfo().packageName + "/Database/"; 
		DOWNLOAD_BOOK_DIR_OLD 	= sdcardRootPath + "/" + MyApp.mInstance.getApplicationInfo().packageName + "/DownloadBook/";
		downloadBookRootPath 	= PreferencesUtil.getInstance(MyApp.mInstance).getString("DOWNLOAD_BOOK_ROOT_PATH", "");
		// An empty stored value means no custom root was chosen, so the storage root found by
		// checkSDCard is used.
		if (downloadBookRootPath.length()==0)
		{
			downloadBookRootPath = sdcardRootPath;
		}
		DOWNLOAD_BOOK_DIR 		= downloadBookRootPath + "/" + MyApp.mInstance.getApplicationInfo().packageName + "/DownloadBook/";
		
		MethodsUtil.createDir(LOG_DIR);
		MethodsUtil.createDir(IMAGE_CACHE_DIR);
		// A .nomedia file tells Android's media scanner to skip the image cache folder; if
		// creating it fails, the error is only logged.
		File file = new File(IMAGE_CACHE_DIR + ".nomedia");
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		MethodsUtil.createDir(DATABASE_BACKUP_DIR);
		MethodsUtil.createDir(DOWNLOAD_BOOK_DIR);
	}
	
	private static void checkSDCard()
	{
		// If default storage is not mounted, the fallback scans vold.fstab and takes the first
		// dev_mount path with more than zero bytes free. If no path qualifies, a long toast warns
		// the user.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			isSDCradExist = true;
			sdcardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else
		{	
			// 外部存储未挂载时,从vold.fstab中查找可用的挂载点
			File vold_fastb = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab");
		    BufferedReader br = null;
		    try 
		    {                 
		        br = new BufferedReader(new FileReader(vold_fastb));                 
		        String tmp = null;                 
		        while((tmp=br.readLine()) != null) 
		        {                     
		            if (tmp.startsWith("dev_mount"))
		            {
		                // Tabs become spaces and runs of spaces split as one, so that a
		                // "dev_mount <label> <path> ..." line splits with the mount path at index 2.
		                String[] strs = tmp.replaceAll("\t", " ").split(" +");
		                if (strs.length >= 3)
		                {
		                	sdcardRootPath = strs[2];
		                	long availableSize = getAvailableStorage(sdcardRootPath);
		                	if (availableSize > 0)
		                	{
		                		isSDCradExist = true;
		                		return;
		                	}
		                }
		            }
		        }
		        br.close();
		    }
		    catch (FileNotFoundException e) 
		    {
		        e.printStackTrace();
		    }
		    catch (IOException e)
		    {
		        e.printStackTrace();
		    }
		    finally
		    {
		        if (br != null)
		        {
		            try { br.close(); } catch (IOException e) { e.printStackTrace(); }
		        }
		    }
		    
		    try 
		    {
		    	// This can run during static initialisation, where an escaping exception would
		    	// make the class fail to load, so any toast failure is caught.
		    	MethodsUtil.showLongToast("检测到sdcard不正常,部分功能无法正常使用");
			} 
		    catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns free bytes as available blocks times block size. Both are held in longs, so the
	 * product does not overflow int: 1,000,000 blocks of 4096 bytes give 4,096,000,000. Any
	 * failure, such as an invalid path, yields 0.
	 */
	public static long getAvailableStorage(String pPath)
	{
		long availableStorage = 0;
		try
		{
			StatFs stat = new StatFs(pPath);
			long availableBlocks = stat.getAvailableBlocks();
			long blockSize = stat.getBlockSize();
			availableStorage = availableBlocks * blockSize;
			Log.i("ConstantsUtil", "getAvailableStorage:" + availableStorage);
		}
		catch (Exception e)
		{
		}
		return availableStorage;
	}
	
	public static void showDialog(String context)
	{
        // The dialog is built on the application context, not an activity, so its window type is
        // set to a system alert before it is shown.
        AlertDialog.Builder dialog = new AlertDialog.Builder(MyApp.mInstance);
        dialog.setTitle("提示");
        dialog.setMessage(context);
        // 创建dialog
        final AlertDialog alertDialog = dialog.create();
        // 把dialog设置为window的样式
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        alertDialog.show();
	}
	
	public static boolean isSDCradExist() 
	{
		return isSDCradExist;
	}

	public static String getSDCardRootPath() 
	{
		return sdcardRootPath;
	}

	/**
	 * Call this after changing downloadBookRootPath; it rebuilds the download directory from that
	 * root and creates it.
	 */
	public static void resetDownloadBookPath() 
	{
		DOWNLOAD_BOOK_DIR 	= downloadBookRootPath + "/" + MyApp.mInstance.getApplicationInfo().packageName + "/DownloadBook/";
		MethodsUtil.createDir(DOWNLOAD_BOOK_DIR);
	}
}

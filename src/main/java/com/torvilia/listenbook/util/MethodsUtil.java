package com.torvilia.listenbook.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.torvilia.listenbook.R;
import com.torvilia.listenbook.activity.ActivityBookPlayer;
import com.torvilia.listenbook.activity.ActivityFrame;
import com.torvilia.listenbook.activity.ActivityMainTab;
import com.torvilia.listenbook.activity.ActivityRadioPlayer;
import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.download.DownloadManager;
import com.torvilia.listenbook.manager.AsyncImageLoadManager;
import com.torvilia.listenbook.manager.GlobalDataManager;
import com.torvilia.listenbook.model.ModelBook;
import com.torvilia.listenbook.model.ModelTextBook;
import com.torvilia.listenbook.player.PlayService;
import com.torvilia.listenbook.player.PlayerManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * General helpers of the app: toasts, screen size, formatting, image loading into views, going to
 * the player, the play service, the version-auditing checks and the database backup.
 */
public class MethodsUtil {
	private static Handler sMainHandler = new Handler(Looper.getMainLooper());

	public static void showToast(final String text) {
		show(text, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(final String text) {
		show(text, Toast.LENGTH_LONG);
	}

	private static void show(final String text, final int duration) {
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MyApp.mInstance, text, duration).show();
			}
		});
	}

	private static DisplayMetrics getDisplayMetrics() {
		return MyApp.mInstance.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	public static float getScreenDensity() {
		return getDisplayMetrics().density;
	}

	public static int getStatusBarHeight(Activity activity) {
		Resources res = activity.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** Opens the player screen of what is playing: the radio player for radio, else the book player. */
	public static void gotoPlayer(Activity activity) {
		PlayerManager playerManager = PlayerManager.getInstance();
		if (playerManager.getBook() == null || playerManager.getChapter() == null) {
			showToast("当前没有播放内容");
			return;
		}
		Class<?> player = playerManager.getPlayType() == PlayerManager.PlayType.RADIO ? ActivityRadioPlayer.class
				: ActivityBookPlayer.class;
		activity.startActivity(new Intent(activity, player));
	}

	/** Starts the play service unless it runs already. */
	public static void startPlayService() {
		if (PlayService.mInstance == null) {
			MyApp.mInstance.startService(new Intent(MyApp.mInstance, PlayService.class));
		}
	}

	/**
	 * Closes the app: saves the play record and the download queue, stops playback and the play
	 * service, and finishes every open screen.
	 */
	public static void exitApp() {
		PlayerManager.getInstance().saveLastPlayRecordBeforeExitApp();
		DownloadManager.getInstance().saveAllDownloadFileState();
		PlayerManager.getInstance().releasePlayer();
		MyApp.mInstance.stopService(new Intent(MyApp.mInstance, PlayService.class));
		for (ActivityFrame activity : new ArrayList<ActivityFrame>(GlobalDataManager.getInstance().getActivitys())) {
			activity.finish();
		}
		if (ActivityMainTab.mInstance != null) {
			ActivityMainTab.mInstance.finish();
		}
	}

	public static void showExitConfirmDialog(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitApp();
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void hideKeybord(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static boolean checkAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Only Meizu devices have a SmartBar. */
	public static boolean hasSmartBar() {
		return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isSdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * The online value kept for the app's channel (its UMENG_CHANNEL): "true" shows what a
	 * version under audit hides.
	 */
	public static String getUmengChannelValue(Context context) {
		return MobclickAgent.getConfigParams(context, GlobalDataManager.getInstance().getChannelId());
	}

	/** The version under audit is the online value "auditingVersion"; it is this one when they match. */
	public static boolean isCurVersionAuditing(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName.equals(MobclickAgent.getConfigParams(context, "auditingVersion"));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Under audit, and the app's channel does not show the hidden parts. */
	public static boolean isCurVersionChannelAuditing(Context context) {
		return isCurVersionAuditing(context) && !getUmengChannelValue(context).equals("true");
	}

	/** A key that holds a single object instead of an array gets an array of that one object. */
	public static void replaceSingleJSONObjectToJSONArray(JSONObject jsonObject, String key) {
		JSONObject single = jsonObject.optJSONObject(key);
		if (single != null) {
			try {
				jsonObject.put(key, new JSONArray().put(single));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setBookCoverView(ModelBook book, ImageView imageView) {
		setBookCoverView(book, imageView, R.drawable.cover_default1);
	}

	/** Shows the default cover, then the book's cover once it has loaded. */
	public static void setBookCoverView(ModelBook book, ImageView imageView, int defaultResId) {
		imageView.setImageResource(defaultResId);
		loadImage(book.getCoverImage(), imageView, 0, false);
	}

	/** Text books have no cover image. */
	public static void setBookCoverView(ModelTextBook book, ImageView imageView) {
		imageView.setImageResource(R.drawable.cover_default1);
	}

	public static void setImageViewImage(String url, ImageView imageView, int height) {
		loadImage(url, imageView, height, false);
	}

	/** Loads the image even in quick-speed mode. */
	public static void setImageViewImageAllways(String url, ImageView imageView) {
		loadImage(url, imageView, 0, true);
	}

	private static void loadImage(final String url, final ImageView imageView, final int height, boolean always) {
		imageView.setTag(url);
		if (url == null || url.length() == 0) {
			return;
		}
		Bitmap bitmap = AsyncImageLoadManager.getAsyncImageLoader().loadDrawable(url, always,
				new AsyncImageLoadManager.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						if (imageUrl.equals(imageView.getTag())) {
							imageView.setImageBitmap(height > 0 ? BitmapUtil.getFixedHeightBitmap(bitmap, height) : bitmap);
						}
					}
				});
		if (bitmap != null) {
			imageView.setImageBitmap(height > 0 ? BitmapUtil.getFixedHeightBitmap(bitmap, height) : bitmap);
		}
	}

	public static Date getDateByString(String date, String format) {
		try {
			return new SimpleDateFormat(format).parse(date);
		} catch (Exception e) {
			return new Date(0);
		}
	}

	public static String formatTime(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/** "yyyy-MM-dd HH:mm:ss" as how long ago it was: minutes, hours, days, or the date itself. */
	public static String changeTimeString(String time) {
		if (time == null || time.length() == 0) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return time;
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚更新";
		} else if (minutes < 60) {
			return minutes + "分钟前更新";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前更新";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前更新";
		}
		return formatTime(date, "yyyy-MM-dd") + "更新";
	}

	/** Counts of ten thousand and more in 万, with one decimal. */
	public static String formatNumber(int number) {
		if (number < 10000) {
			return String.valueOf(number);
		}
		return String.format("%.1f万", number / 10000.0);
	}

	public static void sortFileByName(List<File> files) {
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return lhs.getName().compareToIgnoreCase(rhs.getName());
			}
		});
	}

	/** Copies the app's database file to the given path; an error reaches the caller. */
	public static boolean backupDatabase(String path) throws IOException {
		File database = MyApp.mInstance.getDatabasePath(MyApp.mInstance.getString(R.string.DatabaseName));
		copyFile(database, new File(path));
		return true;
	}

	public static void copyFile(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * A box blur of the given radius, for the player's background. The bitmap is blurred in place
	 * when it may be reused and is mutable, else a copy is.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1 || bitmap == null) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] out = new int[w * h];
		blurPass(pixels, out, w, h, radius, 1, w);
		blurPass(out, pixels, h, w, radius, w, 1);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Averages each line of len pixels (step apart) over the radius; lines are stride apart. */
	private static void blurPass(int[] in, int[] out, int len, int lines, int radius, int step, int stride) {
		for (int line = 0; line < lines; line++) {
			int base = line * stride;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int p = in[base + k * step];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}

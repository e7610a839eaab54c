/*
 * Gives every job test one BookServer shared by the whole class. Before each test it clears the
 * app's static self-typed singleton fields and the database helper, and it sets up the media
 * player stub and a connected Wi-Fi network. Subclasses drive the main looper through waitFor,
 * which lets posted work and answered requests run until a condition holds or ten seconds pass.
 */
package com.torvilia.listenbook;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import stub.server.BookServer;

/**
 * Base of the job tests: the book service replacement runs, the device is on Wi-Fi, and the
 * app's singletons start afresh for each test, as they do in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static BookServer server;

	/**
	 * Class names relative to the app package whose static singleton fields are cleared before
	 * each test.
	 */
	private static final String[] SINGLETONS = {"app.MyApp", "manager.GlobalDataManager", "util.PreferencesUtil",
			"util.DeviceInfoManager", "util.UtilNetWork", "manager.NetworkManager", "manager.LocalAudioFileManager",
			"manager.FavoriteBooksManager", "manager.AlarmWakeupManager", "manager.AsyncImageLoadManager",
			"manager.TimerCloseManger", "manager.LoginManager", "download.DownloadManager", "player.PlayerManager",
			"player.PlayService", "database.DatabaseHistoryBook", "database.DatabaseLikeBook",
			"activity.ActivityMainTab"};

	@BeforeClass
	public static void startServer() throws Exception {
		server = BookServer.start();
	}

	@Before
	public void freshProcess() throws Exception {
		for (String name : SINGLETONS) {
			Class<?> type = Class.forName("com.torvilia.listenbook." + name);
			for (Field field : type.getDeclaredFields()) {
				// Only a static, non-final field of the class's own type is cleared. MyApp is
				// listed, but the name check keeps its fields untouched.
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
						&& field.getType() == type && !name.equals("app.MyApp")) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		Field helper = Class.forName("i88.utility.sqlite.SQLiteDALBase").getDeclaredField("sHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		// Every media source reports a 60000 ms length and a 10 ms preparation delay, so playback
		// can prepare without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 10));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/** Runs the main looper until the condition holds, as the app's requests come back. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Allows ten seconds of wall time. Each pass advances the looper clock 20 ms, then sleeps
		// 20 ms so request threads can answer. Called with a condition of true, it runs exactly
		// one such step.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}

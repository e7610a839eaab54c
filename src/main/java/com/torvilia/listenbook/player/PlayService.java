package com.torvilia.listenbook.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps playback alive while no screen is open. It takes over the PlayerManager that
 * PlayerManager.getInstance() handed out before it was created, so whatever plays or listens
 * there keeps doing so, and shows the playing notification in the foreground
 * (PlayerManager.showNotification).
 */
public class PlayService extends Service {
	public static PlayService mInstance;
	private PlayerManager mPlayerManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mPlayerManager = PlayerManager.getInstance();
		mInstance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	public PlayerManager getPlayerManager() {
		return mPlayerManager;
	}

	@Override
	public void onDestroy() {
		mPlayerManager.releasePlayer();
		stopForeground(true);
		mInstance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

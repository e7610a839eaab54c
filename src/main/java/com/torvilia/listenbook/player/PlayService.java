package com.torvilia.listenbook.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PlayService extends Service {
	public IBinder onBind(Intent intent) {
		return null;
	}
}

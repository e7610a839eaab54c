package com.belradex.recommendapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallNotiClickReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
	}
}

package com.torvilia.listenbook.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Identifies the device to the book service: a device id, the subscriber id (IMSI) and the
 * phone model.
 */
public class DeviceInfoManager {
	private static DeviceInfoManager mInstance;
	private Context mContext;

	private DeviceInfoManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized DeviceInfoManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DeviceInfoManager(context);
		}
		return mInstance;
	}

	/** The Android id of the device, which stays the same across starts. */
	public String getDeviceID() {
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The subscriber id is not readable without the phone-state permission: none is sent. */
	public String getIMSI() {
		return "";
	}

	public String getPhoneType() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}

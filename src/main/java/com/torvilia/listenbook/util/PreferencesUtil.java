/*
 * Wraps one private preferences file in a singleton that is created on first use. Every getter
 * reads the file directly, and every put writes one key and commits it at once.
 */
package com.torvilia.listenbook.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and small stored values, in one SharedPreferences file. The getters without
 * a default answer false, 0 or the empty string for a key that was never stored.
 */
public class PreferencesUtil {
	private static final String NAME = "listenbook";
	private static PreferencesUtil mInstance;
	private SharedPreferences mPreferences;

	private PreferencesUtil(Context context) {
		// Only the application context is kept, so the singleton does not hold on to the screen or
		// service that first asked for it.
		mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that threads racing on the first call create just one instance; the context
	 * passed on later calls is ignored.
	 */
	public static synchronized PreferencesUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PreferencesUtil(context);
		}
		return mInstance;
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes on the calling thread before it returns, so the value is already stored
		// when the put returns.
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	/**
	 * After a key is removed, the getters return their default for it again; for example,
	 * getInt("playOrder_5", 1) gives 1.
	 */
	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}
}

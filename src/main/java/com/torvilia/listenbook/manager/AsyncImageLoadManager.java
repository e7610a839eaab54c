/*
 * Fetches images by url on three pooled threads and keeps decoded bitmaps in an in-memory cache. A
 * cache hit returns at once. A miss records the callback under the url and starts at most one
 * download per url at a time. The finished bitmap then goes to every callback on that url via the
 * main thread. mLoading and mWaiting change only under the mLoading lock.
 */
package com.torvilia.listenbook.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.torvilia.listenbook.app.MyApp;
import com.torvilia.listenbook.util.PreferencesUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the network in the background and keeps them in memory. In quick-speed mode
 * (the "quickSpeed" setting) nothing is fetched unless the caller asks for it always.
 */
public class AsyncImageLoadManager {
	private static AsyncImageLoadManager mInstance;
	/**
	 * LruCache is not given a sizeOf override, so the 40 counts entries, not bytes.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(40);
	private final Set<String> mLoading = new HashSet<String>();
	/**
	 * Holds the callbacks waiting on each url; it is read under the mLoading lock, and a url's
	 * list is removed together with the url when its download ends.
	 */
	private final Map<String, List<ImageCallback>> mWaiting = new HashMap<String, List<ImageCallback>>();
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	public static synchronized AsyncImageLoadManager getAsyncImageLoader() {
		if (mInstance == null) {
			mInstance = new AsyncImageLoadManager();
		}
		return mInstance;
	}

	/**
	 * Returns the image at once when it is in memory. Otherwise it is fetched, and the callback
	 * gets it on the main thread; null is returned meanwhile.
	 */
	public Bitmap loadDrawable(final String imageUrl, boolean always, final ImageCallback callback) {
		Bitmap cached = mCache.get(imageUrl);
		if (cached != null) {
			return cached;
		}
		// This check runs before any bookkeeping, so in quick-speed mode the callback is never
		// stored and never called.
		if (!always && PreferencesUtil.getInstance(MyApp.mInstance).getBoolean("quickSpeed", false)) {
			return null;
		}
		synchronized (mLoading) {
			// A second request for a url that is already downloading joins that url's list instead
			// of starting another fetch.
			if (!mLoading.add(imageUrl)) {
				mWaiting.get(imageUrl).add(callback);
				return null;
			}
			List<ImageCallback> waiting = new ArrayList<ImageCallback>();
			waiting.add(callback);
			mWaiting.put(imageUrl, waiting);
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(imageUrl);
				final List<ImageCallback> callbacks;
				synchronized (mLoading) {
					mLoading.remove(imageUrl);
					callbacks = mWaiting.remove(imageUrl);
				}
				// On failure the waiting callbacks are dropped without being called; the url has
				// already been cleared, so a later request retries it.
				if (bitmap == null) {
					return;
				}
				mCache.put(imageUrl, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (ImageCallback waitingCallback : callbacks) {
							waitingCallback.imageLoaded(bitmap, imageUrl);
						}
					}
				});
			}
		});
		return null;
	}

	private static Bitmap download(String imageUrl) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(imageUrl).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			InputStream in = connection.getInputStream();
			try {
				// decodeStream gives null for data it cannot decode, which the caller treats like
				// a failed fetch.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

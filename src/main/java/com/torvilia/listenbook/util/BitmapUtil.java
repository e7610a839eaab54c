package com.torvilia.listenbook.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers for the notification's cover.
 */
public class BitmapUtil {

	/** Scales the bitmap to the given height, keeping its proportions. */
	public static Bitmap getFixedHeightBitmap(Bitmap bitmap, int height) {
		if (bitmap == null || bitmap.getHeight() == 0) {
			return bitmap;
		}
		int width = Math.max(1, bitmap.getWidth() * height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}

package com.torvilia.listenbook.util;

/**
 * Text formatting helpers.
 */
public class StringUtil {

	/** Formats a play position in milliseconds as mm:ss, or h:mm:ss from one hour on. */
	public static String formatSongTime(long millis) {
		if (millis < 0) {
			millis = 0;
		}
		long seconds = millis / 1000;
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		seconds = seconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}
}

/*
 * Holds a shared log tag; all four logging methods have empty bodies and produce no output.
 */
package com.torvilia.listenbook.util;

public class LogUtil {

	public static final String TAG = "iTing360";

	public static void writeLog(String str) {
	}

	public static void writeLogToFile(String str) {
	}

	public static void writeLog(String tag, String str) {
	}

	public static void writeLogToFile(String tag, String str) {
	}
}

package com.norratro.utils.android;

import android.util.Log;

/**
 * The app's log: thin wrappers over android.util.Log under the names the code uses.
 */
public final class LogUtil {

	public static final String TAG = "VividRuntime";

	private LogUtil() {
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		debug(msg);
	}

	public static void log(String msg) {
		debug(msg);
	}

	public static void trace(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		info(msg);
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String msg, Throwable t) {
		Log.e(TAG, String.valueOf(msg), t);
	}

	public static void e(String msg) {
		error(msg);
	}

	public static void logError(String msg) {
		error(msg);
	}

	public static void logError(String msg, Throwable t) {
		error(msg, t);
	}

	public static void errorWithException(String msg, Throwable t) {
		error(msg, t);
	}

	public static void debugWithException(String msg, Throwable t) {
		Log.d(TAG, String.valueOf(msg), t);
	}

	public static void debugException(Throwable t) {
		debugWithException("exception", t);
	}

	public static void printException(Throwable t) {
		error("exception", t);
	}
}

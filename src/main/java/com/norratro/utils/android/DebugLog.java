package com.norratro.utils.android;

/**
 * The debug log under its other name; writes through LogUtil.
 */
public final class DebugLog {

	private DebugLog() {
	}

	public static void debug(String msg) {
		LogUtil.debug(msg);
	}

	public static void info(String msg) {
		LogUtil.info(msg);
	}

	public static void error(String msg, Throwable t) {
		LogUtil.error(msg, t);
	}
}

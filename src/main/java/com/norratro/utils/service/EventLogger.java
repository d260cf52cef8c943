package com.norratro.utils.service;

import android.content.Context;

import com.norratro.utils.android.LogUtil;

/**
 * The app's usage events (page and action names), logged. ServiceStats and
 * ServiceUtil are its other names.
 */
public final class EventLogger {

	private static String appId = "";

	private EventLogger() {
	}

	public static void init(Context context) {
	}

	public static synchronized void setAppId(String id) {
		appId = id;
	}

	public static synchronized void logEvent(String event) {
		LogUtil.debug("event " + appId + " " + event);
	}
}

/*
 * Holds the app id, label and current screen name in static fields guarded by the class lock, and
 * sendEvent writes them with the category/action/label triple to the info log. begin sets the
 * screen name. end resets it to empty and drops the stored context, so events logged after end
 * show an empty screen.
 */
package com.norratro.utils.service;

import android.content.Context;

import com.norratro.utils.android.LogUtil;

/**
 * Usage events of the app (category, action, label) for one screen or receiver between begin and
 * end; each event goes to the log with the app id.
 */
public final class ServiceTracker {

	private static Context context;
	private static String appId = "";
	private static String screen = "";
	private static String appLabel = "";

	private ServiceTracker() {
	}

	public static synchronized void begin(String name) {
		screen = name;
	}

	public static synchronized void setContext(Context c) {
		context = c;
	}

	public static synchronized void setAppId(String id) {
		appId = id;
	}

	public static synchronized void setLabel(String l) {
		appLabel = l;
	}

	public static synchronized void sendEvent(String category, String action, String label) {
		LogUtil.info("event app=" + appId + " label=" + appLabel + " screen=" + screen + " " + category + "/" + action + "/" + label);
	}

	/**
	 * name is not compared with the screen begun; any call to end clears it.
	 */
	public static synchronized void end(String name) {
		screen = "";
		context = null;
	}
}

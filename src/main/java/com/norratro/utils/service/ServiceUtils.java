/*
 * Keeps the application context from init in a static field so that isDebugMode can read the app's
 * flags; both methods hold the class lock.
 */
package com.norratro.utils.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The service layer's state in a process: the application context init() was given.
 */
public final class ServiceUtils {

	private static Context appContext;

	private ServiceUtils() {
	}

	public static synchronized void init(Context context) {
		// Storing the application context rather than the given one keeps a short-lived Activity
		// from being held for the whole process.
		appContext = context.getApplicationContext();
	}

	/** Whether the app is a debuggable build (false before init). */
	public static synchronized boolean isDebugMode() {
		return appContext != null && (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}

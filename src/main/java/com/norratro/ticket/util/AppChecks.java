/*
 * Start checks of the loader: whether the game data root is usable, and whether a URL holds the
 * login cookie.
 */
package com.norratro.ticket.util;

import java.io.File;

import android.app.Activity;
import android.content.Context;

/**
 * The loader's start checks.
 */
public final class AppChecks {

	private AppChecks() {
	}

	/** The root directory can be made and written. */
	public static boolean checkEnvironment(Activity activity, Context context) {
		File root = new File(getRootDirectory(context));
		// A missing root that mkdirs cannot create gives false without asking canWrite.
		return (root.isDirectory() || root.mkdirs()) && root.canWrite();
	}

	public static String getRootDirectory(Context context) {
		return com.norratro.ticket.storage.AppChecks.getRootDir(context);
	}

	public static boolean hasCookie(Context context, String url) {
		return com.norratro.ticket.common.AppChecks.isAppInstalled(context, url);
	}
}

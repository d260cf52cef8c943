/*
 * Static helpers for storage paths and the login check; the directory calls delegate to
 * storage.AppChecks and the login check reads the cookie store through CookieUtil.
 */
package com.norratro.ticket.common;

import java.io.File;

import android.content.Context;
import android.os.Environment;

/**
 * Storage checks of the ticket screens.
 */
public final class AppChecks {

	private AppChecks() {
	}

	/** True when external storage is mounted for writing. */
	public static boolean isSdCardAvailable(Object unused, Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The app's cache directory on external storage (else internal), ending with a separator. */
	public static String getCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		// getExternalCacheDir gives null when external storage is unavailable, so the internal
		// cache serves instead; the trailing separator lets callers append a file name.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/** The old shared root on external storage. */
	public static String getRootDir() {
		return com.norratro.ticket.storage.AppChecks.getStorageDir();
	}

	/** The root directory the game data is installed under. */
	public static String getAppRootDir(Context context) {
		return com.norratro.ticket.storage.AppChecks.getRootDir(context);
	}

	/** Logged in: the platform's login cookie is held for cookieUrl. */
	public static boolean isAppInstalled(Context context, String cookieUrl) {
		String cookies = com.norratro.utils.service.CookieUtil.getCookie(cookieUrl);
		if (cookies != null) {
			for (String name : com.norratro.config.PlatformConfig.getInstance().getCookieNames()) {
				// Example: cookies "a=1; sid=2" become ";a=1;sid=2", which contains ";sid="; the
				// leading semicolon lets the first cookie match, while xsid never matches sid.
				if ((";" + cookies.replace(" ", "")).contains(";" + name + "=")) {
					return true;
				}
			}
		}
		return false;
	}
}

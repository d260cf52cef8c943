/*
 * Static set-up helpers: initialize hands the context to EventLogger.init, and replaceLocale fills
 * a URL template with the language of the current configuration.
 */
package com.norratro.utils.service;

import android.content.Context;

/**
 * Set-up of the services' helpers (EventLogger).
 */
public final class ServiceUtil {

	private ServiceUtil() {
	}

	public static void initialize(Context context) {
		EventLogger.init(context);
	}

	/** The URL with %locale% replaced by the device's language. */
	public static String replaceLocale(Context context, String url) {
		// Every occurrence is replaced; "p/%locale%/q" under a Japanese locale gives "p/ja/q".
		return url.replace("%locale%", context.getResources().getConfiguration().locale.getLanguage());
	}
}

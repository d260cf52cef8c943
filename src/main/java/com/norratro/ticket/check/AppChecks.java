/*
 * Checks for the push registration: checkSdCard asks whether external storage is mounted writable,
 * and isLoggedIn looks for the platform's login cookie on the base URL, both through
 * common.AppChecks.
 */
package com.norratro.ticket.check;

import android.app.Activity;
import android.content.Context;

/**
 * The push registration's checks.
 */
public final class AppChecks {

	private AppChecks() {
	}

	public static boolean checkSdCard(Activity activity, Context context) {
		return com.norratro.ticket.common.AppChecks.isSdCardAvailable(activity, context);
	}

	public static boolean isLoggedIn(Context context) {
		return com.norratro.ticket.common.AppChecks.isAppInstalled(context,
				com.norratro.config.PlatformConfig.getInstance().getBaseUrl());
	}
}

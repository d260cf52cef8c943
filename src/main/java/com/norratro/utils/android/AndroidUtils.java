package com.norratro.utils.android;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small Android queries the app makes.
 */
public final class AndroidUtils {

	private AndroidUtils() {
	}

	/** Whether the package holds the permission. */
	public static boolean hasPermission(Context context, String packageName, String permission) {
		return context.getPackageManager().checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
	}
}

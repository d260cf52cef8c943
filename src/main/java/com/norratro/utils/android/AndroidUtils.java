package com.norratro.utils.android;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small Android helpers.
 */
public final class AndroidUtils {

	private AndroidUtils() {
	}

	/** Whether the package holds the permission. */
	public static boolean hasPermission(Context context, String packageName, String permission) {
		return context.getPackageManager().checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
	}

	/** Whether the package is installed. */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}

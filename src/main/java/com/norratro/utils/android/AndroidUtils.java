package com.norratro.utils.android;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small Android helpers.
 */
public final class AndroidUtils {

	public static final String ASSET_PREFIX = "file:///android_asset/";

	private AndroidUtils() {
	}

	/** The asset name a path under file:///android_asset/ stands for, else null. */
	public static String getAssetBaseName(String path) {
		if (path != null && path.startsWith(ASSET_PREFIX)) {
			return path.substring(ASSET_PREFIX.length());
		}
		return null;
	}

	/** Whether the package holds the permission. */
	public static boolean hasPermission(Context context, String packageName, String permission) {
		return context.getPackageManager().checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
	}
}

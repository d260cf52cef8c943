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

	/** How games are launched: 2 when each game is an app of its own, started through the scheme. */
	public static int getLaunchMode(android.content.Context context, Object unused) {
		return Integer.parseInt(com.norratro.config.GgeeConfig.getInstance().getValue("launch_mode", "1"));
	}

	/** The package name of a game app without its app id: this package's name up to its own app id. */
	public static String getAppIdPrefix(android.content.Context context) {
		String name = context.getPackageName();
		return name.substring(0, name.lastIndexOf('_') + 1);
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

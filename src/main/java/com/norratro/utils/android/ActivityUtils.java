/*
 * Reads the app's icon and launcher activity from its ApplicationInfo and launch intent; the other
 * methods are aliases of these two.
 */
package com.norratro.utils.android;

import android.content.Context;
import android.content.Intent;

/**
 * The app's own activities and icon, as the package manager has them.
 */
public final class ActivityUtils {

	private ActivityUtils() {
	}

	/** The app's icon. */
	public static int getIconId(Context context) {
		// ApplicationInfo.icon is the resource id of the manifest's icon.
		return context.getApplicationInfo().icon;
	}

	/** The class name of the app's MAIN/LAUNCHER activity, or null. */
	public static String getLauncherClassName(Context context) {
		// getLaunchIntentForPackage returns null when the package has no launcher activity, and
		// then null is returned here.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return intent != null && intent.getComponent() != null ? intent.getComponent().getClassName() : null;
	}

	/** The activity that takes the C2DM extras (c2dm_type, c2dm_data): the launcher activity. */
	public static String getActivityClassName(Context context) {
		return getLauncherClassName(context);
	}

	/** The app's icon, 0 if it has none. */
	public static int getNotificationIconId(Context context) {
		return getIconId(context);
	}
}

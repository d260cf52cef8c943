/*
 * Package and hashing helpers: the game apps' shared prefix is this package name with its app id
 * cut off the end, hex MD5 hashes of names make action suffixes, installed packages are filtered
 * by that prefix, and the launch mode comes from GgeeConfig.
 */
package com.norratro.utils.android;

import java.security.MessageDigest;
import java.util.ArrayList;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norratro.vividruntime.gg_1403.R;

/**
 * Small Android queries the app makes. The games of the platform are apps of their own whose
 * package names are one prefix followed by the game's app id (e.g. com.norratro.vividruntime.gg_1403).
 */
public final class AndroidUtils {

	private AndroidUtils() {
	}

	public static final String ASSET_PREFIX = "file:///android_asset/";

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

	/** Whether the package is installed. */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			// NameNotFoundException is how a missing package shows, so it becomes false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The package name the platform's game apps share: this package's name without its app id. */
	public static String getAppPrefix(Context context) {
		String name = context.getPackageName();
		String appId = context.getString(R.string.ggee_AppId);
		// Example: package x.y.app7 with app id app7 gives x.y.; if the name does not end with the
		// app id, the whole name comes back.
		return name.endsWith(appId) ? name.substring(0, name.length() - appId.length()) : name;
	}

	/** The same name for all the platform's game apps (see getAppPrefix). */
	public static String getPackageName(Context context) {
		return getAppPrefix(context);
	}

	/** The hex MD5 digest of the text. */
	public static String hash(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			// Each byte masked with 0xff prints as two lowercase hex digits, so the MD5 text is
			// always 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The checked exceptions of getBytes and getInstance are rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/** This app's suffix of the actions other game apps address it by: hash(getPackageName + app id). */
	public static String getAppSuffix(Context context) {
		// Example: prefix x.y. and app id app7 hash x.y.app7, which is the full package name
		// whenever the prefix was cut.
		return hash(getPackageName(context) + context.getString(R.string.ggee_AppId));
	}

	/** This app's suffix of its own actions: hash of its package name. */
	public static String getActionSuffix(Context context) {
		return hash(context.getPackageName());
	}

	/** The installed ticket (game) apps of the platform: com.norratro.avatar and the prefix's packages. */
	public static ArrayList<String> getTicketPackages(Context context) {
		String prefix = getAppPrefix(context);
		ArrayList<String> list = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// This app's own name starts with its prefix, so it is always in the list.
			if (info.packageName.startsWith(prefix) || info.packageName.equals("com.norratro.avatar")) {
				list.add(info.packageName);
			}
		}
		return list;
	}

	/** How games are launched: 2 when each game is an app of its own, started through the scheme. */
	public static int getLaunchMode(android.content.Context context, Object unused) {
		// The config value must be integer text; otherwise parseInt throws NumberFormatException.
		return Integer.parseInt(com.norratro.config.GgeeConfig.getInstance().getValue("launch_mode", "1"));
	}

	/** The package name of a game app without its app id: this package's name up to its own app id. */
	public static String getAppIdPrefix(android.content.Context context) {
		return getAppPrefix(context);
	}

}

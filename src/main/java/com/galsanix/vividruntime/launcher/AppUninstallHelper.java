package com.galsanix.vividruntime.launcher;

import java.io.File;

import android.content.Context;

import com.norratro.ticket.storage.AppChecks;
import com.norratro.utils.XmlUtil;

/**
 * The installed game data: <dir>/<appId>/config.xml, and the registry of the version that
 * DownloadService installed (preferences "ggee_installed").
 */
public final class AppUninstallHelper {

	static final String REGISTRY = "ggee_installed";

	private AppUninstallHelper() {
	}

	public static boolean isInstalledAt(Context context, String appId, String dir) {
		return new File(dir + "/" + appId + "/config.xml").isFile();
	}

	/** Installed at the root or at the old shared directory. */
	public static boolean isInstalled(Context context, String appId) {
		return isInstalledAt(context, appId, AppChecks.getRootDir(context)) || isInstalledAt(context, appId, AppChecks.getStorageDir());
	}

	/** The config.xml under dir states the version DownloadService registered. */
	public static boolean isVersionMatch(Context context, String appId, String dir) {
		String code = read(dir, appId).versionCode;
		return code != null && code.equals(context.getSharedPreferences(REGISTRY, Context.MODE_PRIVATE).getString(appId, null));
	}

	static void register(Context context, String appId, String versionCode) {
		context.getSharedPreferences(REGISTRY, Context.MODE_PRIVATE).edit().putString(appId, versionCode).commit();
	}

	public static AppInfo getAppInfo(Context context, String appId) {
		return getInstalledAppInfo(context, appId);
	}

	public static InstalledAppInfo getInstalledAppInfo(Context context, String appId) {
		return read(AppChecks.getRootDir(context), appId);
	}

	public static AppInfo getVersionInfo(Context context, String appId) {
		return getInstalledAppInfo(context, appId);
	}

	private static InstalledAppInfo read(String dir, String appId) {
		String config = dir + "/" + appId + "/config.xml";
		InstalledAppInfo info = new InstalledAppInfo();
		info.appName = XmlUtil.getAttribute(config, "application", "name");
		info.appUrl = XmlUtil.getAttribute(config, "application", "url");
		info.versionCode = XmlUtil.getAttribute(config, "application", "versioncode");
		info.buildNo = info.versionCode;
		return info;
	}
}

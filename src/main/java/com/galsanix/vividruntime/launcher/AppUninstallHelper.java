package com.galsanix.vividruntime.launcher;

import java.io.File;

import android.content.Context;

import com.norratro.utils.android.LogUtil;
import com.norratro.ticket.storage.AppChecks;
import com.norratro.utils.XmlUtil;
import com.norratro.vividruntime.gg_1403.R;

/**
 * The installed game data of the apps: the data of an app lives in its own directory under
 * the root directory (&lt;root&gt;/&lt;appId&gt;/).
 */
public class AppUninstallHelper {

	/** This app's own app id. */
	public static String getAppId(Context context) {
		return context.getString(R.string.ggee_AppId);
	}

	/** Removes the installed game data of the app, so that it counts as not installed. */
	public static void removeAppData(Context context, String appId) {
		String base = AppConfig.getInstance().getBasePath();
		if (appId == null || appId.length() == 0 || base.length() == 0) {
			return;
		}
		File dir = new File(base + appId);
		LogUtil.info("removeAppData " + dir + " " + delete(dir));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/** The registry of the version that DownloadService installed (preferences "ggee_installed"). */
	static final String REGISTRY = "ggee_installed";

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

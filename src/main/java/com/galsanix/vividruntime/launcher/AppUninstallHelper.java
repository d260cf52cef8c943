package com.galsanix.vividruntime.launcher;

import java.io.File;

import android.content.Context;

import com.norratro.utils.android.LogUtil;

/**
 * The installed game data of the apps: the data of an app lives in its own directory under
 * the root directory (&lt;root&gt;/&lt;appId&gt;/).
 */
public class AppUninstallHelper {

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
}

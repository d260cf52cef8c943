/*
 * Builds the game data's paths: root and apk dir are the same ggee folder in the app's private
 * files directory, the storage dir is a ggee folder on external storage, and removeDir deletes a
 * tree.
 */
package com.norratro.ticket.storage;

import java.io.File;

import android.content.Context;
import android.os.Environment;

/**
 * Where the game data lives: the app's own directory (the root), and the shared directory on
 * external storage that older versions used.
 */
public final class AppChecks {

	private AppChecks() {
	}

	public static String getRootDir(Context context) {
		return getApkDir(context);
	}

	public static String getApkDir(Context context) {
		return new File(context.getFilesDir(), "ggee").getAbsolutePath();
	}

	public static String getStorageDir() {
		return new File(Environment.getExternalStorageDirectory(), "ggee").getAbsolutePath();
	}

	public static void removeDir(String dir) {
		com.norratro.utils.FileUtils.deleteRecursive(new File(dir));
	}
}

package com.norratro.ticket.common;

import java.io.File;

import android.content.Context;
import android.os.Environment;

/**
 * Storage checks of the ticket screens.
 */
public final class AppChecks {

	private AppChecks() {
	}

	/** True when external storage is mounted for writing. */
	public static boolean isSdCardAvailable(Object unused, Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The app's cache directory on external storage (else internal), ending with a separator. */
	public static String getCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath() + File.separator;
	}
}

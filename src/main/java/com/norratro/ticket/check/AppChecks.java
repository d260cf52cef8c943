package com.norratro.ticket.check;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.norratro.api.ServerConfig;
import com.norratro.utils.service.CookieUtil;

/**
 * Checks before the loader's jobs: the SD card and the platform login.
 */
public final class AppChecks {

	private AppChecks() {
	}

	/** Whether the external storage (SD card) is mounted. */
	public static boolean checkSdCard(Activity activity, Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Whether the user is logged in: the platform's cookies are held. */
	public static boolean isLoggedIn(Context context) {
		return CookieUtil.getCookie(ServerConfig.getInstance().getServerUrl()) != null;
	}
}

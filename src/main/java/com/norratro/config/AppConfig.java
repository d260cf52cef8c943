/*
 * Reads push settings through GgeeConfig, where a missing sender_account yields "".
 */
package com.norratro.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The push settings: the sender account (setting "sender_account") and whether this is a test
 * build.
 */
public class AppConfig {

	private static final AppConfig instance = new AppConfig();

	public static AppConfig getInstance() {
		return instance;
	}

	public String getSenderAccount() {
		return GgeeConfig.getInstance().getValue("sender_account", "");
	}

	/** A debuggable build. */
	public static boolean isTestEnvironment(Context context) {
		// Tests the FLAG_DEBUGGABLE bit in the running application's flags, so it needs only a
		// context and not the singleton.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}

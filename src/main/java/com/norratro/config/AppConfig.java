package com.norratro.config;

import java.io.InputStream;
import java.util.Properties;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.norratro.utils.android.LogUtil;

/**
 * The app's own settings, read once from app.properties next to this class: the C2DM sender
 * account (setting "c2dm.sender"). A debuggable build is the test environment.
 */
public class AppConfig {

	private static final AppConfig instance = new AppConfig();

	private final Properties settings = new Properties();

	protected AppConfig() {
		try {
			InputStream in = AppConfig.class.getResourceAsStream("app.properties");
			if (in != null) {
				try {
					settings.load(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			LogUtil.error("AppConfig load error", e);
		}
	}

	public static AppConfig getInstance() {
		return instance;
	}

	/** The account the push server sends this app's messages as. */
	public String getSenderAccount() {
		return settings.getProperty("c2dm.sender", "");
	}

	/** Whether the app runs as a test (debuggable) build. */
	public static boolean isTestEnvironment(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}

package com.norratro.config;

import java.io.InputStream;
import java.util.Properties;

import com.norratro.utils.android.LogUtil;

/**
 * The platform's settings, read once from ggee.properties next to this class.
 */
public class GgeeConfig {

	private static final GgeeConfig instance = new GgeeConfig();

	private final Properties settings = new Properties();

	protected GgeeConfig() {
		try {
			InputStream in = GgeeConfig.class.getResourceAsStream("ggee.properties");
			if (in != null) {
				try {
					settings.load(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			LogUtil.error("GgeeConfig load error", e);
		}
	}

	public static GgeeConfig getInstance() {
		return instance;
	}

	/** Whether an APK handed out with the game data may be installed ("ggee_apk:" launches). */
	public boolean isApkInstallEnabled() {
		return Boolean.parseBoolean(settings.getProperty("apk_install_enabled", "false"));
	}

	/** The platform mode; the social screen uses its other layout for modes other than 0 and 1. */
	public int getMode() {
		return Integer.parseInt(settings.getProperty("mode", "0"));
	}

	/** The URL scheme that launches an installed game ("scheme://launch/appid/"). */
	public String getScheme() {
		return settings.getProperty("scheme", "ggee");
	}

	/** The market page of a package, without the package name. */
	public String getMarketUrl() {
		return settings.getProperty("market_url", "market://details?id=");
	}

	/** A setting of ggee.properties. */
	public String getValue(String key, String defaultValue) {
		return settings.getProperty(key, defaultValue);
	}
}

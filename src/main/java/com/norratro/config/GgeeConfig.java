package com.norratro.config;

import java.io.InputStream;
import java.util.Properties;

import com.norratro.api.ServerConfig;
import com.norratro.utils.android.LogUtil;

/**
 * The platform's settings, read once from ggee.properties next to this class. The server URLs come
 * from ServerConfig (the server.url setting).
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

	/** The platform's API base URL, ending with "/". */
	public String getBaseUrl() {
		return ServerConfig.getInstance().getServerUrl();
	}

	public String getApiUrl() {
		return getBaseUrl();
	}

	/** Where the game data's update check is posted. */
	public String getUpdateCheckUrl() {
		return getBaseUrl() + "api/ticket/application.updateCheck";
	}

	public String getLaunchScheme() {
		return getScheme();
	}

	/** Whether the update check also asks about the APK. */
	public boolean isApkCheckEnabled() {
		return Boolean.parseBoolean(getValue("apk_check", "true"));
	}

	/** Whether the download dialog offers Cancel. */
	public boolean isDownloadCancelable() {
		return Boolean.parseBoolean(getValue("download_cancelable", "true"));
	}

	/** Whether the trial flag is kept. */
	public boolean isEnabled() {
		return Boolean.parseBoolean(getValue("trial", "true"));
	}

	/** The final version offers no large download over mobile data. */
	public boolean isFinalVersion() {
		return Boolean.parseBoolean(getValue("final_version", "false"));
	}

	/** Whether installed game data is downloaded again ("roupdate") at each start. */
	public boolean needsRoUpdate() {
		return Boolean.parseBoolean(getValue("ro_update", "false"));
	}
}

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
}

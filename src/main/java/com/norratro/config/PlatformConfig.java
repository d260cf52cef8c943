/*
 * Supplies the ticket loader's settings. URLs come from the api ServerConfig, and other values
 * come from GgeeConfig with per-key defaults chosen in getValue. The app id is set by the loader
 * and is "" until then.
 */
package com.norratro.config;

import com.norratro.api.ServerConfig;

/**
 * The ticket loader's platform settings: pages and cookies at the server.url setting, the app id
 * the loader sets, the market and the menu layout. Values come from GgeeConfig's settings.
 */
public class PlatformConfig {

	private static final PlatformConfig instance = new PlatformConfig();

	private String appId = "";

	public static PlatformConfig getInstance() {
		return instance;
	}

	public String getBaseUrl() {
		return ServerConfig.getInstance().getServerUrl();
	}

	/** The login cookies the loader carries onto its cookie URL. */
	public String[] getCookieNames() {
		// Splits on commas without trimming, so "login,sid" gives two names and "a, b" keeps the
		// leading space in " b".
		return getValue("cookie_names").split(",");
	}

	/** The game's page, handed to the Launcher. */
	public String getGameUrl(String packageName, String appId) {
		// For example, getGameUrl("pkg", "42") gives the base URL plus "game/42/?package=pkg".
		return getBaseUrl() + "game/" + appId + "/?package=" + packageName;
	}

	/** 0 and 1: the outer menu layout; other values: the game menu layout. */
	public int getLayoutType() {
		// A layout_type that is present but empty or non-numeric throws NumberFormatException; the
		// "2" default applies only when the key is absent.
		return Integer.parseInt(getValue("layout_type"));
	}

	public String getMarketName() {
		return getValue("market_name");
	}

	public String getPlatformPackage() {
		return getValue("platform_package");
	}

	public String getValue(String key) {
		// Each known key has its own default; any other key defaults to "".
		String defaultValue = key.equals("cookie_names") ? "login" : key.equals("layout_type") ? "2"
				: key.equals("market_name") ? "Google Play" : key.equals("platform_package") ? "com.norratro.avatar" : "";
		return GgeeConfig.getInstance().getValue(key, defaultValue);
	}

	/**
	 * Synchronized, like getAppId, so a value set on one thread is visible to readers on another.
	 */
	public synchronized void setAppId(String appId) {
		this.appId = appId;
	}

	public synchronized String getAppId() {
		return appId;
	}
}

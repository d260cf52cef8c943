package com.norratro.config;

import java.io.InputStream;
import java.util.Properties;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.norratro.api.ServerConfig;
import com.norratro.utils.android.LogUtil;
import com.norratro.vividruntime.gg_1403.R;

/**
 * The platform's settings, read once from ggee.properties next to this class. Whether this build is
 * a market build comes from the resource ggee_market_build; a market build sends updates to the
 * market's details page.
 */
public class GgeeConfig {

	private static final GgeeConfig instance = new GgeeConfig();
	private static final Market market = new Market();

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

	public String getAppId() {
		return AppConfig.getInstance().getAppId();
	}

	/** PayPal payments are not offered (the PayPal SDK is not in the app). */
	public boolean isPayPalEnabled() {
		return false;
	}

	/** The intent that starts the game of the given app id through its ggee: link. */
	public Intent createLaunchIntent(String appId) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("ggee://" + appId));
	}

	/** Whether this build is distributed through a market (else as an APK download). */
	public static boolean isMarketBuild(Context context) {
		return context.getResources().getBoolean(R.bool.ggee_market_build);
	}

	public static boolean isMarketEnabled(Context context) {
		return isMarketBuild(context);
	}

	public static Market getMarket() {
		return market;
	}

	public static Market getMarketInfo() {
		return market;
	}

	/** The market's links, under the names the callers use. */
	public static class Market {

		public String getDetailsUrl() {
			return getInstance().getMarketUrl();
		}

		public String getAppUrlPrefix() {
			return getDetailsUrl();
		}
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

	/** The platform's login page, whose cookie is the user's session. */
	public String getLoginUrl() {
		return com.norratro.api.ServerConfig.getInstance().getServerUrl();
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

package com.norratro.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.norratro.vividruntime.gg_1403.R;

/**
 * The platform settings of the running game. Whether this build is a market build comes from the
 * resource ggee_market_build; a market build sends updates to the market's details page.
 */
public class GgeeConfig {

	private static final GgeeConfig instance = new GgeeConfig();
	private static final Market market = new Market();

	protected GgeeConfig() {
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

	/** The prefix of a market page: the package name follows it. */
	public String getMarketUrl() {
		return "market://details?id=";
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
}

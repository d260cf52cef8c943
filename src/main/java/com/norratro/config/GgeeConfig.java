package com.norratro.config;

import android.content.Context;

import com.norratro.vividruntime.gg_1403.R;

/**
 * The platform's settings. Whether this build is a market build comes from the resource
 * ggee_market_build; a market build sends updates to the market's details page.
 */
public class GgeeConfig {

	private static final GgeeConfig instance = new GgeeConfig();
	private static final Market market = new Market();

	public static GgeeConfig getInstance() {
		return instance;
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

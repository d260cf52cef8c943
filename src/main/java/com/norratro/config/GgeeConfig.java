package com.norratro.config;

import android.content.Intent;
import android.net.Uri;

import com.galsanix.vividruntime.launcher.AppConfig;

/**
 * The platform settings of the running game.
 */
public class GgeeConfig {

	private static final GgeeConfig instance = new GgeeConfig();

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
}

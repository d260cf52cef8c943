package com.norratro.config;

/**
 * Where the purchase and social pages are: the platform's server (the setting read by the server
 * config), for every environment id the code passes.
 */
public class PurchaseConfig {

	private static final PurchaseConfig instance = new PurchaseConfig();

	public static PurchaseConfig getInstance() {
		return instance;
	}

	/** The base URL of the pages, ending with "/". */
	public String getBaseUrl(int environmentId) {
		return com.norratro.api.ServerConfig.getInstance().getServerUrl();
	}
}

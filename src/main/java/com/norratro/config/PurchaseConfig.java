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

	/** What the runtime licence check is asked about: this app's id on the platform. */
	public String getPurchaseInfo() {
		return PlatformConfig.getInstance().getAppId();
	}

	/** The post keys of the menu pages (1: application id, 2: platform package). */
	public String getValue(int key) {
		return key == 1 ? "applicationId" : "platformPackage";
	}
}

/*
 * Maps every purchase URL onto the single configured server. The environment id is ignored
 * everywhere, so getUrl, getServerUrl and getBaseUrl all return the server.url base ending with
 * "/", and the page getters append fixed paths to it. The support, inquiry and general addresses
 * are one constant.
 */
package com.norratro.config;

import com.norratro.api.ServerConfig;

/**
 * Where the purchase API and pages are: the platform's server (the setting read by the server
 * config), for every environment id the code passes; and the support address.
 */
public class PurchaseConfig {

	private static final PurchaseConfig instance = new PurchaseConfig();

	public static PurchaseConfig getInstance() {
		return instance;
	}

	/** The base URL of the item/coin API, ending with "/". */
	public String getUrl(int environmentId) {
		// The game server URL from the api ServerConfig; environmentId has no effect on it.
		return ServerConfig.getInstance().getGameServerUrl(environmentId);
	}

	/** The base URL of the purchase pages, ending with "/". */
	public String getServerUrl(int environmentId) {
		return getUrl(environmentId);
	}

	/** The page the payment error messages link to. */
	public String getPaymentErrorUrl() {
		// Environment 2 is passed but ignored; the result is the base plus
		// "game/1.0.0/view/coin/paymentError.html".
		return getServerUrl(2) + "game/1.0.0/view/coin/paymentError.html";
	}

	/** The address that inquiries and error reports are mailed to. */
	public String getSupportMailAddress() {
		return "support@localhost";
	}

	public String getInquiryMailAddress() {
		return getSupportMailAddress();
	}

	public String getSupportAddress() {
		return getSupportMailAddress();
	}

	/** The base URL of the pages, ending with "/". */
	public String getBaseUrl(int environmentId) {
		return ServerConfig.getInstance().getServerUrl();
	}

	/** The social service's pages of the environment, where the purchase pages return to. */
	public String getServiceUrl(int environmentId) {
		// Any id gives the base plus "jacket/1.0.0/view/".
		return getBaseUrl(environmentId) + "jacket/1.0.0/view/";
	}

	/** What the runtime licence check is asked about: this app's id on the platform. */
	public String getPurchaseInfo() {
		// Empty until the loader calls PlatformConfig.setAppId.
		return PlatformConfig.getInstance().getAppId();
	}

	/** The post keys of the menu pages (1: application id, 2: platform package). */
	public String getValue(int key) {
		// Only 1 maps to "applicationId"; every other key, including 0 and 2, gives
		// "platformPackage".
		return key == 1 ? "applicationId" : "platformPackage";
	}
}

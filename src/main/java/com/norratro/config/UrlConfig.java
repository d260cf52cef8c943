/*
 * Builds the social top page URL as the server base plus "jacket/1.0.0/view/top.html".
 */
package com.norratro.config;

/**
 * The URLs of the platform's pages.
 */
public final class UrlConfig {

	private UrlConfig() {
	}

	/** The social ("jacket") top page. */
	public static String getJacketUrl() {
		return PurchaseConfig.getInstance().getBaseUrl(2) + "jacket/1.0.0/view/top.html";
	}
}

/*
 * Gathers the platform URLs in one class by delegating: the base and user number URLs come from
 * UserApi, and the navigation target is the social top page from UrlConfig.
 */
package com.norratro.common;

import com.norratro.api.UserApi;
import com.norratro.config.UrlConfig;

/**
 * The platform URLs MyGgee uses: the user API (user number) and the social page to navigate to.
 */
public final class ServiceUrls {

	private ServiceUrls() {
	}

	public static String getBaseUrl() {
		return UserApi.getBaseUrl();
	}

	public static String getUserNumberUrl() {
		return UserApi.getUserNoUrl();
	}

	public static String getNavigateUrl() {
		return UrlConfig.getJacketUrl();
	}
}

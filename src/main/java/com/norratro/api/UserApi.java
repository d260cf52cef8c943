/*
 * Builds user API URLs on the app server as the base URL plus "app/1.0.0/api/" plus the method
 * name, for example ending in "app/1.0.0/api/user.getUserNo".
 */
package com.norratro.api;

/**
 * The URLs of the platform's user API.
 */
public final class UserApi {

	private UserApi() {
	}

	public static String getBaseUrl() {
		return ServerConfig.getInstance().getAppServerUrl(2) + "app/1.0.0/api/";
	}

	/** Answers {"stat":"ok","userNo":...} for the session's user. */
	public static String getUserNoUrl() {
		return getBaseUrl() + "user.getUserNo";
	}
}

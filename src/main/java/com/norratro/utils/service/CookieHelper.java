package com.norratro.utils.service;

/**
 * CookieUtil under the name MyGgee calls: gives url the platform's login cookies of cookieUrl.
 */
public final class CookieHelper {

	private CookieHelper() {
	}

	public static void setCookie(String url, String cookieUrl) {
		CookieUtil.syncCookie(url, cookieUrl);
	}
}

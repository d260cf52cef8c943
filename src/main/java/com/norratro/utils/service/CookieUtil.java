package com.norratro.utils.service;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Cookies shared by the web views and HttpService, kept in the WebView's CookieManager.
 */
public final class CookieUtil {

	private CookieUtil() {
	}

	/** Gives url the cookies held for cookieUrl (the platform's login cookies). */
	public static void syncCookie(String url, String cookieUrl) {
		String cookies = getCookie(cookieUrl);
		if (cookies == null || url == null) {
			return;
		}
		for (String cookie : cookies.split(";")) {
			if (cookie.trim().length() > 0) {
				setCookie(url, cookie.trim());
			}
		}
	}

	/** Stores one "name=value[; attributes]" cookie for url. */
	public static void setCookie(String url, String cookie) {
		CookieManager manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		manager.setCookie(url, cookie);
		manager.flush();
	}

	/** The "name=value; ..." cookies to send to url, or null. */
	public static String getCookie(String url) {
		return url == null ? null : CookieManager.getInstance().getCookie(url);
	}

	/**
	 * The platform's session cookie held for url as "name=value" (the first cookie), or null when
	 * there is none. sync writes the cookie store first; trim drops the spaces around the pair.
	 */
	public static String getSessionKey(Context context, String url, boolean sync, boolean trim) {
		if (sync) {
			CookieManager.getInstance().flush();
		}
		String cookies = getCookie(url);
		if (cookies == null || cookies.length() == 0) {
			return null;
		}
		String first = cookies.split(";")[0];
		return trim ? first.trim() : first;
	}

	public static void init(android.content.Context context) {
		CookieManager.getInstance().setAcceptCookie(true);
	}

	/** Copies the named cookie held for the platform's base URL onto url. */
	public static void copyCookie(String url, String name) {
		String cookies = getCookie(com.norratro.config.PlatformConfig.getInstance().getBaseUrl());
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				if (cookie.trim().startsWith(name + "=")) {
					setCookie(url, cookie.trim());
				}
			}
		}
	}

	/** Makes the cookies kept for url available to the web views again. */
	public static void restoreCookies(android.content.Context context, String url) {
		init(context);
		CookieManager.getInstance().flush();
	}
}

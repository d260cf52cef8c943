package com.norratro.utils.service;

import android.content.Context;

/**
 * Holds the key the app's info requests carry.
 */
public final class InfoManager {

	private static String key = "";

	private InfoManager() {
	}

	public static void init(Context context) {
	}

	public static synchronized void setKey(Context context, String k) {
		key = k;
	}

	public static synchronized String getKey() {
		return key;
	}
}

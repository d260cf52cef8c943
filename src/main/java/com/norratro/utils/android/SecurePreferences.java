package com.norratro.utils.android;

import android.content.Context;

/**
 * Push settings in a private store.
 */
public final class SecurePreferences {

	private SecurePreferences() {
	}

	public static void put(Context context, String key, String value, String store) {
		PrefsHelper.putString(context, key, value, store);
	}

	/** The value, or "" when unset. */
	public static String get(Context context, String key, String store) {
		return PrefsHelper.getString(context, key, store);
	}
}

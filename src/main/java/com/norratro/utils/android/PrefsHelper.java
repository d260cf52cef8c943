package com.norratro.utils.android;

import android.content.Context;

/**
 * String preferences in the named store (a SharedPreferences file).
 */
public final class PrefsHelper {

	/** The store the ticket loader's values live in. */
	public static final String STORE = "PREFS_KEY_PLACEHOLDER";

	private PrefsHelper() {
	}

	/** The value, or "" when unset. */
	public static String getString(Context context, String key, String store) {
		return context.getSharedPreferences(store, Context.MODE_MULTI_PROCESS).getString(key, "");
	}

	public static void putString(Context context, String key, String value, String store) {
		context.getSharedPreferences(store, Context.MODE_MULTI_PROCESS).edit().putString(key, value).commit();
	}

	public static void clearAll(Context context) {
		context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().clear().commit();
	}
}

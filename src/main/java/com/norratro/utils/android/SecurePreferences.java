package com.norratro.utils.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's private preferences file named store, read afresh in each process
 * (the push receivers run in a process of their own).
 */
public final class SecurePreferences {

	private SecurePreferences() {
	}

	@SuppressWarnings("deprecation")
	private static SharedPreferences prefs(Context context, String store) {
		return context.getSharedPreferences(store, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
	}

	/** The value, "" when none is stored. */
	public static String get(Context context, String key, String store) {
		return prefs(context, store).getString(key, "");
	}

	public static void put(Context context, String key, String value, String store) {
		prefs(context, store).edit().putString(key, value).commit();
	}
}

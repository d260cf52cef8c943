package com.norratro.utils.android;

import android.content.Context;

/**
 * StringValue (encrypted strings in the app's preferences) under the names MyGgee calls.
 */
public final class SecureStorage {

	private SecureStorage() {
	}

	public static String load(Context context, String key, String secret) {
		return StringValue.get(context, key, secret);
	}

	public static void save(Context context, String key, String value, String secret) {
		StringValue.set(context, key, value, secret);
	}
}

package com.norratro.utils.android;

import android.content.Context;

/**
 * PrefsHelper under another name.
 */
public final class PrefsUtil {

	private PrefsUtil() {
	}

	public static void put(Context context, String key, String value, String store) {
		PrefsHelper.putString(context, key, value, store);
	}
}

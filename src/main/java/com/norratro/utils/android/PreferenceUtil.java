package com.norratro.utils.android;

import android.content.Context;

/**
 * PrefsHelper under another name.
 */
public final class PreferenceUtil {

	private PreferenceUtil() {
	}

	public static void putString(Context context, String key, String value, String store) {
		PrefsHelper.putString(context, key, value, store);
	}
}

package com.norratro.utils.android;

import android.content.Context;

public final class ActivityUtils {

	private ActivityUtils() {
	}

	/** The app's icon. */
	public static int getIconId(Context context) {
		return context.getApplicationInfo().icon;
	}
}

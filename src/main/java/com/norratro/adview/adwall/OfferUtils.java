/*
 * Stateless static helpers. buildUserId falls back to getUserId, which reads the android_id secure
 * setting, whenever the given id is null or empty.
 */
package com.norratro.adview.adwall;

import android.content.Context;
import android.provider.Settings;

/**
 * The user id an accepted offer is credited to.
 */
public final class OfferUtils {

	private OfferUtils() {
	}

	/** The device's id (android_id), the same one the offer wall opens its session with. */
	public static String getUserId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), "android_id");
	}

	/** The given user id, or the device's when none is known. */
	public static String buildUserId(Context context, String userId) {
		return userId != null && userId.length() > 0 ? userId : getUserId(context);
	}
}

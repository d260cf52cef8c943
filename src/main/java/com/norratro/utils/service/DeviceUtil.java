package com.norratro.utils.service;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id sent to the update check (the Android id; the IMEI is not readable by apps).
 */
public class DeviceUtil {

	public static String getImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "";
	}
}

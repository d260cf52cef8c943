package com.norratro.utils.service;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norratro.utils.android.LogUtil;

/**
 * The device's identifiers. The device id is the phone's IMEI/MEID where the system gives it,
 * else the Android ID; the id prefix tells which of the two it is ("" for the phone's id, "A:" for
 * the Android ID).
 */
public final class DeviceInfo {

	private DeviceInfo() {
	}

	public static String getIdPrefix(Context context) {
		return getPhoneId(context) != null ? "" : "A:";
	}

	public static String getDeviceId(Context context) {
		String id = getPhoneId(context);
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id != null ? id : "";
	}

	public static String getSubscriberId(TelephonyManager telephonyManager) {
		try {
			return telephonyManager.getSubscriberId();
		} catch (Exception e) {
			LogUtil.error("getSubscriberId error [" + e.toString() + "]");
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	private static String getPhoneId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id != null && id.length() > 0 ? id : null;
		} catch (Exception e) {
			// Newer systems refuse the phone's id to applications.
			return null;
		}
	}
}

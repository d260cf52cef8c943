/*
 * Reads telephony identities from a TelephonyManager. A missing manager, a null value or an
 * exception becomes a fixed fallback instead of an error.
 */
package com.norratro.utils.service;

import android.telephony.TelephonyManager;

public final class TelephonyUtil {

	private TelephonyUtil() {
	}

	/**
	 * The home network identity, MCC (3 digits) and MNC padded to 3 digits: "44010" gives "440010";
	 * "000000" when there is no network operator.
	 */
	public static String getHni(TelephonyManager telephonyManager) {
		String operator = telephonyManager == null ? null : telephonyManager.getNetworkOperator();
		// Fewer than 5 characters cannot hold a 3-digit MCC plus an MNC of at least 2 digits.
		if (operator == null || operator.length() < 5) {
			return "000000";
		}
		String mnc = operator.substring(3);
		// Left-pads the MNC with zeros to 3 digits: "12345" gives "123045". A 3-digit MNC is kept,
		// and a longer one is not cut.
		while (mnc.length() < 3) {
			mnc = "0" + mnc;
		}
		return operator.substring(0, 3) + mnc;
	}

	/** The subscriber id, or "" when it cannot be read. */
	public static String getImsi(TelephonyManager telephonyManager) {
		try {
			// A null manager throws NullPointerException here, and a missing phone-state
			// permission throws SecurityException; the catch turns both into "".
			String imsi = telephonyManager.getSubscriberId();
			return imsi != null ? imsi : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** The device id, or "" when it cannot be read. */
	public static String getImei(android.content.Context context) {
		try {
			// Fetches the TelephonyManager from the context itself, so a null context or a missing
			// service also ends in the catch.
			String imei = ((TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei != null ? imei : "";
		} catch (Exception e) {
			return "";
		}
	}
}

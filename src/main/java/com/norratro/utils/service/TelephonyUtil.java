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
		if (operator == null || operator.length() < 5) {
			return "000000";
		}
		String mnc = operator.substring(3);
		while (mnc.length() < 3) {
			mnc = "0" + mnc;
		}
		return operator.substring(0, 3) + mnc;
	}
}

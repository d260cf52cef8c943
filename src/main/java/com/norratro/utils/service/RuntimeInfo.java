/*
 * Reports the runtime and device to web pages: the app's version code, the OS API level and model
 * as a URL-encoded form string, and SHA-1 hex digests of the device and subscriber ids. Each
 * public method reaches the running application through context() by reflection, so callers pass
 * no Context. Every failure is caught and replaced by a fallback: version 0, no model parameter,
 * or an empty hash.
 */
package com.norratro.utils.service;

import java.net.URLEncoder;
import java.security.MessageDigest;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * What the web pages are told about this runtime and device.
 */
public final class RuntimeInfo {

	private RuntimeInfo() {
	}

	/** The running application (the app's process has one). */
	private static Context context() throws Exception {
		// Calls the static ActivityThread.currentApplication() by reflection, so invoke gets null
		// as its receiver; any reflection failure propagates as the declared Exception.
		return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
	}

	/** The runtime's version: the app's version code. */
	public static int getRuntimeVersion() throws Exception {
		Context c = context();
		return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
	}

	/** "runtimeVersion=..&osVersion=..&model=..", URL-encoded. */
	public static String getPostParameter() {
		int version = 0;
		try {
			// Any failure, such as no application or no package info, leaves version at 0, so the
			// string is still built.
			version = getRuntimeVersion();
		} catch (Exception e) {
			// no version known
		}
		try {
			// String.valueOf turns a null model into the text "null" before encoding; a model "A
			// B" is sent as A+B.
			return "runtimeVersion=" + version + "&osVersion=" + Build.VERSION.SDK_INT + "&model="
					+ URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8");
		} catch (Exception e) {
			// If encoding fails, the model parameter is left out entirely rather than sent empty.
			return "runtimeVersion=" + version + "&osVersion=" + Build.VERSION.SDK_INT;
		}
	}

	/** SHA-1 (hex) of the device id, or "" when it cannot be read. */
	public static String getHashedImei() {
		try {
			return hash(TelephonyUtil.getImei(context()));
		} catch (Exception e) {
			return "";
		}
	}

	/** SHA-1 (hex) of the subscriber id, or "" when it cannot be read. */
	public static String getHashedImsi() {
		try {
			return hash(TelephonyUtil.getImsi((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)));
		} catch (Exception e) {
			return "";
		}
	}

	private static String hash(String id) throws Exception {
		// An empty id, which the TelephonyUtil getters return when they cannot read one, gives ""
		// and is never hashed.
		if (id.length() == 0) {
			return "";
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(id.getBytes("UTF-8"))) {
			// Formatting a Byte with %02x gives its unsigned value as two lowercase hex digits, so
			// negative bytes print as two digits too, and the 20 SHA-1 bytes become 40 characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}

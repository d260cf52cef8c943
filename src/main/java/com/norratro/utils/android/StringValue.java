package com.norratro.utils.android;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * A string kept in the app's preferences, encrypted (AES) with a key made from the caller's secret.
 * A value that is missing or cannot be read with the secret is "".
 */
public final class StringValue {

	private static final String PREFS = "string_value";

	private StringValue() {
	}

	public static String get(Context context, String key, String secret) {
		String stored = prefs(context).getString(key, null);
		if (stored == null) {
			return "";
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, secret).doFinal(Base64.decode(stored, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			LogUtil.error("StringValue get " + key + " " + e);
			return "";
		}
	}

	public static void set(Context context, String key, String value, String secret) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE, secret).doFinal(value.getBytes("UTF-8"));
			prefs(context).edit().putString(key, Base64.encodeToString(data, Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			LogUtil.error("StringValue set " + key + " " + e);
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static Cipher cipher(int mode, String secret) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secret.getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher;
	}
}

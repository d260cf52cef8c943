/*
 * Decodes with Android's Base64 DEFAULT flags; bad input throws IllegalArgumentException.
 */
package com.norratro.utils;

import android.util.Base64;

/** Decodes Base64 text (the counterpart of Encoder). */
public class Base64Decoder {

	public byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}

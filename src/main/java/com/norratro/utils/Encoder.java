/*
 * Uses Android's Base64 with NO_WRAP, so no newline is added, not even at the end.
 */
package com.norratro.utils;

import android.util.Base64;

/**
 * Encodes bytes as Base64 text (one line), e.g. for an error detail put into a mail body; the
 * counterpart of Base64Decoder.
 */
public class Encoder {

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}

/*
 * Keeps one error code for all purchase screens in a static field, read and written under the
 * class lock. It builds codes by OR-ing a category prefix with a small detail value.
 */
package com.norratro.purchase;

import com.norratro.api.ApiResultCode;

/**
 * The purchase screens' current error code, the one the error dialogs show and the support mail
 * carries (ErrorReporter writes the same store). Codes are 0x7fXY nnnn: 0x7ff0 network, 0x7fb0
 * membership (access token), 0x7fe0 the app's own errors, 0x7fd0 HTTP status, 0x7fc0 the API's error
 * codes, 0x7fa0 billing results. 0 means no error.
 */
public class ErrorCodes {

	static final int NETWORK = 0x7ff00000;
	static final int MEMBERSHIP = 0x7fb00000;
	static final int APP = 0x7fe00000;
	static final int HTTP = 0x7fd00000;
	static final int API = 0x7fc00000;
	static final int BILLING = 0x7fa00000;

	private static int current = 0;

	public static synchronized void init() {
		current = 0;
	}

	public static synchronized void setCurrent(int code) {
		current = code;
	}

	public static synchronized int getCurrent() {
		return current;
	}

	/**
	 * For example, a PurchaseError with ordinal 5 gives 0x7fe00205, so reordering that enum
	 * changes the codes users see.
	 */
	public static int getCode(PurchaseError error) {
		return APP | 0x200 | error.ordinal();
	}

	public static int getCode(ApiResultCode resultCode) {
		// Two codes get fixed values: NETWORK_NOT_CONNECTED gives 0x7ff00001 and
		// ACCESS_TOKEN_ERROR gives 0x7fb00001. Any other code uses its ordinal, so ordinal 3 gives
		// 0x7fe00103.
		switch (resultCode) {
		case NETWORK_NOT_CONNECTED:
			return NETWORK | 1;
		case ACCESS_TOKEN_ERROR:
			return MEMBERSHIP | 1;
		default:
			return APP | 0x100 | resultCode.ordinal();
		}
	}
}

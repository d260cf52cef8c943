/*
 * Adds aliases and code builders on top of ErrorCodes. The builders only compute a code; callers
 * must pass it to setLastError, setError or report, which all store it in the same place.
 */
package com.norratro.purchase;

import com.norratro.api.ApiResultCode;

/**
 * The error register of the purchase screens under the names most of them use; it is the store of
 * ErrorCodes, so the dialogs show what is set here.
 */
public class ErrorReporter extends ErrorCodes {

	public static void setLastError(int code) {
		setCurrent(code);
	}

	public static void setError(int code) {
		setCurrent(code);
	}

	public static void report(int code) {
		setCurrent(code);
	}

	public static int getLastError() {
		return getCurrent();
	}

	public static void reset() {
		init();
	}

	public static int kindCode(ErrorKind kind) {
		// NETWORK_CONNECTION gives 0x7ff00002; other kinds use the APP prefix with 0x10, so
		// UNKNOWN_ERROR (ordinal 3) gives 0x7fe00013.
		return kind == ErrorKind.NETWORK_CONNECTION ? NETWORK | 2 : APP | 0x10 | kind.ordinal();
	}

	public static int fromKind(ErrorKind kind) {
		return kindCode(kind);
	}

	public static int categoryCode(ErrorCategory category) {
		// EXTRA_INVALD (ordinal 2) gives 0x7fe00022, NETWORK_COMMUNICATION gives 0x7ff00010, and
		// NETWORK_CONNECTION gives 0x7ff00011.
		return category == ErrorCategory.EXTRA_INVALD ? APP | 0x20 | category.ordinal() : NETWORK | 0x10 | category.ordinal();
	}

	public static int fromCategory(ErrorCategory category) {
		return categoryCode(category);
	}

	public static int fromResultCode(ApiResultCode resultCode) {
		return getCode(resultCode);
	}

	/** An error code of the item/coin API's answer. */
	public static int fromErrorCode(int apiErrorCode) {
		// Keeps only the low 16 bits: 70000 (0x11170) gives 0x7fc01170, and -1 gives 0x7fc0ffff.
		return API | (apiErrorCode & 0xffff);
	}

	public static int fromApiError(int apiErrorCode) {
		return fromErrorCode(apiErrorCode);
	}

	public static int fromHttpStatus(int status) {
		// For example, status 503 gives 0x7fd001f7.
		return HTTP | (status & 0xffff);
	}

	/** A result code of the market's billing service. */
	public static int fromBillingResult(int billingResult) {
		// For example, result 114 gives 0x7fa00072.
		return BILLING | (billingResult & 0xffff);
	}
}

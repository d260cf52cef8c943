/*
 * Error kinds that ErrorReporter.kindCode turns into codes; their ordinals become part of the
 * codes.
 */
package com.norratro.purchase;

public enum ErrorKind {
	FAILED,
	NETWORK_CONNECTION,
	GGEE_WEB_API_OTHER_ERROR,
	UNKNOWN_ERROR
}

/*
 * Error categories whose ordinals become part of the codes from ErrorReporter.categoryCode, so
 * their order matters.
 */
package com.norratro.purchase;

public enum ErrorCategory {
	NETWORK_COMMUNICATION,
	NETWORK_CONNECTION,
	EXTRA_INVALD
}

/*
 * Two static aliases that forward an event name unchanged to EventLogger.logEvent and keep no
 * state of their own.
 */
package com.norratro.utils.service;

/**
 * EventLogger under another name.
 */
public final class ServiceStats {

	private ServiceStats() {
	}

	public static void record(String event) {
		EventLogger.logEvent(event);
	}

	public static void recordEvent(String event) {
		EventLogger.logEvent(event);
	}
}

/*
 * Reads the flag from GgeeConfig on every call, defaulting to "true"; any value other than a
 * case-insensitive "true" counts as false.
 */
package com.norratro.utils.service;

/**
 * Whether the app talks to the production servers (setting "production").
 */
public final class ServiceSettings {

	private ServiceSettings() {
	}

	public static boolean isProduction() {
		return Boolean.parseBoolean(com.norratro.config.GgeeConfig.getInstance().getValue("production", "true"));
	}
}

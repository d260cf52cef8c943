package com.norratro.utils.service;

/**
 * Whether the app talks to the production servers (setting "production"). Smallest form for the
 * ticket loader; push (issue 14) completes it.
 */
public final class ServiceSettings {

	private ServiceSettings() {
	}

	public static boolean isProduction() {
		return Boolean.parseBoolean(com.norratro.config.GgeeConfig.getInstance().getValue("production", "true"));
	}
}

package com.norratro.utils.service;

import com.norratro.config.GgeeConfig;

/**
 * Which servers the app uses.
 */
public final class ServiceSettings {

	private ServiceSettings() {
	}

	/** Whether the app talks to the production servers (server type 0). */
	public static boolean isProduction() {
		return GgeeConfig.getInstance().getServerType() == 0;
	}
}

package com.norratro.utils.service;

import android.content.Context;

/**
 * Set-up of the services' helpers (EventLogger).
 */
public final class ServiceUtil {

	private ServiceUtil() {
	}

	public static void initialize(Context context) {
		EventLogger.init(context);
	}
}

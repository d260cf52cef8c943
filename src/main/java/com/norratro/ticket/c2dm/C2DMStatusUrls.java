/*
 * Builds the status endpoint once, when the class loads, from the configured API URL.
 */
package com.norratro.ticket.c2dm;

import com.norratro.config.GgeeConfig;

public final class C2DMStatusUrls {
	public static final String statusUrl = GgeeConfig.getInstance().getApiUrl() + "api/c2dm.updateC2DMStatus";
}

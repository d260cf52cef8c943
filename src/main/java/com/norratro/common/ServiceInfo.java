/*
 * Parses the service id on every call from the "service_id" setting (default "2"), trimmed first,
 * so " 7 " gives 7 and non-numeric text throws NumberFormatException.
 */
package com.norratro.common;

import com.norratro.config.GgeeConfig;

/**
 * The platform's service id of this app: the setting "service_id" of ggee.properties.
 */
public final class ServiceInfo {

	private static final ServiceInfo instance = new ServiceInfo();

	private ServiceInfo() {
	}

	public static ServiceInfo getInstance() {
		return instance;
	}

	public int getServiceId() {
		return Integer.parseInt(GgeeConfig.getInstance().getValue("service_id", "2").trim());
	}
}

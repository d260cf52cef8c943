/*
 * Holds fixed platform constants; the private constructor prevents instances.
 */
package com.norratro.config;

/**
 * Fixed values of the platform.
 */
public final class Defines {

	private Defines() {
	}

	/** The web views' user agent; the hashed device and subscriber ids are filled in. */
	public static final String USER_AGENT = "VividRuntime/1.0 (Linux; Android) imei/%HASH_IMEI% imsi/%HASH_IMSI%";
}

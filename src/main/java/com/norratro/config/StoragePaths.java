/*
 * Computes dataDir once, when the class initializes, as the AppChecks storage directory plus
 * "/data".
 */
package com.norratro.config;

/**
 * Shared storage paths.
 */
public final class StoragePaths {

	private StoragePaths() {
	}

	/** The shared data directory on external storage. */
	public static final String dataDir = com.norratro.ticket.storage.AppChecks.getStorageDir() + "/data";
}

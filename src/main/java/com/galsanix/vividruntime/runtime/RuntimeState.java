/*
 * Process-wide singleton holding one volatile flag, so a value set on one thread is seen by reads
 * on any other. The flag starts false and changes only through setInitialized.
 */
package com.galsanix.vividruntime.runtime;

/**
 * Whether the engine is up. The Launcher marks it when it starts the engine and clears it when the
 * game screen goes; the engine's purchase calls (MyGgee) are refused until it is set.
 */
public final class RuntimeState {

	private static final RuntimeState instance = new RuntimeState();
	private volatile boolean initialized = false;

	private RuntimeState() {
	}

	public static RuntimeState getInstance() {
		return instance;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
}

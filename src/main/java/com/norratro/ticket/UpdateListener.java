/*
 * onUpdateResult forwards to notifyUpdateResult unless overridden, as GameMenu does.
 */
package com.norratro.ticket;

/** The automatic update check's results. */
public interface UpdateListener {
	void notifyUpdateResult(boolean done);

	void notifyUpdateReady();

	default void onUpdateResult(boolean done) {
		notifyUpdateResult(done);
	}
}

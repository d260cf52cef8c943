/*
 * onLaunchResult only forwards to onResult, so implementers write onResult alone.
 */
package com.norratro.ticket;

/**
 * The end of an install or update: 0 launch the game, 1 installed (show the menu), 2 error,
 * 3 cancelled.
 */
public interface LaunchListener {
	void onResult(int result);

	default void onLaunchResult(int result) {
		onResult(result);
	}
}

/*
 * BaseLoaderCallback implements it by calling playGame.
 */
package com.norratro.ticket;

/** Starts the game (from a push notification's tap). */
public interface TicketHandler {
	void launchGame();
}

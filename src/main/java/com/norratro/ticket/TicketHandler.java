package com.norratro.ticket;

/**
 * Starts the game from the loader (a push notification's "open game" tap).
 */
public interface TicketHandler {

	void launchGame();
}

/*
 * Called by TicketLoaderWebView and GameMenu to reload, play, or show the menu.
 */
package com.norratro.ticket;

/** What the loader's screens call back: (re)load, play, show the menu. */
public interface LoaderCallback {
	void load(String appId, Object unused);

	void playGame();

	void showMenu(boolean updateflg);
}

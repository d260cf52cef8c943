/*
 * The subset of game-data calls the loader and menu make; GameCallback covers these names through
 * its own methods and default bridges.
 */
package com.norratro.ticket;

/**
 * The game data as the loader sees it; GameCallback is the full interface.
 */
public interface RpkData {
	boolean isLoaded();
	void download();
	void pause();
	void resume();
	void release();
	boolean isReady();
	void setUpdateListener(UpdateListener l);
	void setLaunchListeners(LaunchListener launch, DataListener data);
	void autoUpdate(boolean isDay);
	void trialGame();
	void startUpdate();
	void uninstall();
	void resetAccount();
	void updateCheck();
}

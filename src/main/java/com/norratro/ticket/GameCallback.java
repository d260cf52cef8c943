/*
 * Full game-data interface; its default methods route RpkData's isLoaded, pause, resume, release
 * and isReady onto isInstall, onPause, onResume, onDestroy and isLaunchReady, so an implementer
 * writes only GameCallback's own methods.
 */
package com.norratro.ticket;

/**
 * The game data of one app id (GameDataRpk): install, update, trial, uninstall and reset, with
 * results through the listeners. RpkData's names map onto these.
 */
public interface GameCallback extends RpkData {
	void setUpdateListener(UpdateListener l);
	void setLaunchListeners(LaunchListener launch, DataListener data);
	void autoUpdate(boolean isDay);
	void onResume();
	void onPause();
	void onDestroy();
	void download();
	boolean isLaunchReady();
	void trialGame();
	void startUpdate();
	void finishGameUpdate();
	void uninstall();
	void resetAccount();
	void updateCheck();
	boolean isInstall();
	boolean isTrial();
	String getAppName();
	String getAppUrl();
	int verifyRuntime();

	default boolean isLoaded() {
		return isInstall();
	}

	default void pause() {
		onPause();
	}

	default void resume() {
		onResume();
	}

	default void release() {
		onDestroy();
	}

	default boolean isReady() {
		return isLaunchReady();
	}
}

package com.galsanix.vividruntime.launcher;

import android.content.Intent;

/**
 * The running game's settings, filled by the Launcher from the extras of the intent that
 * started it (TicketLoaderCallback.playGame) and from the screen's size.
 */
public class AppConfig {

	private static final AppConfig instance = new AppConfig();

	private String appId;
	private String rootDirectory;
	private String marketName;
	private int[] screenSize = new int[] { 0, 0 };

	public static AppConfig getInstance() {
		return instance;
	}

	/** Takes the settings from the Launcher's intent and the screen's width and height. */
	public synchronized void load(Intent intent, int width, int height) {
		appId = intent.getStringExtra("appid");
		rootDirectory = intent.getStringExtra("rootdirectory");
		marketName = intent.getStringExtra("market_name");
		screenSize = new int[] { width, height };
	}

	public synchronized String getAppId() {
		return appId;
	}

	public String getApplicationId() {
		return getAppId();
	}

	public synchronized int[] getScreenSize() {
		return screenSize.clone();
	}

	public synchronized String getMarketName() {
		return marketName;
	}

	/** The root directory the game data lives in, ending with a separator. */
	public synchronized String getBasePath() {
		if (rootDirectory == null) {
			return "";
		}
		return rootDirectory.endsWith("/") ? rootDirectory : rootDirectory + "/";
	}

	/** The game's own directory under the base path. */
	public String getAppDirectory() {
		return getAppId();
	}

	/** Ends the app (the licence check failed). */
	public void terminate() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

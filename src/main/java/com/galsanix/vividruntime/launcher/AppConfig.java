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
		platformPackage = intent.getStringExtra("package_ggee");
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

	private String platformPackage;
	private boolean runtimeQuit = false;
	private boolean applicationNameSubject = false;

	/** Whether the game runs on the avatar platform (the platform package the ticket loader names). */
	public synchronized boolean isAvatarPlatform() {
		return "com.norratro.avatar".equals(platformPackage);
	}

	/** Whether the runtime is quitting (inquiry mode): no more error dialogs are shown then. */
	public synchronized boolean isRuntimeQuit() {
		return runtimeQuit;
	}

	public boolean isInquiryMode() {
		return isRuntimeQuit();
	}

	/** Whether inquiry mails take the application's name as subject (else the app id). */
	public synchronized boolean useApplicationNameSubject() {
		return applicationNameSubject;
	}

	public boolean useAppLabel() {
		return useApplicationNameSubject();
	}

	/** The purchase settings (PurchaseFlow). */
	public com.norratro.config.PurchaseConfig getPurchaseConfig() {
		return com.norratro.config.PurchaseConfig.getInstance();
	}

	/** Ends the app (the licence check failed). */
	public void terminate() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}

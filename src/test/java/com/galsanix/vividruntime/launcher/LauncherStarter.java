/*
 * Builds the play intent, starts the Launcher under Robolectric, and then polls Runtime for an
 * extension whose activity is that Launcher. start waits for any AbstractMyExtension, so when it
 * returns the engine side has begun. Afterwards engine can be called for a particular extension
 * class. While polling, the main looper is idled between checks so work posted to the UI thread
 * runs, for up to 10 seconds.
 */
package com.galsanix.vividruntime.launcher;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.ComponentName;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.extension.AbstractMyExtension;

/**
 * Plays the host's part: starts the Launcher with the extras TicketLoaderCallback.playGame sends,
 * and waits until the engine (the Runtime stand-in) holds the extensions this Launcher created.
 */
public final class LauncherStarter {

	private LauncherStarter() {
	}

	public static Intent playIntent(File rootDir) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// The component names the game's package with the Launcher class.
		intent.setComponent(new ComponentName("com.norratro.vividruntime.gg_1403", Launcher.class.getName()));
		intent.putExtra("appid", "1403");
		intent.putExtra("url_ggee", "http://127.0.0.1/game");
		intent.putExtra("package_ggee", "com.norratro.vividruntime.gg_1403");
		// The trailing slash matters: LauncherTest expects this exact string back as AppConfig's
		// base path.
		intent.putExtra("rootdirectory", rootDir.getAbsolutePath() + "/");
		intent.putExtra("cookie_url", "http://127.0.0.1/");
		intent.putExtra("market_name", "market");
		// An empty array is sent rather than leaving the extra out.
		intent.putExtra("arguments", new String[] {});
		intent.putExtra("playtype", "ticketloader");
		return intent;
	}

	public static ActivityController<Launcher> start(File rootDir) {
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, playIntent(rootDir)).setup();
		engine(controller.get(), AbstractMyExtension.class);
		return controller;
	}

	/** The extension of the given class that the engine got from this Launcher. */
	public static <T extends AbstractMyExtension> T engine(Launcher launcher, Class<T> type) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			T ext = Runtime.getExtension(type);
			// Checking the activity ignores an extension that belongs to another Launcher
			// instance.
			if (ext != null && ext.getActivity() == launcher) {
				return ext;
			}
			// Runs pending main-looper tasks, so start-up work posted to the UI thread proceeds
			// while this thread waits.
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and falls through to the assertion failure.
				break;
			}
		}
		throw new AssertionError("the engine did not get " + type.getSimpleName());
	}
}

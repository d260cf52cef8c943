/*
 * Shares one StandInServer across the purchase tests and points the server.url property at it. It
 * also builds a purchase screen through Robolectric as though another activity had started it for
 * a result, and waits on a condition by pumping the main looper.
 */
package com.norratro.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.norratro.server.StandInServer;

/**
 * The stand-in server the purchase tests play against (one for all of them: ItemCoinApi reads its
 * base URL once), and the caller's part of starting a purchase screen.
 */
final class PurchaseServer {

	private static StandInServer server;

	static synchronized StandInServer get() throws Exception {
		if (server == null) {
			// Created on the first call and never stopped here, so every later call returns the
			// same server.
			server = StandInServer.start(0);
		}
		// Set on every call, not only the first, so a test that cleared the property gets it back.
		System.setProperty("server.url", server.getBaseUrl());
		return server;
	}

	/** Starts the screen for a result, as the caller of that class does. */
	static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent, String caller) {
		intent.setComponent(new ComponentName("com.norratro.vividruntime.gg_1403", screen.getName()));
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		// Without this, Robolectric reports no calling activity, as if the screen had not been
		// started for a result.
		shadowOf(controller.get()).setCallingActivity(new ComponentName("com.norratro.vividruntime.gg_1403", caller));
		return controller.setup();
	}

	static void await(Callable<Boolean> done) throws Exception {
		// Ten-second limit. Each round idles the main looper so posted callbacks run, then sleeps
		// 10 ms so work on other threads can go on.
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}
}

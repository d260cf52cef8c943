/*
 * Runs from a timer once the splash has faded and, through splash.mHandler rather than the timer's
 * thread, shows the menu's title bar if the splash has one.
 */
package com.norratro.sns;

import java.util.TimerTask;

import android.view.View;

/**
 * After the splash's fade: the menu's title bar shows.
 */
public class SplashEndTask extends TimerTask {

	final GameMenuSplash splash;

	public SplashEndTask(GameMenuSplash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		splash.mHandler.post(new Runnable() {
			public void run() {
				if (splash.mTitle != null) {
					splash.mTitle.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}

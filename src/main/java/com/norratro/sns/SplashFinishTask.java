/*
 * Runs from a timer at the splash's end and, through splash.mHandler, drops its fill-after fade
 * and sets it GONE so it no longer covers the menu or takes its touches.
 */
package com.norratro.sns;

import java.util.TimerTask;

import android.view.View;

/**
 * The splash ends: it leaves the screen, and the menu under it takes the touches.
 */
public class SplashFinishTask extends TimerTask {

	final GameMenuSplash splash;

	public SplashFinishTask(GameMenuSplash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		splash.mHandler.post(new Runnable() {
			public void run() {
				splash.clearAnimation();
				splash.setVisibility(View.GONE);
			}
		});
	}
}

/*
 * Timer task that, through splash.mHandler, starts the splash's 500 ms fade to transparent, with
 * splash.mThis listening for its end.
 */
package com.norratro.sns;

import java.util.TimerTask;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The splash's image has shown: the splash fades out, and its end calls the splash back.
 */
public class SplashStartTask extends TimerTask {

	final GameMenuSplash splash;

	public SplashStartTask(GameMenuSplash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		splash.mHandler.post(new Runnable() {
			public void run() {
				Animation fade = new AlphaAnimation(1f, 0f);
				fade.setDuration(500);
				// Keeps the splash transparent after the fade ends instead of snapping back.
				fade.setFillAfter(true);
				fade.setAnimationListener(splash.mThis);
				splash.startAnimation(fade);
			}
		});
	}
}

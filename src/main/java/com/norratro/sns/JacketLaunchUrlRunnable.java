/*
 * Carries one URL from jacket_launchURL to the handler's thread and loads it through the bridge's
 * jacketView.
 */
package com.norratro.sns;

/**
 * Loads a URL the page asked for in the social view (with the view's POST data), on the view's
 * handler thread.
 */
final class JacketLaunchUrlRunnable implements Runnable {

	final JacketJI ji;
	final String url;

	JacketLaunchUrlRunnable(JacketJI ji, String url) {
		this.ji = ji;
		this.url = url;
	}

	public void run() {
		ji.jacketView.loadUrlAddData(url);
	}
}

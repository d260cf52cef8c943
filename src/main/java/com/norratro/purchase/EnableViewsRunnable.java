/*
 * Schedules rather than performs: run only posts a task that calls setViewsEnabled(true) 1500 ms
 * later and leaves the list view alone.
 */
package com.norratro.purchase;

/**
 * Turns the list screen's buttons back on 1.5 s after a tap, on the screen's handler.
 */
final class EnableViewsRunnable implements Runnable {

	final ItemListActivity activity;

	EnableViewsRunnable(ItemListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.setViewsEnabled(true);
			}
		}, 1500L);
	}
}

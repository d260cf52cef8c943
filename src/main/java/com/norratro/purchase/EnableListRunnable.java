/*
 * Schedules the re-enabling rather than doing it: run posts a task on the activity's handler that
 * turns the buttons and the list view back on 1500 ms later, so run itself returns at once.
 */
package com.norratro.purchase;

import android.widget.ListView;

/**
 * Turns the list screen's buttons and its list back on 1.5 s after an item tap.
 */
final class EnableListRunnable implements Runnable {

	final ItemListActivity activity;
	final ListView listView;

	EnableListRunnable(ItemListActivity activity, ListView listView) {
		this.activity = activity;
		this.listView = listView;
	}

	@Override
	public void run() {
		activity.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.setViewsEnabled(true);
				listView.setEnabled(true);
			}
		}, 1500L);
	}
}

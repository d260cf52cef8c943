/*
 * Removes the dialog that the activity's dialogType names, then ends the whole purchase screen
 * with finish. No result code is set here.
 */
package com.norratro.purchase;

import android.view.View;

/**
 * The primary button of the error dialogs 10xx: the screen could not start or load; the button closes it.
 */
final class Range1000ClickListener implements View.OnClickListener {

	final PurchaseActivityBase activity;

	Range1000ClickListener(PurchaseActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.removeDialog(activity.dialogType);
		activity.finish();
	}
}

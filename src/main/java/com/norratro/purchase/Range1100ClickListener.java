/*
 * Removes the dialog that dialogType names and leaves the activity running, so the user stays on
 * the same screen and can repeat the step.
 */
package com.norratro.purchase;

import android.view.View;

/**
 * The primary button of the error dialogs 11xx: a step failed that the user can try again; the button only closes the dialog.
 */
final class Range1100ClickListener implements View.OnClickListener {

	final PurchaseActivityBase activity;

	Range1100ClickListener(PurchaseActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.removeDialog(activity.dialogType);
	}
}

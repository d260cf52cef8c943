/*
 * Removes the dialog named by dialogType before calling finishWithResult(2), so the dialog is gone
 * before the screen closes with that result.
 */
package com.norratro.purchase;

import android.view.View;

/**
 * The primary button of the error dialogs 12xx: the purchase failed; the button closes the screen with the error result 2.
 */
final class Range1200ClickListener implements View.OnClickListener {

	final PurchaseActivityBase activity;

	Range1200ClickListener(PurchaseActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.removeDialog(activity.dialogType);
		activity.finishWithResult(2);
	}
}

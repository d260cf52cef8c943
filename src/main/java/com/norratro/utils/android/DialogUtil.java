package com.norratro.utils.android;

import android.app.AlertDialog;

/**
 * Common set-up of the app's alert dialogs.
 */
public class DialogUtil {

	/** Gives the builder the app's dialog look: the alert icon. */
	public static AlertDialog.Builder prepare(AlertDialog.Builder builder) {
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		return builder;
	}
}

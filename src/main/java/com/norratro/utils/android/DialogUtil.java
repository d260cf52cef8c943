package com.norratro.utils.android;

import android.app.AlertDialog;

/**
 * The app's common look for its alert dialogs.
 */
public final class DialogUtil {

	private DialogUtil() {
	}

	/** Gives the builder the app's dialog icon. */
	public static void setup(AlertDialog.Builder builder) {
		builder.setIcon(android.R.drawable.ic_dialog_info);
	}
}

package com.norratro.utils.android;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Sets up the app's dialogs the same way.
 */
public final class DialogUtil {

	private DialogUtil() {
	}

	/** Gives the dialog the app's own look: the application's name as its title. */
	public static void applyTheme(AlertDialog.Builder builder) {
		Context context = builder.getContext();
		builder.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}
}

package com.norratro.utils.android;

import android.app.AlertDialog;

/**
 * The dialog styling under the name the Facebook screens use; DialogUtil holds it.
 */
public final class DialogUtils {

	private DialogUtils() {
	}

	public static void setDefaults(AlertDialog.Builder builder) {
		DialogUtil.setup(builder);
	}
}

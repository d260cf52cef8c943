package com.norratro.utils.android;

import android.app.AlertDialog;

/**
 * DialogUtil under another name.
 */
public final class DialogHelper {

	private DialogHelper() {
	}

	public static void prepare(AlertDialog.Builder builder) {
		DialogUtil.setup(builder);
	}
}

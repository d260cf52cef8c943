package com.norratro.utils.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with OK and Cancel.
 */
public class ConfirmDialog {

	private final AlertDialog.Builder builder;

	public ConfirmDialog(Context context, String message, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, ok).setNegativeButton(android.R.string.cancel, cancel);
		DialogUtil.setup(builder);
	}

	public void show() {
		builder.show();
	}
}

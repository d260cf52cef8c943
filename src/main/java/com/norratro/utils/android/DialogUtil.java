package com.norratro.utils.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Dialog helpers for the extensions.
 */
public final class DialogUtil {

	private DialogUtil() {
	}

	/** Shows the message (a string resource) with an OK button, on the handler's thread. */
	public static void showMessage(Handler handler, final Context context, final int messageId,
			final DialogInterface.OnClickListener listener) {
		handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setMessage(messageId)
						.setPositiveButton(android.R.string.ok, listener).show();
			}
		});
	}

	/** Gives the builder the app's dialog icon. */
	public static void setup(AlertDialog.Builder builder) {
		builder.setIcon(android.R.drawable.ic_dialog_info);
	}
}

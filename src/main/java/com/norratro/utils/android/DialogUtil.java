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

	/** Shows the message with OK, which starts intent (if any) and finishes activity when finish is set. */
	public static void show(final android.app.Activity activity, final Context context, String message,
			final boolean finish, final android.content.Intent intent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (intent != null) {
							context.startActivity(intent);
						}
						if (finish && activity != null) {
							activity.finish();
						}
					}
				});
		setup(builder);
		builder.show();
	}
}

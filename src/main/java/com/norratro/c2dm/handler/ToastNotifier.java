/*
 * A Runnable posted by LegacyNotificationHandler that shows a short toast from the TOAST_MESSAGE
 * format, filled with TOAST_ARGUMENT, using the owner's context.
 */
package com.norratro.c2dm.handler;

import android.widget.Toast;

import com.galsanix.vividruntime.launcher.StringIds;

final class ToastNotifier implements Runnable {
	final LegacyNotificationHandler owner;

	ToastNotifier(final LegacyNotificationHandler owner) {
		this.owner = owner;
	}
	@Override
	public final void run() {
		Toast toast = Toast.makeText(
				owner.context, owner.context.getString(
						StringIds.TOAST_MESSAGE, owner.context.getString(StringIds.TOAST_ARGUMENT)),
				Toast.LENGTH_SHORT);
		toast.show();
	}
}

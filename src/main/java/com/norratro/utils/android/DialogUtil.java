package com.norratro.utils.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

/**
 * The app's alert dialogs: one style for every builder (the search key does nothing while a dialog
 * is shown), under the several names the callers use, and a message shown from any thread.
 */
public class DialogUtil {

	/** Gives the builder the app's dialog style. */
	public static void applyStyle(AlertDialog.Builder builder) {
		builder.setOnKeyListener(new SearchKeyBlocker());
	}

	public static void setupBuilder(AlertDialog.Builder builder) {
		applyStyle(builder);
	}

	public static void prepare(AlertDialog.Builder builder) {
		applyStyle(builder);
	}

	public static void applyTheme(AlertDialog.Builder builder) {
		applyStyle(builder);
	}

	public static void setup(AlertDialog.Builder builder) {
		applyStyle(builder);
	}

	/**
	 * Shows the message with the string id, with one OK button calling listener (may be null), on
	 * the handler's thread: callers off the UI thread pass a handler of the UI thread.
	 */
	public static void showMessage(Handler handler, final Context context, final int messageId,
			final DialogInterface.OnClickListener listener) {
		handler.post(new Runnable() {
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					applyStyle(builder);
					builder.setMessage(messageId);
					builder.setCancelable(false);
					builder.setPositiveButton(android.R.string.ok, listener);
					builder.show();
				} catch (Exception e) {
					LogUtil.error("showMessage error:" + e);
				}
			}
		});
	}

	static final class SearchKeyBlocker implements DialogInterface.OnKeyListener {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return keyCode == KeyEvent.KEYCODE_SEARCH;
		}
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

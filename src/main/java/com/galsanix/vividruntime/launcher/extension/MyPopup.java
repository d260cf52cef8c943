/*
 * Drives one modal popup at a time: callers set text and a dialog kind through setPropertycv, then
 * call show(), which posts message 0 to the handler and blocks on a ResultWaiter until a result is
 * set. The progress kind is the exception and returns at once. showDialog builds the AlertDialog
 * variant for dialogType and wires its buttons to listener objects that receive this instance.
 * cancelDialog, destroy and init end a pending wait by giving the waiter false, so a blocked
 * show() returns 1, and show() refuses with -8 while another popup is open or waiting.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.GgeeConfig;
import com.norratro.config.PurchaseConfig;
import com.norratro.utils.android.DialogUtil;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.ResultWaiter;

public class MyPopup extends
		com.galsanix.vividruntime.launcher.extension.AbstractMyExtension {

	// 0: message, 1: progress, 2: radio, 3: yesno, 4: mail, 5: load error inquiry
	private int dialogType;
	String message;
	String[] choices;
	private String title;
	String selectedValue;
	boolean hasSelection;
	AlertDialog dialog = null;
	Object lock = new Object();
	Intent intent = null;
	ResultWaiter waiter = null;
	private final Handler handler = new PopupHandler(this);

	public MyPopup(ExtensionManager manager) {
		super(manager);
		init();
	}

	/**
	 * Dismisses an open dialog and releases a caller blocked in show() with false, so that show()
	 * returns 1; pause() also runs it. Always returns 0.
	 */
	final int cancelDialog() {
		LogUtil.debug("cancelDialog");

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (waiter != null)
			waiter.setResult(false);
		return 0;
	}

	/**
	 * Resets every property to its default. A dialogType of -1 makes showDialog draw nothing. A
	 * pending waiter gets false before it is dropped, so a caller blocked in show() is released.
	 */
	private void init() {
		message = "";
		title = "";
		selectedValue = "";
		dialogType = -1;
		choices = null;
		hasSelection = false;
		intent = null;
		if (waiter != null)
			waiter.setResult(false);
		waiter = null;
	}

	final int showDialog() {
		if (dialogType != -1) {
			switch (dialogType) {
			case 0:
			case 5: {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				DialogUtil.setupBuilder(builder);
				builder.setTitle(title);
				builder.setMessage(message);
				dialog = builder.create();
			}
				break;
			case 1:
				dialog = new ProgressPopupDialog(this, getContext());
				dialog.setTitle(title);
				dialog.setMessage(message);
				break;
			case 2: {
				AlertDialog.Builder builder = new RadioDialog(this,
						getContext());
				DialogUtil.setupBuilder(builder);
				builder.setTitle(title);
				builder.setMessage(message);
				dialog = builder.create();
			}
				break;
			case 3: {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				DialogUtil.setupBuilder(builder);
				// The yes/no kind shows the title as the dialog body, because message is reused
				// below as the button labels.
				builder.setMessage(title);
				dialog = builder.create();
			}
				break;
			case 4: {
				AlertDialog.Builder builder = new MailDialog(this, getContext());
				DialogUtil.setupBuilder(builder);
				builder.setTitle(title);
				builder.setMessage(message);
				dialog = builder.create();
			}
			}

			// Every kind except progress ignores the back key, so the user can leave only through
			// a button.
			if (dialogType != 1) {
				dialog.setCancelable(false);
			}
			if (dialogType == 3) {
				// message must hold exactly two comma-separated labels. For example, "Yes,No"
				// gives button one "Yes" with ChoiceZeroListener and button two "No" with
				// ChoiceOneListener, while "A,B,C" or text without a comma adds no buttons. Since
				// setPropertycv turns &#44; into a comma, a label cannot contain one.
				String[] labels = message.split(",");
				if (labels.length == 2) {
					dialog.setButton(labels[0], new ChoiceZeroListener(this));
					dialog.setButton2(labels[1], new ChoiceOneListener(this));
				}
			} else if (dialogType == 5) {
				FinishDialogListener dialogCloseListener = new FinishDialogListener(
						this);
				dialog.setButton(
						DialogInterface.BUTTON_POSITIVE,
						getContext().getString(StringIds.S_YES),
						dialogCloseListener);
				dialog.setButton(
						DialogInterface.BUTTON_NEGATIVE,
						getContext().getString(StringIds.S_NO), dialogCloseListener);
			} else if (dialogType != 1) {
				// The message, radio and mail kinds get a single OK button handled by
				// LaunchIntentListener.
				dialog.setButton("OK", new LaunchIntentListener(this));
			}
			dialog.show();
		}
		return 0;
	}

	/**
	 * init releases any blocked show() first; then, if a dialog is still open, message 1 is posted
	 * to the handler rather than dismissing the dialog directly.
	 */
	public int destroy() {
		synchronized (lock) {
			LogUtil.debug("destroy");
			init();
			if (dialog != null) {
				LogUtil.debug("POPUP_PARAM_CANCEL obtain");
				Message msg = handler.obtainMessage(1, 0, 0);
				handler.sendMessage(msg);
			}
		}
		return 0;
	}

	public String getText() {
		// Returns null until hasSelection is true; init clears it, so destroy drops any earlier
		// selection.
		if (!hasSelection) {
			return null;
		}
		return selectedValue;
	}

	@Override
	public void pause() {
		cancelDialog();
	}

	/**
	 * param 0 is the message, 1 the title, 2 the dialog kind and 3 the load-error value. "&#44;"
	 * in text becomes a comma. Unknown params and unknown kind names are ignored, and the method
	 * still returns 0.
	 */
	public int setPropertycv(int param, String value) {
		LogUtil.debug("setPropertycv:" + param + " value:" + value);

		switch (param) {
		case 0:
			message = value.replace("&#44;", ",");
			break;
		case 1:
			title = value.replace("&#44;", ",");
			break;
		case 2:
			// Besides setting dialogType, the names versioncheck, uidcheck, expired and reinstall
			// fill message from string resources and overwrite any earlier param 0 text;
			// versioncheck and reinstall also set intent.
			if (value.equalsIgnoreCase("progress")) {
				dialogType = 1;
			} else if (value.equalsIgnoreCase("message")) {
				dialogType = 0;
			} else if (value.equalsIgnoreCase("radio")) {
				dialogType = 2;
			} else if (value.equalsIgnoreCase("yesno")) {
				dialogType = 3;
			} else if (value.equalsIgnoreCase("mail")) {
				dialogType = 4;
			}

			else if (value.equalsIgnoreCase("versioncheck")) {
				dialogType = 0;
				// With a market enabled, the intent views the market URL prefix plus this package
				// name; otherwise it views the APK download URL in a new task.
				if (GgeeConfig.isMarketEnabled(getContext())) {
					message = getContext()
							.getString(StringIds.S_VER_CHECK_GGEE)
							.replaceAll(
									"%%market_name%%",
									AppConfig.getInstance().getMarketName());
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GgeeConfig.getMarketInfo().getAppUrlPrefix()
							+ getContext().getPackageName()));
				} else {
					message = getContext()
							.getString(StringIds.S_VER_CHECK_NOCC)
							.replaceAll(
									"%%application_name%%",
									getContext().getString(StringIds.S_LABEL));
					final String apk_url = getContext()
							.getString(StringIds.S_APK_DOWNLOAD_URL);
					LogUtil.debug("apk download url:" + apk_url);
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apk_url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			}

			else if (value.equalsIgnoreCase("uidcheck")) {
				dialogType = 0;
				message = getContext().getString(
						StringIds.S_UID_CHECK_DIFFERENT_UID_ERROR);
			}

			else if (value.equalsIgnoreCase("expired")) {
				dialogType = 0;
				message = getContext()
						.getString(StringIds.S_PUSH_CHECK_EXPIRED_ERROR);
			}

			else if (value.equalsIgnoreCase("reinstall")) {
				dialogType = 0;
				// The reinstall intent targets TicketLoader in this package by class name when a
				// market is enabled, and IntentReceiverActivity otherwise.
				if (GgeeConfig.isMarketEnabled(getContext())) {
					message = getContext().getString(
							StringIds.S_REINSTALL_GGEE);
					intent = new Intent(
							Intent.ACTION_MAIN
					);
					intent.setClassName(getContext()
							.getPackageName(),
							"com.galsanix.vividruntime.ticketloader.TicketLoader");
				} else {
					message = getContext()
							.getString(StringIds.S_REINSTALL_NOCC)
							.replaceAll(
									"%%application_name%%",
									getContext().getString(StringIds.S_LABEL));
					intent = new Intent(
							Intent.ACTION_MAIN,
							null,
							getContext(),
							com.galsanix.vividruntime.launcher.IntentReceiverActivity.class);

				}
			}

			break;
		case 3: {
			// This text is kept when the package lookup throws, so the feedback mail still has a
			// version line.
			String ver_name = " Version undefined";
			try {
				ver_name = getContext().getPackageManager().getPackageInfo(
						getContext().getPackageName(),
						PackageManager.GET_META_DATA).versionName;
			} catch (Exception err) {
			}

			// Builds the on-screen message and a mail intent to the support address. The mail body
			// repeats the error value and adds the loader version, device model and Android
			// release; the subject is the app label or the app ID.
			dialogType = 5;
			{
				message = getContext()
						.getString(StringIds.S_MESSAGE_RELOAD_ERROR);
				message = message + "\n";
				message = message + "load error\n";
				message = message
						+ getContext().getString(
								StringIds.S_MESSAGE_LOAD_ERROR_MESSAGE,
								value);

				String info = "\n\n\n";
				info += getContext().getString(StringIds.S_FEEDBACK_PREAMBLE)
						+ "\n";
				info += "load error\n";
				info += getContext()
						.getString(
								StringIds.S_FEEDBACK_LOAD_ERROR_MESSAGE,
								value) + "\n";
				info += "Loader Version: " + ver_name + "\n";
				info += "Model: " + android.os.Build.MODEL + "\n";
				info += "Android: " + android.os.Build.VERSION.RELEASE + "\n";

				Uri uri = Uri.parse("mailto:"
						+ PurchaseConfig.getInstance().getSupportAddress());
				intent = new Intent(Intent.ACTION_SENDTO, uri);
				if (AppConfig.getInstance().useAppLabel()) {
					intent.putExtra(Intent.EXTRA_SUBJECT, getContext()
							.getString(StringIds.S_LABEL));
				} else {
					intent.putExtra(Intent.EXTRA_SUBJECT, getAppID());
				}
				intent.putExtra(Intent.EXTRA_TEXT, info);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			break;
		}
		}

		return 0;
	}

	public int show() {
		int ret = 1;

		// If a dialog is still up, show() waits about 100 ms once for it to close before refusing
		// with -8.
		if (dialog != null) {
			try {
				Thread.yield();
				Thread.sleep(100);
			} catch (Exception e) {
			}

			if (dialog != null) {
				LogUtil.debug("mDlg != null");
				return -8;
			}
		}

		if (waiter != null) {
			LogUtil.debug("mArg != null");
			return -8;
		}

		try {
			// The load-error kind is refused with -8 while the runtime is quitting; an exception
			// thrown by this check is ignored and show() continues.
			if (AppConfig.getInstance().isRuntimeQuit() && dialogType == 5) {
				LogUtil.debug("Activity RuntimeQuit MODE_INQUIRY");
				return -8;
			}
		} catch (Exception e) {
		}

		final ResultWaiter showWaiter = new ResultWaiter();
		waiter = showWaiter;

		LogUtil.debug("show obtain");
		Message msg = handler.obtainMessage(0, 0, 0);
		handler.sendMessage(msg);

		boolean isOk = true;
		// The progress kind does not wait: the waiter is cleared right after posting, show()
		// returns 0, and the dialog stays up until a later call closes it.
		if (dialogType != 1) {
			LogUtil.debug("waitResult");
			isOk = showWaiter.waitResult();
		}
		LogUtil.debug("show end");
		waiter = null;

		// Gives 0 when the waiter received true and 1 when it received false, for instance from
		// cancelDialog.
		if (isOk)
			ret = 0;
		return ret;
	}
}

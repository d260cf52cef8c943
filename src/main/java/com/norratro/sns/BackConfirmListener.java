/*
 * Ends the activity the menu web view was created with, whichever button was pressed. The cast
 * requires the view's context to be an Activity.
 */
package com.norratro.sns;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The game menu's "quit?" dialog at the first page: Yes closes the screen that holds the menu.
 */
public class BackConfirmListener implements DialogInterface.OnClickListener {

	final GameMenuWebView webView;

	public BackConfirmListener(GameMenuWebView webView) {
		this.webView = webView;
	}

	public void onClick(DialogInterface dialog, int which) {
		((Activity) webView.getContext()).finish();
	}
}

/*
 * Overrides two SocialWebViewClient callbacks without calling super, so the parent's handling of
 * page start and load errors does not run here. On an error it sets the received-error flag and
 * the shown mark before showing the menu's error page.
 */
package com.norratro.sns;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * The game menu's client: as the social view's; a new page closes the local menu, and a failed load
 * marks the error and shows the menu's error page.
 */
public class JacketWebViewClient extends SocialWebViewClient {

	final GameMenuWebView menuView;

	public JacketWebViewClient(GameMenuWebView menuView, Context context) {
		super(menuView, context);
		this.menuView = menuView;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		GameMenuWebView.closeLocalMenu(menuView);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		menuView.setReceivedError(true);
		GameMenuWebView.markErrorShown(menuView);
		menuView.showErrorPage();
	}
}

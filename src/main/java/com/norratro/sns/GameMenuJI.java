/*
 * Adds game-menu calls to the jacket bridge. Each one only posts 393218 or 458754 with its
 * argument to the menu view's callbackHandler, so the work runs on the handler's thread rather
 * than the bridge thread.
 */
package com.norratro.sns;

import android.webkit.JavascriptInterface;

import com.norratro.utils.android.LogUtil;

public class GameMenuJI extends JacketJI {
	final GameMenuWebView webView;

	public GameMenuJI(GameMenuWebView webView) {
		super(webView);
		this.webView = webView;
	}

	@JavascriptInterface
	public void footerHighlight() {
		LogUtil.debug("GameMenuJI footerHighlight()");
		// The no-argument form sends the same message with a null object.
		webView.callbackHandler.sendMessage(webView.callbackHandler.obtainMessage(393218, null));
	}

	@JavascriptInterface
	public void footerHighlight(String status) {
		LogUtil.debug("GameMenuJI footerHighlight() url:" + status);
		webView.callbackHandler.sendMessage(webView.callbackHandler.obtainMessage(393218, status));
	}

	@JavascriptInterface
	public void openTransparentView(String url) {
		LogUtil.debug("GameMenuJI openTransparentView() url:" + url);
		webView.callbackHandler.sendMessage(webView.callbackHandler.obtainMessage(458754, url));
	}
}

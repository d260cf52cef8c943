package com.norratro.sns;

import com.norratro.utils.android.LogUtil;

public class GameMenuWebView$GameMenuJI extends JacketView$JI {
	final GameMenuWebView webView;

	public GameMenuWebView$GameMenuJI(GameMenuWebView webView) {
		super(webView);
		this.webView = webView;
	}

	public void footerHighlight() {
		LogUtil.debug("GameMenuJI footerHighlight()");
		webView.callbackHandler.sendMessage(webView.callbackHandler.obtainMessage(393218, null));
	}

	public void footerHighlight(String status) {
		LogUtil.debug("GameMenuJI footerHighlight() url:" + status);
		webView.callbackHandler.sendMessage(webView.callbackHandler.obtainMessage(393218, status));
	}

	public void openTransparentView(String url) {
		LogUtil.debug("GameMenuJI openTransparentView() url:" + url);
		webView.callbackHandler.sendMessage(webView.callbackHandler.obtainMessage(458754, url));
	}
}

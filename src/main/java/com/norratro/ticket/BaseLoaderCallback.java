/*
 * Base for loader callbacks that re-runs the start decision on load and starts the game for push
 * taps; TicketLoaderWebView.init sets webView and rpkData, which load needs before its first call,
 * and subclasses supply playGame and showMenu.
 */
package com.norratro.ticket;

import android.content.Context;

import com.norratro.config.PlatformConfig;
import com.norratro.ticket.util.AppChecks;

/**
 * The loader's callback: load() makes the start decision again (start page without a login
 * cookie, else the menu when the game data is installed, else its download).
 */
public abstract class BaseLoaderCallback implements LoaderCallback, TicketHandler {

	protected final Context context;
	TicketLoaderWebView webView;
	RpkData rpkData;

	protected BaseLoaderCallback(Context context) {
		this.context = context;
	}

	@Override
	public void load(String appId, Object unused) {
		if (!AppChecks.hasCookie(context, PlatformConfig.getInstance().getBaseUrl())) {
			webView.loadStartPage();
		} else if (rpkData.isLoaded()) {
			webView.loadMenu(false);
		} else {
			rpkData.download();
		}
	}

	@Override
	public void launchGame() {
		playGame();
	}
}

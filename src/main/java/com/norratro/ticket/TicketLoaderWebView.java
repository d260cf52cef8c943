/*
 * Web view for the loader's own pages that turns game-data outcomes into the next screen. init
 * wires it as the RpkData's launch and data listener and, for a BaseLoaderCallback, as that
 * callback's web view, then exposes itself to pages as ticketloader. Page calls and launch results
 * are moved onto the main thread before they reach the callback or the RpkData; onDataResult only
 * records the code the error dialog shows.
 */
package com.norratro.ticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norratro.config.PlatformConfig;
import com.norratro.utils.android.LogUtil;
import com.norratro.vividruntime.gg_1403.R;

/**
 * The loader's web view: the start page (login), the trial-end page, and the results of the
 * game data's download (menu, play, retry).
 */
public class TicketLoaderWebView extends WebView implements LaunchListener, DataListener {

	private String appId;
	private ProgressBar progressBar;
	private RpkData rpkData;
	private LoaderCallback callback;
	private int lastError;

	public TicketLoaderWebView(Context context) {
		super(context);
	}

	public void init(Intent intent, String appId, ProgressBar pb, RpkData rpkData, LoaderCallback callback) {
		this.appId = appId;
		this.progressBar = pb;
		this.rpkData = rpkData;
		this.callback = callback;
		// BaseLoaderCallback.load uses these fields, so init must run before the first load.
		if (callback instanceof BaseLoaderCallback) {
			((BaseLoaderCallback) callback).webView = this;
			((BaseLoaderCallback) callback).rpkData = rpkData;
		}
		rpkData.setLaunchListeners(this, this);
		getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient the WebView would hand navigations to another app; with this
		// plain one every link stays in this view.
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar shows while a page is below 100 percent and hides once it completes.
				progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		addJavascriptInterface(this, "ticketloader");
	}

	/** The page after the trial's end. */
	public void loadTimeout() {
		loadUrl(PlatformConfig.getInstance().getBaseUrl() + "ticket/timeout.html?applicationId=" + appId);
	}

	/** The start page, where the user logs in or starts the trial. */
	public void loadStartPage() {
		loadUrl(PlatformConfig.getInstance().getBaseUrl() + "ticket/start.html?applicationId=" + appId);
	}

	public void loadMenu(boolean updateflg) {
		callback.showMenu(updateflg);
	}

	/** The start page: the user logged in. */
	@JavascriptInterface
	public void loggedIn() {
		// Bridge calls run on a WebView thread; post moves load onto the UI thread, where it may
		// touch views.
		post(new Runnable() {
			public void run() {
				callback.load(appId, null);
			}
		});
	}

	/** The start page: the user chose the trial. */
	@JavascriptInterface
	public void trial() {
		post(new Runnable() {
			public void run() {
				rpkData.trialGame();
			}
		});
	}

	@Override
	public void onDataResult(int errorCode) {
		lastError = errorCode;
	}

	@Override
	public void onResult(final int result) {
		// on the main thread: the menu detaches this view, whose own post() would wait for ever
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				LogUtil.debug("launch result " + result + " error " + lastError);
				switch (result) {
				case 0:
					callback.playGame();
					break;
				case 1:
					loadMenu(false);
					break;
				case 2:
					// Not cancelable, so the user must either retry, which reruns the start
					// decision through load, or finish the activity, which needs the context to be
					// an Activity.
					new AlertDialog.Builder(getContext()).setCancelable(false)
							.setMessage(getContext().getString(R.string.ggee_ticket_rpk_download_error, lastError))
							.setPositiveButton(R.string.ggee_ticket_retry, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int which) {
									callback.load(appId, null);
								}
							}).setNegativeButton(R.string.ggee_MainFinish_OKButton, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface d, int which) {
									((Activity) getContext()).finish();
								}
							}).show();
					break;
				default:
					// Result 3, cancelled, and any unknown code go back to the start page.
					loadStartPage();
				}
			}
		});
	}
}

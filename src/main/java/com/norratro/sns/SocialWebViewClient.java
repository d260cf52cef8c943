/*
 * Decides per URL whether the social web view loads it or hands it to another app, and reports
 * page ends and load failures back to the JacketView it was built with.
 */
package com.norratro.sns;

import java.util.Locale;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norratro.utils.android.LogUtil;

/**
 * The social view's client: web pages load in the view, other schemes (market:, mailto:, ...) go to
 * the app that handles them; a failed load shows the local error page.
 */
public class SocialWebViewClient extends WebViewClient {

	final JacketView jacketView;
	final Context context;

	public SocialWebViewClient(JacketView jacketView, Context context) {
		this.jacketView = jacketView;
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load http, https and file URLs itself; every other
		// scheme goes out as an ACTION_VIEW intent.
		if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
			return false;
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			// When no app takes the scheme, startActivity throws; the error is only logged and
			// true is still returned, so the view never tries to load that URL.
			LogUtil.logError("SocialWebViewClient url:" + url, e);
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		jacketView.visibleAnimation();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		LogUtil.log("onReceivedError code:" + errorCode + " url:" + failingUrl);
		// The flag is set before the error page loads; the %locale% placeholder becomes the
		// device's language code, e.g. en, and the numeric code is passed along as text.
		jacketView.setReceivedError(true);
		jacketView.loadAssetsErrorPage(JacketView.URL_LOCAL_ADDRESS.replace("%locale%", Locale.getDefault().getLanguage())
				+ "view/error.html", String.valueOf(errorCode));
	}
}

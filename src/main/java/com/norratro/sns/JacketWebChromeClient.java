/*
 * Updates the bar on every progress report and hides it once progress reaches the threshold. With
 * the default of 100, the bar stays visible until the page reports full progress.
 */
package com.norratro.sns;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the loading progress in the given bar while the page is below the threshold (percent).
 */
public class JacketWebChromeClient extends WebChromeClient {

	private ProgressBar progressBar;
	private int threshold = 100;

	public void setProgressbarVisibleThreshold(int percent) {
		threshold = percent;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Until setProgressBar is called, progress reports are ignored.
		if (progressBar != null) {
			progressBar.setProgress(newProgress);
			progressBar.setVisibility(newProgress < threshold ? View.VISIBLE : View.GONE);
		}
	}
}

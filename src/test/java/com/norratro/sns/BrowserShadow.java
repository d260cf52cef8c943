package com.norratro.sns;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import android.webkit.WebView;

/** Plays the browser engine's network part for WebView.postUrl: sends the POST, keeps what came back. */
@Implements(WebView.class)
public class BrowserShadow extends ShadowWebView {

	/** "url\nbody\npage" of each POST, oldest first. */
	public static final List<String> posts = new ArrayList<String>();

	@Implementation
	protected void postUrl(String url, byte[] postData) throws Exception {
		if (url.startsWith("file:///android_asset/")) { // a local page: the app's asset
			posts.add(url + "\n\n" + new String(RuntimeEnvironment.getApplication().getAssets().open(url.substring(22)).readAllBytes(), "UTF-8"));
			return;
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(postData);
		}
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		// A status of 400 or more has its body in the error stream, so failed pages are recorded
		// too.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			in.transferTo(page);
		}
		posts.add(url + "\n" + new String(postData, "UTF-8") + "\n" + page.toString("UTF-8"));
	}
}

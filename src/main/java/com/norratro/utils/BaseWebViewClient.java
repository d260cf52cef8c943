package com.norratro.utils;

import android.webkit.WebViewClient;

/**
 * The app's web view clients.
 */
public class BaseWebViewClient extends WebViewClient {
}

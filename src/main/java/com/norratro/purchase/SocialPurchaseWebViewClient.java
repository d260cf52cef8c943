/*
 * WebView client for the social purchase page that catches navigation to either return URL.
 * Instead of loading such a URL, it passes it to the web view's handler as a return message. All
 * other URLs go to SocialWebViewClient.
 */
package com.norratro.purchase;

import android.content.Context;
import android.webkit.WebView;

import com.norratro.sns.SocialWebViewClient;
import com.norratro.utils.android.LogUtil;

final class SocialPurchaseWebViewClient
  extends SocialWebViewClient
{
  final SocialPurchaseWebView webView;
  
  public SocialPurchaseWebViewClient(SocialPurchaseWebView webView, Context context)
  {
    super(webView, context);
    this.webView = webView;
  }
  
  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    LogUtil.debug("shouldOverrideUrlLoading() url:" + url);
    boolean urlLoading = false;
    if ((url.startsWith(SocialPurchaseWebView.RETURN_URL)) || (url.startsWith(SocialPurchaseWebView.ALT_RETURN_URL)))
    {
      // SocialPurchaseHandler handles 458757 as a return. Returning true stops the WebView from
      // loading the URL.
      this.webView.handler.sendMessage(this.webView.handler.obtainMessage(458757, url));
      urlLoading = true;
    }
    else
    {
      urlLoading = super.shouldOverrideUrlLoading(view, url);
    }
    return urlLoading;
  }
}

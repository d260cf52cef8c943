/*
 * WebView client for the web purchase page. It reveals the page once it has loaded, unless a
 * purchase task exists or an error was seen, and sets the activity's isLoading flag on each page
 * start and finish. Schemes other than http, https and file are passed to the system as a view
 * intent.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.ResourceIds;
import com.norratro.utils.BaseWebViewClient;
import com.norratro.utils.android.LogUtil;

final class WebPurchaseWebViewClient
  extends BaseWebViewClient
{
  boolean noError = true;
  final WebPurchaseActivity activity;
  
  WebPurchaseWebViewClient(WebPurchaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onPageFinished(WebView view, String url)
  {
    LogUtil.debug("MyWebViewClient:onPageFinished():url=" + url);
    if (this.noError)
    {
      // While a purchase task exists, the progress view shown by WebPurchaseTask.onPreExecute
      // stays visible and the page stays hidden.
      if (this.activity.purchaseTask == null)
      {
        this.activity.findViewById(ResourceIds.progress).setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        view.requestFocus(View.FOCUS_DOWN);
      }
    }
    else
    {
      ErrorReporter.setError(ErrorReporter.fromCategory(ErrorCategory.NETWORK_COMMUNICATION));
      this.activity.showDialog(1000);
    }
    // isLoading becomes true when any load finishes, even after an error, and false when the next
    // load starts.
    this.activity.isLoading = true;
  }
  
  @Override
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    this.activity.isLoading = false;
  }
  
  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    // Never reset, so every later page finish also shows the error dialog.
    this.noError = false;
  }
  
  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    LogUtil.debug("shouldOverrideUrlLoading:" + url);
    boolean loading = false;
    if ((url.startsWith("http://")) || (url.startsWith("https://")) || (url.startsWith("file://")))
    {
      loading = super.shouldOverrideUrlLoading(view, url);
    }
    else
    {
      try
      {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        this.activity.startActivity(intent);
      }
      catch (Exception actex) {}
      // Returning true keeps the WebView from loading the scheme, whether or not an activity was
      // found for it.
      loading = true;
    }
    return loading;
  }
}

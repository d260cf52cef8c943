/*
 * WebView client for the terms screen. When a page finishes, it hides the progress view and then
 * either reveals the page or, if a load error was seen, shows the network error dialog. http,
 * https and file URLs load through BaseWebViewClient, and other schemes are handed to the system
 * as a view intent.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.ResourceIds;
import com.norratro.utils.BaseWebViewClient;
import com.norratro.utils.android.LogUtil;

final class TermsWebViewClient
  extends BaseWebViewClient
{
  /**
   * Set to false on the first error and never reset, so every later page finish also shows the
   * error dialog.
   */
  boolean noError = true;
  final TermsActivity activity;
  
  TermsWebViewClient(TermsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onPageFinished(WebView view, String url)
  {
    if (this.noError)
    {
      this.activity.findViewById(ResourceIds.progress).setVisibility(View.GONE);
      view.setVisibility(View.VISIBLE);
      view.requestFocus(View.FOCUS_DOWN);
    }
    else
    {
      this.activity.findViewById(ResourceIds.progress).setVisibility(View.GONE);
      ErrorReporter.setError(ErrorReporter.fromCategory(ErrorCategory.NETWORK_COMMUNICATION));
      this.activity.showDialog(1000);
    }
  }
  
  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    this.noError = false;
  }
  
  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    LogUtil.debug("shouldOverrideUrlLoading:" + url);
    boolean loading = false;
    if ((url.startsWith("http://")) || (url.startsWith("https://")) || (url.startsWith("file://"))) {
      loading = super.shouldOverrideUrlLoading(view, url);
    } else {
      try
      {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        this.activity.startActivity(intent);
      }
      catch (Exception actex) {}
      loading = true;
    }
    return loading;
  }
}

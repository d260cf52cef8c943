/*
 * Web view for the purchase page that reports page actions through the Handler given to set. set
 * installs SocialPurchaseWebViewClient and exposes a bridge object to the page's JavaScript under
 * the name "vividruntime". The bridge turns each page call into a handler message with a fixed
 * what code, which delivers the call to the handler's thread.
 */
package com.norratro.purchase;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.norratro.config.PurchaseConfig;
import com.norratro.sns.JacketView;
import com.norratro.sns.JacketJI;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.noProguardInterface;

public class SocialPurchaseWebView extends JacketView {

  /**
   * The pages' return URLs: reaching either ends the purchase screen. Both URLs are read once, when
   * the class loads.
   */
  static final String RETURN_URL = PurchaseConfig.getInstance().getServiceUrl(
      1);

  static final String ALT_RETURN_URL = PurchaseConfig.getInstance().getServiceUrl(2);

  /**
   * Null until set runs. Every bridge method dereferences it, so set must come before the page
   * calls them.
   */
  Handler handler;

  public SocialPurchaseWebView(Context context) {
    super(context);
  }

  @Override
  public void set(Handler handler, String name, String path, String fileName,
      ProgressBar progressBar) {
    super.set(handler, name, path, fileName, progressBar);
    this.handler = handler;

    setWebViewClient(new SocialPurchaseWebViewClient(this, getContext()));

    SocialPurchaseJI ji = new SocialPurchaseJI();
    addJavascriptInterface(ji, "vividruntime");
  }

  // Methods of this class are called by name from the page's JavaScript
  public class SocialPurchaseJI extends JacketJI
      implements noProguardInterface {

    final SocialPurchaseWebView webView = SocialPurchaseWebView.this;

    /**
     * Set by the first purchaseStart and not cleared anywhere in this class. Later calls are
     * ignored while it is true.
     */
    boolean lockPurchaseStart = false;

    public SocialPurchaseJI() {
      super(SocialPurchaseWebView.this);
    }

    @JavascriptInterface
    public void close() {
      LogUtil.i("SocialPurchaseJI close()");
      // close and jacket_viewRemove send the same what code, so the handler cannot tell them
      // apart. closePurchaseView adds the page's string as the message obj.
      SocialPurchaseWebView.this.handler.sendMessage(
          SocialPurchaseWebView.this.handler.obtainMessage(458756));
    }

    @JavascriptInterface
    public void closePurchaseView(String message) {
      LogUtil.i("SocialPurchaseJI closePurchaseView() url:" + message);
      SocialPurchaseWebView.this.handler.sendMessage(
          SocialPurchaseWebView.this.handler.obtainMessage(458755, message));
    }

    @Override
    @JavascriptInterface
    public void jacket_viewRemove(String message) {
      LogUtil.i("jacket_viewRemove() name:" + message);
      SocialPurchaseWebView.this.handler.sendMessage(
          SocialPurchaseWebView.this.handler.obtainMessage(458756));
    }

    @JavascriptInterface
    public void purchaseStart(int coinId) {
      LogUtil.i("SocialPurchaseJI purchaseStart() coinId:" + coinId
          + " lockPurchaseStart:"
          + lockPurchaseStart);
      if (!lockPurchaseStart) {
        lockPurchaseStart = true;

        // The coin id travels in arg1, and arg2 is fixed at -1.
        SocialPurchaseWebView.this.handler.sendMessage(
            SocialPurchaseWebView.this.handler.obtainMessage(
                458754,
                coinId,
                -1));

        // DelayUnlockRunnable receives this bridge object and runs on its own thread.
        new Thread(new DelayUnlockRunnable(this)).start();
      }
    }
  }
}

/*
 * Shows a tutorial page in a transparent view built on GameMenuWebView. loadTutorial() sets up the
 * base view, forces software layer rendering, prefers cached content, exposes TutorialJI to
 * scripts, then loads the given URL. The back key goes back in history when it can, or otherwise
 * posts message 458755 to the handler given to loadTutorial().
 */
package com.norratro.sns;

import java.lang.reflect.Method;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.norratro.utils.android.LogUtil;

public class SNSTutorialWebView extends GameMenuWebView {
    /**
     * Same DOWN-then-UP pairing as in JacketView, so only a full back press acts.
     */
    private boolean backKeyTracking = false;
    Handler handler;

    public final void loadTutorial(Handler handler, String appId, String orientation, String cookieUrl, String url, ProgressBar progressBar, String title) {
        super.initialize(handler, appId, orientation, cookieUrl, progressBar, title);

        // software layer type, set through reflection
        try{
            // setLayerType is found through reflection; if it is missing or the call fails, the
            // exception is logged and loading goes on.
            Method setLayerTypeMethod = this.getClass().getMethod("setLayerType",
                        new Class[] { int.class, Paint.class });
            setLayerTypeMethod.invoke(this, View.LAYER_TYPE_SOFTWARE, null);
        }catch (Exception e) {
            LogUtil.log("Exception e:" + e.toString());
        }

        //setting
        WebSettings webSettings = getSettings();
        // Cached resources are used even when stale, and the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        addJavascriptInterface(new TutorialJI(this), "vividruntime");

        this.setBackgroundColor(Color.TRANSPARENT);
        this.handler = handler;
        LogUtil.log("set() url:" + url);
        loadUrl(url);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
                    backKeyTracking = true;
                }

                if ((event.getAction() == KeyEvent.ACTION_UP) && backKeyTracking) {
                    backKeyTracking = false;
                    if (this.canGoBack()&& (!mReceivedError)) {
                        LogUtil.log("dispatchKeyEvent() goBack()");
                        goBack();
                    } else {
                        LogUtil.log("dispatchKeyEvent() HANDLER_TYPE_VIEW_SWITCH");
                        // Needs loadTutorial() to have run first, or handler is null and this
                        // throws.
                        handler.sendMessage(handler.obtainMessage(458755));
                    }
                }
                return true;

            default:
                return super.dispatchKeyEvent(event);
        }
    }

    public SNSTutorialWebView(Context context) {
        super(context);
    }

}

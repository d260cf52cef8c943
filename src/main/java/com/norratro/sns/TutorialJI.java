/*
 * JS bridge of the SNS tutorial page, adding to GameMenuJI a way to close the tutorial through the
 * tutorial view's handler.
 */
package com.norratro.sns;

import android.webkit.JavascriptInterface;

import com.norratro.utils.android.LogUtil;

public class TutorialJI extends GameMenuJI {
    final SNSTutorialWebView tutorialView;

    public TutorialJI(SNSTutorialWebView tutorialView) {
        super(tutorialView);
        this.tutorialView = tutorialView;
    }

    @JavascriptInterface
    public void closeTransparentView() {
        LogUtil.log("closeTransparentView()");
        // Bridge calls run off the main thread, so the close is sent as a message;
        // GameMenu.onMessage answers this code with closeTutorial.
        tutorialView.handler.sendMessage(tutorialView.handler.obtainMessage(458755));
    }

    @JavascriptInterface
    public void closeTransparentView(String url) {
        LogUtil.log("closeTransparentView() url:" + url);
        tutorialView.handler.sendMessage(tutorialView.handler.obtainMessage(458755, url));
    }
}

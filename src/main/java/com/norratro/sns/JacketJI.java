/*
 * Exposes jacket_ methods to the social page's JavaScript, whose calls arrive on the WebView's
 * bridge thread. Most of them only post a numbered message with one argument to
 * jacketView.mHandler. Display size, runtime version and cookie sync answer directly.
 */
package com.norratro.sns;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.norratro.utils.noProguardInterface;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.RuntimeInfo;

/**
 * jacket用Javascriptインタフェース定義
 */
public class JacketJI implements noProguardInterface{
    final JacketView jacketView;

    public JacketJI(JacketView jacketView) {
        this.jacketView = jacketView;
    }

    @JavascriptInterface
    public void jacket_viewAdd(String nativeId, int xIn, int yIn, int widthInArg, int heightInArg,
            boolean isUserMove)
    {
    }

    @JavascriptInterface
    public void jacket_viewSetVisibility(String nativeId, boolean isUserMove) {}

    @JavascriptInterface
    public void jacket_viewSetLayout(String nativeId, int xIn, int yIn, int widthInArg, int heightInArg) {}

    @JavascriptInterface
    public void jacket_viewLoadUrl(String nativeId, String urlIn) {}

    @JavascriptInterface
    public void jacket_viewRemove(String nativeId)
    {
        LogUtil.log("jacket_viewRemove");
        // 6 is the number JacketMenuController handles by finishing its activity.
        Message msg = jacketView.mHandler.obtainMessage(6, null);
        jacketView.mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void jacket_screenshotTake()
    {
    }

    @JavascriptInterface
    public void jacket_screenshotUpload() {}

    @JavascriptInterface
    public void jacket_setLaunchParameter(String parameter) {
        try {
            // 327684 is 0x50004, which JacketMenuController stores as the launch arguments. Any
            // exception from sending is swallowed, so the page sees no error.
            jacketView.mHandler.sendMessage(jacketView.mHandler.obtainMessage(327684, parameter));
        } catch (Exception e) {
            // finish for Cast
        }
    }

    @JavascriptInterface
    public int jacket_displayWidth() {
        // View size in pixels, which is 0 before the view has been laid out.
        return jacketView.getWidth();
    }

    @JavascriptInterface
    public int jacket_displayHeight() {
        return jacketView.getHeight();
    }

    @JavascriptInterface
    public int jacket_getRuntimeVersion() {
        // Falls back to 0 when RuntimeInfo throws, so the page always gets a number.
        int ret = 0;
        try {
            ret = RuntimeInfo.getRuntimeVersion();
        } catch (Exception e) {
            LogUtil.logError("jacket_getRuntimeVersion error:" + e.toString());
        }
        return ret;
    }

    @JavascriptInterface
    public void jacket_launchGameByID(String appid) {
        LogUtil.log("jacket_launchGameByID appid:" + appid);
        // 2 is the case in which JacketMenuController passes the id to JacketActivity.launchGame.
        Message msg = jacketView.mHandler.obtainMessage(2, appid);
        jacketView.mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void jacket_storeLaunch(String affiliate) {
        LogUtil.log("jacket_storeLaunch appid:" + affiliate);
        Message msg = jacketView.mHandler.obtainMessage(3, affiliate);
        jacketView.mHandler.sendMessage(msg);
    }

    @JavascriptInterface
    public void ticket_openLocalMenu(boolean openTag) {
        LogUtil.log("ticket_openLocalMenu:" + openTag);
        // false does nothing, so this call can open the local menu but never close it. 327682 is
        // 0x50002, which JacketMenuController handles by opening the options menu.
        if (openTag) {
            jacketView.openLocalMenu();
            jacketView.mHandler.sendMessage(jacketView.mHandler.obtainMessage(327682, null));
        }
    }

    @JavascriptInterface
    public void jacket_syncCookie() {
        CookieSyncManager cookieSyncManager;
        try {
            // getInstance throws IllegalStateException until createInstance has run once in the
            // process, so the catch creates the instance and both paths then sync.
            cookieSyncManager = CookieSyncManager.getInstance();
        } catch (IllegalStateException e) {
            cookieSyncManager = CookieSyncManager.createInstance(jacketView.getContext());
        }
        cookieSyncManager.sync();
    }

    @JavascriptInterface
    public void jacket_initializeApp()
    {
        LogUtil.log("jacket_initializeApp");
        try {
            // 327686 is 0x50006, which JacketMenuController handles by loading its start URL
            // again.
            jacketView.mHandler.sendMessage(jacketView.mHandler.obtainMessage(327686, null));
        } catch (Exception e) {
            // finish for Cast
        }
    }

    @JavascriptInterface
    public void jacket_browserLaunch(String uri_name) {
        LogUtil.log("jacket_browserLaunch uri_name:" + uri_name);
        // Uri.parse does not check the string. A URI no app can open makes startActivity throw,
        // and that exception is logged instead of reaching the page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri_name));
        try{
            jacketView.getContext().startActivity(intent);
        }catch(Exception e){
            LogUtil.logError("jacket_browserLaunch url:" + uri_name, e);
        }
    }

    @JavascriptInterface
    public void jacket_launchApp(String name, String parameter) {
        LogUtil.log("jacket_launchApp name:" + name + " url:" + parameter);
        // Both strings go into one array because a Message carries a single object.
        // JacketMenuController's 0x50005 case keeps only the parameter.
        String[] param = new String[2];
        param[0] = name;
        param[1] = parameter;
        Message msg = jacketView.mHandler.obtainMessage(327685, param);
        jacketView.mHandler.sendMessage(msg);
    }

    // runs the URL launch on the handler's thread
    @JavascriptInterface
    public void jacket_launchURL(String url) {
        // A posted Runnable needs no handleMessage case; JacketLaunchUrlRunnable reaches
        // jacketView through this bridge.
        jacketView.mHandler.post(new JacketLaunchUrlRunnable(this, url));
    }

}

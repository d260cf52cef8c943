/*
 * Shows web pages in a WebView that posts a fixed set of app and device parameters with each page
 * load, and handles the back key itself. Each constructor calls init(), which sets up the page
 * clients, script settings and the intro animation. set() must then run before loadUrlAddData(),
 * because it fills the handler, the app id, the cookie, the user agent and the post body that
 * later loads reuse. The error flag set by setReceivedError() changes what the back key does: go
 * back in history, or finish the host Activity.
 */
package com.norratro.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;

import com.norratro.config.Defines;
import com.norratro.config.PurchaseConfig;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.CookieUtil;
import com.norratro.utils.service.RuntimeInfo;
import com.norratro.utils.service.TelephonyUtil;

public class JacketView extends WebView {
    private static final String URL_ERROR = "file:///android_asset/ggee/jacket/%locale%/view/error.html";
    protected static final String URL_LOCAL_ADDRESS = "file:///android_asset/ggee/jacket/%locale%/";
    private static final int PROGRESSBAR_VISIBLE_THRESHOLD_DEFAULT = 36;
    String mAppID;
    private String mCookieurl;
    private String mOrientation;
    private String mPostdata;
    private String mAddPostdata = "";
    private JacketWebChromeClient mWebChromeClient;
    private ProgressBar mProgressBar = null;
    private Animation mInAnimation = null;
    Handler mHandler;
    /**
     * True only between a first-press back DOWN and its UP, so an UP whose DOWN went to another
     * view is ignored.
     */
    protected boolean mBackKeyTracking = false;
    /**
     * While true, back never goes to history but closes the Activity; init() clears it on
     * construction.
     */
    protected boolean mReceivedError = false;
    private String mUserAgent;

    public JacketView(Context context) {
        super(context);
        init();
    }

    public JacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JacketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void setJacketCookie() {
        LogUtil.log("Jacket setJacketCookie start");
        try {
            // The cookie is scoped to the jacket view path under base URL 2; a failure is only
            // printed, so set() still goes on to build the post data.
            CookieUtil.setCookie(PurchaseConfig.getInstance().getBaseUrl(2)
                    + "jacket/1.0.0/view/", mCookieurl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.log("JacketWebView dispatchKeyEvent:" + event.getKeyCode() + " " + event);

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Auto-repeat DOWN events have a repeat count above zero, so holding the key arms
                // tracking only once.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
                    mBackKeyTracking = true;
                }
                if ((event.getAction() == KeyEvent.ACTION_UP) && mBackKeyTracking) {
                    mBackKeyTracking = false;
                    // History is skipped after an error, so back leaves the page instead of
                    // reloading a page that failed.
                    if (this.canGoBack() && (!mReceivedError)) {
                        LogUtil.log("goBack");
                        goBack();
                    } else {
                        // If the context is not an Activity, the cast throws and the exception is
                        // swallowed, so the key does nothing.
                        try {
                            ((Activity)getContext()).finish();
                        } catch (Exception e) {
                            // finish for Cast
                        }
                    }
                }
                // Both DOWN and UP of back are consumed here, so the parent WebView never handles
                // back itself.
                return true;

            default:
                return super.dispatchKeyEvent(event);

        }
    }

    protected void openLocalMenu(){}

    public void init() {
        // Every constructor runs init(), so a new view always starts with no error recorded.
        mReceivedError = false;
        setWebViewClient(new SocialWebViewClient(this, getContext()));
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = getSettings();

        //setting
        LogUtil.log("JacketWebView setting");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        LogUtil.log("JacketWebView setting end");

        // Page scripts reach JacketJI under the name vividruntime.
        addJavascriptInterface(new JacketJI(this), "vividruntime");

        mWebChromeClient = new JacketWebChromeClient();
        // The default threshold of 36 holds until setProgressbarVisibleThreshold() replaces it.
        mWebChromeClient.setProgressbarVisibleThreshold(PROGRESSBAR_VISIBLE_THRESHOLD_DEFAULT);
        setWebChromeClient(mWebChromeClient);

        this.requestFocus();
        // Scales from zero to full size around the top-left corner (pivot 0,0) over 300 ms;
        // visibleAnimation() plays it.
        mInAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, 0, 0);
        mInAnimation.setDuration(300);
    }

    /**
     * 指定したプログレスバーをwebviewに表示する
     */
    public void set(Handler handler, String appId, String orientation, String cookieUrl, ProgressBar baseProgressBar) {
        // Must run before loadUrlAddData(), or mPostdata is still null; a null orientation throws
        // on the equals call below.
        this.mHandler = handler;
        this.mAppID = appId;
        this.mOrientation = orientation;
        this.mCookieurl = cookieUrl;
        this.mProgressBar = baseProgressBar;

        mWebChromeClient.setProgressBar(this.mProgressBar);

        // user agent
        TelephonyManager tm = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
        mUserAgent = Defines.USER_AGENT;
        // Placeholders in the user agent template are replaced with hashed device ids before the
        // string is set on the settings.
        mUserAgent = mUserAgent.replaceAll("%HASH_IMEI%", RuntimeInfo.getHashedImei());
        mUserAgent = mUserAgent.replaceAll("%HASH_IMSI%", RuntimeInfo.getHashedImsi());
        LogUtil.log("userAgent :" + mUserAgent);

        getSettings().setUserAgentString(mUserAgent);

        setJacketCookie();

        // setting
        String verticalHorizontal = mOrientation.equals("portrait")?"1":"2";
        // Built once here, for example with appId "12" in portrait it begins
        // "applicationId=12&vh=1&packageName=..."; any orientation other than "portrait" gives
        // vh=2.
        mPostdata = "applicationId=" + mAppID
                + "&vh=" + verticalHorizontal
                + "&packageName=" + getContext().getPackageName()
                + "&" + RuntimeInfo.getPostParameter()
                + "&imsi=" + TelephonyUtil.getImsi(tm)
                + "&imei=" + TelephonyUtil.getImei(getContext());
    }

    public void loadUrlAddData(String url) {
        LogUtil.log("loadUrl url:" + url);
        try {
            String postData = mPostdata;
            // The extra parameters are joined with '&' only when non-empty; since the field starts
            // as "", no stray separator is added by default.
            if (mAddPostdata.length() > 0) {
                postData = postData + "&" + mAddPostdata;
            }
            LogUtil.log("post data:" + postData);
            // The page is requested by POST with the body built in set(), not by GET.
            super.postUrl(url, EncodingUtils.getBytes(postData,"BASE64"));
        } catch (Exception e) {
            LogUtil.log("wrong url: " + e.getMessage());
        }
    }

    public void setAddPostData(String param) {
        mAddPostdata = param;
    }

    public void setProgressbarVisibleThreshold(int percent) {
        LogUtil.log("setProgressbarVisibleThreshold() threshold:" + percent);
        mWebChromeClient.setProgressbarVisibleThreshold(percent);
    }

    public void setReceivedError(boolean error) {
        mReceivedError = error;
    }

    public void visibleAnimation() {
        LogUtil.log("start visibleAnimation");

        setVisibility(View.VISIBLE);
        try{
            startAnimation(mInAnimation);
        } catch(Exception e) {
            //アニメーション使用できない場合は無視する
        }
    }

    public void loadAssetsErrorPage(String failingUrl, String errorCode) {
        // failingUrl must start with the 22-character asset prefix; otherwise the open fails and
        // the error is only logged.
        try {
            // strip the "file:///android_asset/" prefix to get the asset path
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                          getResources().getAssets().open(failingUrl.substring(22)), "UTF-8"));

            String line;
            StringBuilder builder = new StringBuilder();
            try {
                // Lines are rejoined with "\n" because readLine() drops line endings.
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append("\n");
                }
            } finally {
                reader.close();
            }

            // Using failingUrl as base URL lets relative links in the page resolve inside its
            // asset folder; errorCode is passed as the history URL.
            loadDataWithBaseURL(failingUrl, builder.toString(), "text/html", "UTF-8", errorCode);
        } catch (Exception e) {
            LogUtil.log("onReceivedError() e:" + e.toString());
        }
    }
}

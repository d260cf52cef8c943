/*
 * Shows the terms page in the shared web view layout by loading a GET URL with serviceId, lang and
 * hni parameters. It applies the purchase theme when ItemListActivity.running is set. On an
 * invalid launch it finishes. When offline it records a network error and shows dialog 1001
 * instead of loading. The page can call TermsJsObj under the name "vividruntime", and
 * TermsWebViewClient handles its navigation.
 */
package com.norratro.purchase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.ResourceIds;
import com.galsanix.vividruntime.launcher.StyleIds;
import com.norratro.config.PurchaseConfig;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.NetworkUtil;
import com.norratro.utils.service.TelephonyUtil;

public class TermsActivity extends PurchaseActivityBase {
   
	private static final String termsUrl = PurchaseConfig.getInstance().getServerUrl(2) + "game/1.0.0/view/coin/redirectToTos.html";
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (ItemListActivity.running){
            // Called before setContentView, so the theme applies to the layout inflated below.
            setTheme(StyleIds.purchaseTheme);
        }
		
		// 正常に起動されているかチェックする
		if(this.isValidLaunch(savedInstanceState) == false) {
			LogUtil.d("onCreate() FATAL ERROR OCCURRED! -> finish()");
			finish();
		} else {
			// 画面のレイアウトを設定する
	        setContentView(LayoutIds.webview_layout);
	        
	        // ネットワークが接続されていない場合
	        ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(NetworkUtil.isConnected(connectivityManager) == false) {
				// The error is recorded before the dialog opens, so the support mail, which reads
				// ErrorReporter.getLastError, reports it in hex.
				ErrorReporter.setLastError(ErrorReporter.categoryCode(ErrorCategory.NETWORK_CONNECTION));
				this.showDialog(1001);
			} else {
				WebView webview;
				webview = (WebView) findViewById(ResourceIds.webview);
				webview.getSettings().setJavaScriptEnabled(true);
				webview.addJavascriptInterface(new TermsJsObj(this), "vividruntime");
				webview.setWebViewClient(new TermsWebViewClient(this));
				webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
				
				// 各環境を取得する
				String lang = getResources().getConfiguration().locale.toString().substring(0, 2);
				TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				// Same rule as for lang: an HNI shorter than six characters makes substring throw.
				String hni = TelephonyUtil.getHni(telephonyManager).substring(0, 6);

				// 画面のリクエストURLを作成する
				String url = "serviceId=" + getServiceId();
				url += "&lang=" + lang;
				url += "&hni=" + hni;

				// Values are joined without URL-encoding; for serviceId 6 and lang "ja" the URL is
				// termsUrl + "?serviceId=6&lang=ja&hni=" followed by the six HNI characters.
				url = TermsActivity.termsUrl + "?" + url;
				LogUtil.d("url=" + url);

				webview.loadUrl(url);
			}
		}
	}
    
	@Override
	public String getPageName(){
		return "purchase/terms";
	}
}

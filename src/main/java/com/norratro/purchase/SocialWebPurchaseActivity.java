/*
 * Shows a web view for a social coin purchase and drives it by posting form data to server pages.
 * onCreate reads the payment id, app id and item code from the launching intent. It then puts the
 * web view under a centred progress bar and copies the login session key into a purchase cookie.
 * Finally it posts the payment input form. startPurchase stores coinId and starts a PurchaseFlow.
 * When that flow returns RESULT_OK, onActivityResult posts the completion form with coinId; most
 * other result codes open an error dialog.
 */
package com.norratro.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norratro.config.GgeeConfig;
import com.norratro.config.PurchaseConfig;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.CookieUtil;
import com.norratro.utils.service.TelephonyUtil;

import org.apache.http.util.EncodingUtils;

public class SocialWebPurchaseActivity extends PurchaseActivityBase {
	/**
	 * Both URLs are built once, when the class loads, from the same server URL that onCreate uses
	 * for the cookie path, so the purchase cookie is sent with requests to either page.
	 */
	private static final String paymentInfoUrl = PurchaseConfig.getInstance().getServerUrl(2) + "game/1.0.0/view/coin/social/paymentInfoInput.html";
	private static final String coinCompleteUrl = PurchaseConfig.getInstance().getServerUrl(2) + "game/1.0.0/view/coin/social/coinPurchaseComplete.html";
    private Handler handler;
    private SocialPurchaseWebView webView;
    
    /**
     * Set only by startPurchase; it stays null until a purchase is started.
     */
    PurchaseFlow paymentRequest;
    /**
     * Stays 0 until startPurchase runs, and the completion post sends whatever value it holds.
     */
    int coinId;
    String socialPaymentId;
    String appId;
    String itemCode;
    
    public SocialWebPurchaseActivity() {
    	// The handler is created in the constructor so that it already exists when onCreate passes
    	// it to webView.set.
    	handler = new SocialPurchaseHandler(this);
    }
    
    // コイン購入を開始する
    static void startPurchase(SocialWebPurchaseActivity activity, String productId, int coinId) {
    	// coinId is stored before the flow starts, so it is in place when onActivityResult appends
    	// it to the completion post.
    	activity.coinId = coinId;
    	activity.paymentRequest = new PurchaseFlow(activity.getApplicationContext(), activity, null, null);
    	// appId comes from onCreate's intent extras, so this must run after onCreate; before that
    	// a null appId is passed.
    	activity.paymentRequest.start(productId, coinId, "8", activity.appId);
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
	
		// 正常に起動されているかチェックする
		if(this.isValidLaunch(savedInstanceState) == false) {
			LogUtil.d("onCreate() FATAL ERROR OCCURRED! -> finish()");
			// All setup is in the else branch, so after finish() nothing else runs in onCreate.
			finish();
		} else {
			// 決済IDとアプリIDを取得する
			Intent intent = getIntent();

			// A missing extra is null and later appears as the text "null" in the posted form
			// data.
			socialPaymentId = intent.getStringExtra("paymentId");
	        appId = intent.getStringExtra("appId");
	        itemCode = intent.getStringExtra("itemCode");
	        
			LogUtil.d("mPaymentId:" + socialPaymentId + " mAppId:" + appId);
			
			// レイアウトを設定する
			RelativeLayout layout = new RelativeLayout(this);
			webView = new SocialPurchaseWebView(this);
			
			layout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			// The progress bar is added after the web view so that RelativeLayout draws it on top;
			// webView.set receives it as well.
			ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLargeInverse);
			RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(progressBar, progressBarLayoutParams);
			setContentView(layout);

			// This must come before postUrl so the web view has its handler, app id and progress
			// bar before the first page loads.
			webView.set(handler, appId, "portrait", GgeeConfig.getInstance().getLoginUrl(), progressBar);

			// 購入用のセッションキーをクッキーに設定する
			String urlToLoad = PurchaseConfig.getInstance().getServerUrl(2) + "game/"; 
			String loginSessionKey = CookieUtil.getSessionKey(this.getApplicationContext(), GgeeConfig.getInstance().getLoginUrl(), true, true);
			LogUtil.d("getSessionKey() loginSessionKey obtained");
			// The key is assumed to look like "name=value": split takes the text between the first
			// and second '=', so "k=abc" gives "abc". A key without '=' would throw
			// ArrayIndexOutOfBoundsException here.
			String purchaseSessionKey = "ryoma_app_store_session_key=" + loginSessionKey.split("=")[1];
			LogUtil.d("getSessionKey() purchaseSessionKey created");
			// The cookie is set on the server's "game/" path, which is a prefix of paymentInfoUrl,
			// so the post below carries it.
			CookieUtil.setCookie(urlToLoad, purchaseSessionKey);
			
			String postData = buildPostData() + "&serviceId=6";
			LogUtil.d("loadPaymentInfoInput() postData:" + postData);
			// The body is the raw concatenated form string; no value is URL-encoded before
			// sending.
			webView.postUrl(paymentInfoUrl, EncodingUtils.getBytes(postData, "BASE64"));
		}
	}
    
	@Override
	public void onStart() {
		super.onStart();
		LogUtil.d("onStart()");
	}
	
	// 課金終了時の処理を行う
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK loads a page. RESULT_CANCELED and code 1 only log. Every other code,
		// including any that is not listed, opens an error dialog (1205 by default).
		switch (resultCode) {
			case RESULT_OK:
				LogUtil.d("onActivityResult() resultCode:RESULT_OK");
				
				// GGEEポータルにコイン獲得完了ページをリクエストする
				String postData = buildPostData() + "&coinId=" + this.coinId;
				LogUtil.d("loadCoinPurchaseComplete() postData:" + postData);
				// Same base fields as the payment input post, plus coinId, which is 0 if
				// startPurchase never ran.
				this.webView.postUrl(SocialWebPurchaseActivity.coinCompleteUrl, EncodingUtils.getBytes(postData, "BASE64"));
				break;
	
			case RESULT_CANCELED:
				LogUtil.d("onActivityResult() resultCode:RESULT_CANCELED");
				break;
	
			case 1:
				LogUtil.d("onActivityResult() resultCode:CommonActivityResultCode.FINISH_ALL");
				break;
	
			case 101:
				LogUtil.d("onActivityResult() resultCode:InAppBillingResultCode.RESULT_SERVICE_UNAVAILABLE");
				showDialog(1101);
				break;
				
			case 102:
				LogUtil.d("onActivityResult() resultCode:InAppBillingResultCode.RESULT_BILLING_UNAVAILABLE");
				showDialog(1205);
				break;
				
			case 103:
				LogUtil.d("onActivityResult() resultCode:InAppBillingResultCode.RESULT_ITEM_UNAVAILABLE");
				showDialog(1205);
				break;
				
			case 104:
				showDialog(1205);
				LogUtil.d("onActivityResult() resultCode:InAppBillingResultCode.RESULT_ERROR");
				break;
				
			case 105:
				LogUtil.d("onActivityResult() resultCode:InAppBillingResultCode.RESULT_DEVELOPER_ERROR");
				showDialog(1205);
				break;
	            
			case 106:
				LogUtil.d("onActivityResult() resultCode:InAppBillingResultCode.NETWORK_ERROR");
				showDialog(1100);
				break;
				
			case 107:
				LogUtil.d("onActivityResult() resultCode:InAppBillingResultCode.VERIFY_ERROR");
				showDialog(1205);
				break;
				
			case 108:
				LogUtil.d("onActivityResult() resultCode:InAppBillingResultCode.GGEE_WEB_API_HTTP_ERROR");
				showDialog(1100);
				break;
				
			case 109:
				LogUtil.d("onActivityResult() resultCode:InAppBillingResultCode.GGEE_WEB_API_JSON_ERROR");
				showDialog(1205);
				break;
				
			case 111:
				LogUtil.d("onActivityResult() resultCode:InAppBillingResultCode.INTERNAL_ERROR");
				showDialog(1205);
				break;
	            
			case 112:
				LogUtil.d("onActivityResult() resultCode:InAppBillingResultCode.REQUEST_TIME_OUT");
				showDialog(1203);
				break;
				
			case 113:
				LogUtil.d("onActivityResult() resultCode:InAppBillingResultCode.MARKET_BILLING_SERVICE_DISCONNECTED");
				showDialog(1205);
				break;
				
			case 114:
				LogUtil.d("onActivityResult() resultCode:InAppBillingResultCode.INNER_BILLING_SERVICE_DISCONNECTED");
				showDialog(1205);
				break;
				
			case 115:
				LogUtil.d("onActivityResult() resultCode:InAppBillingResultCode.UNKNOWN_ERROR");
				showDialog(1205);
				break;
				
			case 201:
				LogUtil.d("onActivityResult() resultCode:SettlementResultCode.FAILED");
				showDialog(1205);
				break;
				
			case 202:
				LogUtil.d("onActivityResult() resultCode:SettlementResultCode.NETWORK_NOT_CONNECTED");
				showDialog(1101);
				break;
	            
			case 203:
				LogUtil.d("onActivityResult() resultCode:SettlementResultCode.GGEE_WEB_API_HTTP_ERROR");
				showDialog(1105);
				break;
				
			case 204:
				LogUtil.d("onActivityResult() resultCode:SettlementResultCode.GGEE_WEB_API_JSON_ERROR");
				showDialog(1205);
				break;
				
			case 205:
				LogUtil.d("onActivityResult() resultCode:SettlementResultCode.GGEE_WEB_API_OTHER_ERROR");
				showDialog(1105);
				break;
				
			case 206:
				LogUtil.d("onActivityResult() resultCode:SettlementResultCode.UNKNOWN_ERROR");
				showDialog(1205);
				break;
				
			default:
				LogUtil.d("onActivityResult() resultCode:default");
				showDialog(1205);
				break;
		}
	}
    
    //リクエスト文字列を作成する
    private String buildPostData(){
    	
    	// Takes the first two characters of the locale string, so "ja_JP" gives "ja"; a locale
    	// string shorter than two characters makes substring throw.
    	String lang = getResources().getConfiguration().locale.toString().substring(0, 2);
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// An HNI shorter than six characters makes substring throw
		// StringIndexOutOfBoundsException.
		String hni = TelephonyUtil.getHni(telephonyManager).substring(0, 6);

        // The fields are joined with '&' in a fixed order and are not encoded; callers append
        // serviceId or coinId after them.
        String postData = "lang=" + lang;
        postData += "&hni=" + hni;
        postData += "&appId=" + appId;
        postData += "&paymentId=" + socialPaymentId;

		return postData;
    }

    @Override
    public String getPageName() {
        return "purchase/socialwebpurchase";
    }
}

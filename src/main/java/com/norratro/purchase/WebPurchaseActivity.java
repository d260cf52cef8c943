/*
 * Runs a coin charge or an item purchase in a web view by posting request data to the purchase top
 * page. onCreate works out whether it was started directly, that is, by any caller other than
 * ChargeCoinActivity. It then reads and checks the intent extras and either finishes with result 2
 * or posts the request. The page calls back through WebPurchaseJsObj, and WebPurchaseWebViewClient
 * handles its page loads. dispatchKeyEvent turns a completed back press into the finish
 * confirmation dialog, id 0, which onCreateDialog builds.
 */
package com.norratro.purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.ResourceIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.PurchaseConfig;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.NetworkUtil;
import com.norratro.utils.service.TelephonyUtil;

// 決済をWEBで行う(コイン獲得、商品購入)Activity
public class WebPurchaseActivity extends PurchaseActivityBase {
    private static final String purchaseTopUrl = PurchaseConfig.getInstance().getServerUrl(2) + "game/1.0.0/view/coin/purchaseTop.html";

    /**
     * -1 means the coinId extra was missing, and onCreate rejects that value.
     */
    private int coinId;
    private String settlementType;
    String itemCode;
	boolean isChargeCoinOnly;
	String itemCoinQuantity;
	String coinQuantity;
	
    WebView webView;
    WebPurchaseTask purchaseTask;
    
    Handler handler								= new Handler();
    boolean isLoading							= false;
    boolean isPurchaseSucceeded			= false;
    
    /**
     * Set only by a first back ACTION_DOWN, so an ACTION_UP acts only for a press that began while
     * this activity had focus.
     */
    private boolean isBackKeyDown			= false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 正常に起動されているかチェックする
        if(this.isValidLaunch(savedInstanceState) == false) {
        	LogUtil.d("onCreate() FATAL ERROR OCCURRED! -> finish()");
        	this.finish();
        } else {
	        // 呼び出し元Activityが通常PurchaseActivityかDirectPurchaseActivityかを判定する
	        ComponentName componentName = this.getCallingActivity();
	    	// getCallingActivity is null unless the activity was started for a result; in that
	    	// case the direct-start flag is left as the base class holds it.
	    	if(componentName != null) {
	    		this.setDirectStarted(ChargeCoinActivity.class.getName().equals(componentName.getClassName()) == false);
	    	}
	        LogUtil.d("onCreate() isDirectStarted():" + this.isDirectStarted());
	        
	        if(this.isDirectStarted() == true) {
	        	// Errors are cleared only on a direct start, so an error recorded earlier in the
	        	// ChargeCoinActivity flow is kept.
	        	ErrorReporter.reset();
	        }
	        
	        // 画面のレイアウトを設定する
	        this.setContentView(LayoutIds.webview_layout);
	        
	        // ネットワークが接続されていない場合
	        ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(NetworkUtil.isConnected(connectivityManager) == false) {
				ErrorReporter.setLastError(ErrorReporter.kindCode(ErrorKind.NETWORK_CONNECTION));
				this.showDialog(1001);
			} else {
				boolean isValidExtra = true;
				
				Intent intent = getIntent();
				
				if(this.isDirectStarted() == true) {
					// Only a direct start reads the token and serviceId from the intent; otherwise
					// the getters return what the base class already holds.
					this.setAccessToken(intent.getStringExtra("accessToken"));
					this.setServiceId(intent.getIntExtra("serviceId", -1));
					
		            // パラメーターが有効かチェックする
		            if((this.getAccessToken() == null) || (this.getAccessToken().length() == 0) || (-1 == this.getServiceId())) {
		            	LogUtil.e("extractData() Some extracted data is empty.");
		            	isValidExtra = false;
		            } else {
		                // A missing extra defaults to portrait.
		                this.setOrientationPortrait(intent.getBooleanExtra("isOrientationPortrait", true));
		            }	            
	            }
	            
				if(isValidExtra == true) {
		            this.coinId			= intent.getIntExtra("coinId", -1);
		            this.settlementType	= intent.getStringExtra("settlementType");
		            this.itemCode		= intent.getStringExtra("itemCode");
		            // The key is read as "isChaegeCoinOnly"; if the caller's key differs, the
		            // value is false and an itemCode becomes required.
		            this.isChargeCoinOnly = intent.getBooleanExtra("isChaegeCoinOnly", false);
		            this.itemCoinQuantity	= intent.getStringExtra("itemCoinQuantity");
					this.coinQuantity 		= intent.getStringExtra("coinQuantity");
					
					LogUtil.d("extractData() mCoinId:" + this.coinId + " mSettlementType:" + this.settlementType + " mItemCode:" + this.itemCode + " mIsChargeCoinOnly:" + isChargeCoinOnly + " mItemCoinQuantity:" + itemCoinQuantity + " mCoinQuantity:" + coinQuantity);
		            
		            // パラメーターが有効かチェックする
		            if((this.coinId == -1) || (this.settlementType == null) || (0 == this.settlementType.length())) {
		            	// coinId -1 or an empty or missing settlement type makes the launch
		            	// invalid.
		            	isValidExtra = false;
		            } else {
			            // アイテム購入の時の商品IDをチェックする
			            if((this.isChargeCoinOnly == false) && ((this.itemCode == null) || (this.itemCode.length() == 0))) {
			            	// An item purchase needs an itemCode; a coin-only charge does not.
			            	isValidExtra = false;
			            }
		            }
				}
				
				if(isValidExtra == false) {
					// パラメーターが有効でない場合はエラーを出して終了する
		            ErrorReporter.setLastError(ErrorReporter.categoryCode(ErrorCategory.EXTRA_INVALD));
		        	// The error is recorded first, so the caller that receives result 2 can read
		        	// it from ErrorReporter.
		        	finishWithResult(2);
				} else {
					// 各環境を取得する
					
					String lang = getResources().getConfiguration().locale.toString().substring(0, 2);
					TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					String hni = TelephonyUtil.getHni(telephonyManager).substring(0, 6);
					
					// 端末の電話番号を取得する
					String phoneNumber = telephonyManager.getLine1Number();
					if(phoneNumber == null) {
						// A missing number is sent as an empty value, so "&ctn=" still appears
						// when settlementType is "4".
						phoneNumber = "";
					}
					
					// リクエストパラメーターを作成する
					String postData = "accessToken=" + this.getAccessToken();
					postData += "&lang=" + lang;
					postData += "&hni=" + hni;
					postData += "&serviceId=" + this.getServiceId();
					postData += "&coinProductId=" + this.coinId;
					postData += "&payment=" + this.settlementType;
					
					// 決済種別が"4"の場合は電話番号をパラメーターに追加する
					if("4".equals(this.settlementType) == true) {
						postData += "&ctn=" + phoneNumber;
					}
					
					webView = (WebView)this.findViewById(ResourceIds.webview);
					webView.getSettings().setJavaScriptEnabled(true);
					webView.addJavascriptInterface(new WebPurchaseJsObj(this), "vividruntime");
					webView.setWebViewClient(new WebPurchaseWebViewClient(this));
					webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
					
					LogUtil.d("REQUEST_URL=" + purchaseTopUrl);
					LogUtil.d("postData created");
					// getBytes() with no argument uses the platform default charset.
					webView.postUrl(purchaseTopUrl, postData.getBytes());					
				}
			}
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Once finishing, no dialog is created for any id.
        if(this.isActivityFinished() == true) {
        	return null;
        }
    	
    	// For any id other than 0, the base class's dialog is returned unchanged.
    	Dialog dialog = super.onCreateDialog(id);
        
    	switch(id) {
	    	case 0:						// 終了確認ダイアログを作成する
	    	{
	    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    		builder.setMessage(StringIds.finish_confirm_message);
	    	    // The dialog cannot be cancelled, so a back press in it goes only to
	    	    // BackKeyListener.
	    	    builder.setCancelable(false);
	    	    builder.setOnKeyListener(new BackKeyListener(this));
	    	    builder.setPositiveButton(this.getString(StringIds.yes), new FinishClickListener(this));
	    	    // A null listener still dismisses the dialog, so "no" simply closes it.
	    	    builder.setNegativeButton(this.getString(StringIds.no), null);
	    	    dialog = builder.create();
	    	    break;
	    	}
	    	default:
	    		break;
	    }
	  
	    return dialog;
    }
    
    @Override
    public String getPageName() {
    	return "purchase/web";
    }
    
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
		// Starts as true, so every back event is consumed here, even when no dialog opens; all
		// other keys go to the default handling.
		boolean result = true;
		
		// 戻るボタンの場合のみ処理する
		if(KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
				isBackKeyDown = true;
			}else if(KeyEvent.ACTION_UP == event.getAction() && true == isBackKeyDown) {
				isBackKeyDown = false;
				
				// 読み込み中か、購入タスクが実行中でないかチェックする
				if(isLoading || (purchaseTask != null && AsyncTask.Status.RUNNING != purchaseTask.getStatus())) {
					showDialog(0);
					result = true;
				}
			}
		}else{
			result = super.dispatchKeyEvent(event);
		}
		
        return result;
    }
}

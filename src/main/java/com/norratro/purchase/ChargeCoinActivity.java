/*
 * Coin purchase screen. It checks the launch intent, shows a loading layout and starts
 * GetPurchaseOptionsTask. initViews fills a payment button and a coin button from paymentOptions
 * and coinProducts, starting from the first payment option and its first coin item. Tapping
 * purchase disables the views, hides the content and starts one of three purchase activities,
 * chosen by settlementType. Each of them answers through onActivityResult, which either finishes
 * with the new coin balance or shows the content again with a dialog. The two pickers are managed
 * dialogs 0 and 1, built in onCreateDialog.
 */
package com.norratro.purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.ResourceIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.galsanix.vividruntime.launcher.StyleIds;
import com.norratro.api.CoinItem;
import com.norratro.api.PurchaseOption;
import com.norratro.utils.android.LogUtil;

import java.util.ArrayList;

/**
 * @hide<br>
 * コイン購入画面<br>
 */
public class ChargeCoinActivity extends PurchaseActivityBase implements
        View.OnClickListener
{
    /**
     * 支払い方法のスピナー
     */
    Button paymentButton;
    
    /**
     * コインの量のスピナー
     */
    Button coinButton;

    /**
     * 決済タイプを格納する
     */
    String settlementType;
    
    /**
     * アイテムコード
     */
    String itemCode;
    
    /**
     * アイテム名
     */
    private String itemName;
    
    /**
     * コインＩＤ
     */
    int coinId;
    
    /**
     * 選択されているインデックス
     */
    int selectedIndex;
    
    /**
     * 支払い方法を追加するアダプター
     */
    ArrayAdapter paymentAdapter;
    
    /**
     * コインの量を追加するアダプター
     */
    private ArrayAdapter coinAdapter;
    
    /**
     * 支払い方法の一覧
     */
    ArrayList paymentOptions;
    
    /**
     * コインの関連情報
     */
    ArrayList coinProducts;

    /**
     * 閉じるボタン
     */
    private Button closeButton;
    
    /**
     * 購入ボタン
     */
    private Button purchaseButton;
    
    /**
     * Terms link; tapping it hides the content and calls openTerms.
     */
    private TextView infoView;
    
    /**
     * Built when the activity object is constructed on the main thread, so it is bound to the main
     * looper.
     */
    Handler handler = new Handler();

   /**
    * Read from the isChaegeCoinOnly extra, false when absent; it hides the message label and is
    * passed on to every purchase activity.
    */
   private boolean chargeCoinOnly = false;
   
   /**
    * Read from the intent without any check, so it may be null; it is only passed on to the
    * purchase activities.
    */
   private String itemCoinQuantity;
   
   /**
    * Quantity of the chosen coin item, set from item 0 by setupCoinSelection and sent with each
    * purchase launch.
    */
   String coinQuantity;
    
    /**
     * コインの量の選択肢を設定する
     */
    final void setupCoinSelection()
    {
        // A new adapter on every call, because the coin list follows the payment option at
        // selectedIndex.
        this.coinAdapter = new ArrayAdapter(this,
                LayoutIds.listItem);
        removeDialog(1);
        // The list of CoinItem at selectedIndex supplies one picker row per item, in list order;
        // for example, items with quantities 100 and 500 give a two-row picker.
        for (CoinItem coinItem : (ArrayList<CoinItem>) coinProducts.get(selectedIndex))
        {
            coinAdapter.add(coinItem.getQuantity());
        }

        coinButton = (Button) findViewById(ResourceIds.coinButton);
        // Item 0 is the default choice, so the list at selectedIndex must not be empty or get(0)
        // throws; the same item also supplies coinId and coinQuantity below.
        coinButton.setText(((ArrayList<CoinItem>) coinProducts.get(selectedIndex)).get(0).getQuantity());
        coinButton.setOnClickListener(this);

        coinId = ((ArrayList<CoinItem>) coinProducts.get(selectedIndex)).get(0)
                .getId();
        
        //コイン枚数を取得する
        coinQuantity = ((ArrayList<CoinItem>) coinProducts.get(selectedIndex)).get(0)
        .getQuantity();
    }

    /**
     * ボタンの押下と解除を設定
     * @param enabled
     */
    void setClickableViewsEnabled(boolean enabled)
    {
        LogUtil.info("clickableViewsSetEnabled() enabled:" + enabled);
        // Each view is null-checked because they are only assigned in initViews and
        // setupCoinSelection, and a call before those leaves them null.
        if(paymentButton != null) paymentButton.setEnabled(enabled); 
        if(coinButton != null) coinButton.setEnabled(enabled); 
        if(closeButton != null) closeButton.setEnabled(enabled); 
        if(purchaseButton != null) purchaseButton.setEnabled(enabled);
        if(infoView != null) infoView.setEnabled(enabled);
    }
    
    /**
     * 画面のビューを初期化する
     */
    protected final void initViews()
    {
        // Portrait and landscape use different layouts, and both must contain every view id looked
        // up below, or findViewById returns null and the setters throw.
        if (this.isPortrait())
        {
            setContentView (LayoutIds.chargeCoinPortrait);
        }
        else
        {
            setContentView (LayoutIds.chargeCoinLandscape);
        }

        paymentAdapter = new ArrayAdapter(this, LayoutIds.listItem);
        // Rows are added in list order, so picker row i names paymentOptions element i.
        for (PurchaseOption paymentOption : (ArrayList<PurchaseOption>) paymentOptions)
        {
            paymentAdapter.add(paymentOption.getName());
        }
        
        paymentButton = (Button) findViewById(ResourceIds.paymentButton);
        // Payment option 0 is shown first, so paymentOptions must not be empty, or getItem(0) and
        // get(0) fail.
        paymentButton.setText((String) paymentAdapter.getItem(0));
        paymentButton.setOnClickListener(this);

        settlementType = ((PurchaseOption) paymentOptions.get(0)).getSettlementType();
        // Must be set before setupCoinSelection, which reads coinProducts at this index; 0 matches
        // the payment option that is shown.
        selectedIndex = 0;
        
        this.setupCoinSelection();
        
        TextView messageLabelView = (TextView)findViewById(ResourceIds.messageLabel);
        // Charge-only launches hide the label, and INVISIBLE keeps the space it takes in the
        // layout.
        if (chargeCoinOnly)
        {
            messageLabelView.setVisibility(View.INVISIBLE);
        }
        else
        {
            // itemName is only required for launches that are not direct, so in a direct launch it
            // may be null, and String.format then puts the text null into the message.
            messageLabelView.setText( String.format(this.getString( StringIds.chargeCoinMessage ), itemName));
        }
        
        messageLabelView.setText( String.format(this.getString( StringIds.chargeCoinMessage ), itemName));
        
        this.closeButton = (Button)findViewById(ResourceIds.closeButton);
        // Close, purchase and the info text all send their clicks to onClick.
        this.closeButton.setOnClickListener(this);

        this.purchaseButton = (Button)findViewById(ResourceIds.purchaseButton);
        this.purchaseButton.setOnClickListener(this);
        
        infoView = (TextView)findViewById(ResourceIds.infoText);
        infoView.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "purchase/chargecoin";
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.info("onActivityResult() resultCode:" + resultCode);
		
		// Only resultCode is examined, because every launch in onClick uses request code 0.
		switch (resultCode)
		{
		// The new coin balance and the settlement type are handed back to the caller.
		case RESULT_OK:
		{
		    // data is read without a check, so RESULT_OK needs a non-null intent; coinBalance is
		    // null if that extra is missing.
		    String coinBalance = data.getStringExtra("coinBalance");
			Intent intent = new Intent();
			intent.putExtra("settlementType", settlementType);
			intent.putExtra("coinBalance", coinBalance);
			finishWithIntent(RESULT_OK, intent);
		    break;
		}
		// The content is shown again so the user can choose again.
		case RESULT_CANCELED:
		{
			animateShow(findViewById(ResourceIds.contentView));
			break;
		}
		// Code 1 is passed straight back to this screen's caller, with no dialog.
		case 1:
		{
		    finishWithResult(1);
		    break;
		}
		// Each error code below first shows again the content that onClick hid. Then it opens one
		// managed dialog that the superclass's onCreateDialog builds: 101/301 and 202 give 1101;
		// 106/306 and 108/308 give 1100; 203 and 205 give 1105; 112/312 gives 1203; every other
		// listed code gives 1205.
		case 101:
		case 301:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1101);
			break;
		}
		case 102:
		case 302:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1205);
			break;
		}
		case 103:
		case 303:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1205);
			break;
		}
		case 104:
		case 304:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1205);
			break;
		}
		case 105:
		case 305:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1205);
			break;
		}
		case 106:
		case 306:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1100);
			break;
		}
		case 107:
		case 307:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1205);
			break;
		}
		case 108:
		case 308:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1100);
			break;
		}
		case 109:
		case 309:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1205);
			break;
		}
		case 111:
		case 311:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1205);
			break;
		}
		case 112:
		case 312:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1203);
			break;
		}
		case 113:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1205);
			break;
		}
		case 114:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1205);
			break;
		}
		case 115:
		case 315:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1205);
			break;
		}
		case 201:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1205);
			break;
		}
		case 202:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1101);
			break;
		}
		case 203:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1105);
			break;
		}
		case 204:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1205);
			break;
		}
		case 205:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1105);
			break;
		}
		case 206:
		{
			animateShow(findViewById(ResourceIds.contentView));
			showDialog(1205);
			break;
		}
		// Codes not listed, such as 110 or 207, are treated like the 1205 group.
		default:
		{
		      animateShow(findViewById(ResourceIds.contentView));
		      showDialog(1205);
		}
		}
	}

    @Override
    public void onClick(View v)
    {
        // Disabling every view first keeps a second quick tap from starting a second launch or
        // dialog while this one is handled.
        setClickableViewsEnabled(false);
    	
        if (closeButton == v)
        {
            // A plain finish sets no result here, so unless one was set earlier the caller gets
            // RESULT_CANCELED.
            finish();
        }
        else
        {
            if ( this.purchaseButton == v )
            {
                // settlementType comes from the chosen payment option: "8" and "D" select the two
                // dedicated activities, and any other value, null included, selects the web
                // activity.
                if ("8".equals(settlementType))
                {
                    // PlayStore
                	LogUtil.info("startInAppBillingActivity()");
            	
                    // isChaegeCoinOnly is the same key that onCreate reads, so the flag keeps its
                    // name from one screen to the next.
                    Intent intent = new Intent(getApplicationContext(), InAppBillingActivity.class);
                    intent.putExtra("coinId", coinId);
                    intent.putExtra("accessToken", getAccessToken());
                    intent.putExtra("serviceId", getServiceId());
                    intent.putExtra("itemCode", itemCode);
                    intent.putExtra("settlementType", settlementType);
                    intent.putExtra("isChaegeCoinOnly", chargeCoinOnly);
                    intent.putExtra("itemCoinQuantity", itemCoinQuantity);
                    intent.putExtra("coinQuantity", coinQuantity);

                    // The content is hidden before the launch, and onActivityResult shows it again
                    // in every case that does not finish.
                    animateHide(findViewById(ResourceIds.contentView));
                    startActivityForResult(intent, 0);
                }
                else if ("D".equals(settlementType))
                {
                    // Amazon
                	LogUtil.info("startAmazonPurchaseActivity()");
                	
                    // The target is named by a string, which must match the class's full package
                    // and name; only this path adds appId.
                    Intent intent = new Intent();
                    intent.setClassName(getApplicationContext(),
                    "com.norratro.purchase.AmazonPurchaseActivity");
                    intent.putExtra("coinId", coinId);
                    intent.putExtra("accessToken", getAccessToken());
                    intent.putExtra("serviceId", getServiceId());
                    intent.putExtra("appId", getAppId());
                    intent.putExtra("itemCode", itemCode);
                    intent.putExtra("settlementType", settlementType);
                    intent.putExtra("isChaegeCoinOnly", chargeCoinOnly);
                    intent.putExtra("itemCoinQuantity", itemCoinQuantity);
                    intent.putExtra("coinQuantity", coinQuantity);
                    animateHide(findViewById(ResourceIds.contentView));
                    startActivityForResult(intent, 0);
                }
                else
                {
                    // WebType
                	LogUtil.info("startWebPurchaseActivity()");
                    
                	Intent intent = new Intent(getApplicationContext(), WebPurchaseActivity.class);
                    intent.putExtra("coinId", coinId);
                    intent.putExtra("accessToken", getAccessToken());
                    intent.putExtra("settlementType", settlementType);
                    intent.putExtra("serviceId", getServiceId());
                    intent.putExtra("itemCode", itemCode);
                    intent.putExtra("isChaegeCoinOnly", chargeCoinOnly);
                    intent.putExtra("itemCoinQuantity", itemCoinQuantity);
                    intent.putExtra("coinQuantity", coinQuantity);
                    animateHide(findViewById(ResourceIds.contentView));
                    startActivityForResult(intent, 0);	
                }
            }
            else if (infoView == v)
            {
                // The content is hidden while the terms are open.
                animateHide(findViewById(ResourceIds.contentView));
                openTerms();
            }
            else if ( this.paymentButton == v)
            {
            	// Opens the payment picker that onCreateDialog builds as id 0.
            	showDialog(0);
            }
            else if ( this.coinButton == v)
            {
            	// Opens the coin picker that onCreateDialog builds as id 1, from the current
            	// coinAdapter.
            	showDialog(1);
            }
        }
        
        //別スレッドでボタンの状態を元に戻す
        new Thread ( new DelayedPostRunnable( this ) ).start();
    }
    
    /**
     * コイン購入画面
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (ItemListActivity.running)
        {
            // Applied before any setContentView below, so the layouts inflated later use this
            // theme.
            setTheme(StyleIds.theme);
        }

        // An invalid launch finishes before any intent data is read.
        if (!isValidLaunch(savedInstanceState))
        {
        	LogUtil.info("onCreate() FATAL ERROR OCCURRED! -> finish()");
            finish();
            return;
        }

        // 直接起動か否かの判定
        ComponentName callingClz = getCallingActivity();
        LogUtil.info("onCreate() getCallingActivity():" + callingClz);
        // getCallingActivity is null unless this screen was started for a result, and without a
        // caller there is nobody to report back to, so that case finishes.
        if (callingClz != null)
        {
            // A direct launch is one from any caller other than
            // ItemInfoActivity. Only direct launches read accessToken, serviceId and orientation
            // from the intent.
            setDirectStarted(!ItemInfoActivity.class.getName().equals( callingClz.getClassName()));
            LogUtil.info("onCreate() isDirectStarted():" + isDirectStarted());

            if (isDirectStarted())
            {
                // 直接起動の場合はエラー送信クラスを初期化する
                ErrorReporter.init();
            }
        }
        else
        {
        	LogUtil.info("onCreate() FATAL ERROR OCCURRED! -> finish()");
            finish();
            return;
        }

        // The loading layout stays until initViews replaces it with a chooser layout.
        setContentView (LayoutIds.chargeCoinLoading);

        // Intentからデータを取得
        boolean succeeded = true;
        Intent receivedIntent = getIntent();
        if (isDirectStarted())
        {
            setAccessToken(receivedIntent.getStringExtra("accessToken"));
            setServiceId(receivedIntent.getIntExtra("serviceId", -1));

            // A missing serviceId extra reads as -1 and fails, just like a missing or empty
            // accessToken; for example, a launch without serviceId gives -1, which sets succeeded
            // to false.
            if (getAccessToken() == null || 0 == getAccessToken().length()
                    || -1 == getServiceId())
            {
                LogUtil.error("Some extracted data is empty.");
                succeeded = false;
            }
            else
            {
                // Orientation defaults to portrait when the extra is missing, and it is read only
                // after the token and service checks pass.
                setOrientationPortrait(receivedIntent.getBooleanExtra(
                        "isOrientationPortrait", true));
            }
        }

        // Checks run in order and stop at the first failure: itemCode, then itemName for launches
        // that are not direct, then appId.
        if (succeeded)
        {
            // すべてのIntentでアイテムコードの取得が必要
            this.itemCode = receivedIntent.getStringExtra("itemCode");
            if (this.itemCode == null || 0 == this.itemCode.length())
            {
                LogUtil.info("extractData() itemCode is empty.");
                succeeded = false;
            }
            else
            {
                // 直接起動でない場合はアイテム名が必須
                itemName = receivedIntent.getStringExtra("itemName");
                if (!isDirectStarted() && (itemName == null || 0 == itemName.length()))
                {
                    LogUtil.info("extractData() itemName is empty.");
                    succeeded = false;
                }
                else
                {
                    // アプリIDの取得が必要
                    setAppId(receivedIntent.getStringExtra("appId"));
                    if (getAppId() == null || 0 == getAppId().length())
                    {
                        LogUtil.error("Extracted app id is empty.");
                        succeeded = false;
                    }
                    else
                    {
                        // インテントからアイテム情報を取得
                        this.chargeCoinOnly = receivedIntent.getBooleanExtra("isChaegeCoinOnly", false);
                        LogUtil.info("extractData() mIsChargeCoinOnly:" + chargeCoinOnly);
                        // Not validated; it is stored as given, including null.
                        this.itemCoinQuantity = receivedIntent.getStringExtra("itemCoinQuantity");
                        LogUtil.info("extractData() mItemCoinQuantity:" + itemCoinQuantity);
                    }
                }
            }
        }

        if (!succeeded)
        {
            // Any failed check reports EXTRA_INVALD and finishes with code 2, without leaving the
            // loading layout.
            ErrorReporter.report(ErrorReporter.fromCategory(ErrorCategory.EXTRA_INVALD));
            finishWithResult(2);
        }
        else
        {
            // Purchase options are fetched by the task; paymentOptions and coinProducts, which
            // initViews needs, are not set in this method.
            new GetPurchaseOptionsTask(this).execute();
        }
    }
    
    
    /**
     * dialogを生成する
     * @return クリエートしたdialog
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	
        // When isActivityFinished() is true, no dialog is created.
        if (isActivityFinished())
        {
            return null;
        }
        
        Dialog result = super.onCreateDialog(id);

        // Ids other than 0 and 1 keep the result from super. Activity builds each managed dialog
        // once per id, so later showDialog calls reuse it together with its checked row.
        // setupCoinSelection removes dialog 1, so a new coin list gets a new dialog.
        switch (id)
        {
	        case 0:
	        {
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            // Row 0 is checked when the dialog is first built, which matches payment option 0
	            // that initViews shows.
	            builder.setSingleChoiceItems(paymentAdapter, 0, new PurchaseOptionClickListener(this));
	            builder.setOnKeyListener(keyListener);
	            result = builder.create();
	        	break;
	        }
	        case 1:
	        {
	            AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            // Built from whichever coinAdapter is current at creation; row 0 matches the item
	            // that setupCoinSelection chose.
	            builder.setSingleChoiceItems(coinAdapter, 0, new CoinItemClickListener(this));
	            builder.setOnKeyListener(keyListener);
	            result = builder.create();
	        	break;
	        }
        	default:
        	{
        		break;
        	}
        }
        return result;
    }
}

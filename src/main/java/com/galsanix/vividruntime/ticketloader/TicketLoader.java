/*
 * Activity that first decides from its launching intent whether to carry on, relaunch itself or
 * simply finish. When it carries on, it sets up cookies, info, event logging, GameDataRpk resource
 * data and a TicketLoaderCallback, then checks the environment and hosts a TicketLoaderWebView.
 * The web view shows a timeout page, the start page or the menu, or a data download is started
 * instead. Key, option-menu and pause/resume events go to gameMenu once
 * TicketLoaderCallback.showMenu has created it; until then an About item serves as the menu. One
 * activity result runs a runtime check, then either starts the returned intent or terminates.
 */
package com.galsanix.vividruntime.ticketloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.galsanix.vividruntime.support.RuntimeSupport;
import com.norratro.config.PlatformConfig;
import com.norratro.config.PurchaseConfig;
import com.norratro.ticket.GameMenu;
import com.norratro.ticket.LoaderCallback;
import com.norratro.ticket.RpkData;
import com.norratro.ticket.TicketLoaderWebView;
import com.norratro.ticket.c2dm.C2DMExternalTicketHolder;
import com.norratro.ticket.rpkdata.GameDataRpk;
import com.norratro.ticket.util.AppChecks;
import com.norratro.utils.ActivityBase;
import com.norratro.utils.android.AboutDialog;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.PreferenceUtil;
import com.norratro.utils.service.CookieUtil;
import com.norratro.utils.service.EventLogger;
import com.norratro.utils.service.InfoManager;
import com.norratro.vividruntime.gg_1403.R;

import java.io.File;

/**
 * チケットローダーのActivityクラス
 * 表示はTicketLoaderWebViewで行う。
 */
public class TicketLoader extends ActivityBase
{
    /** ベースURL */
	private static final String baseUrl = PlatformConfig.getInstance().getBaseUrl();
    /** クッキーURL */
	public static final String cookieUrl = baseUrl; 

	/** 内包するWebView */
	private TicketLoaderWebView webView = null;

	/** Activityのコンテキスト */
    Context context = null;
    /** アプリの提供するリソースデータをつかさどるクラス */
    RpkData rpkData = null;
    /** ローダーのコールバッククラス */
    LoaderCallback loaderCallback = null;
    /** メニューハンドラ。メニュー表示時にnewされる */
    GameMenu gameMenu = null;

    /** 一時停止中フラグ */
    private boolean paused = false;

    /** AppID */
    String appId = "1403";

    /*
     * 環境初期化
     *      初期化できた場合はtrueを返す
     */
    private boolean initEnvironment() {

        // The result stays false unless the environment check passes and the hard-coded appId
        // equals the ggee_AppId string resource; onCreate then skips all view setup.
        boolean ret = false;
        // Because && short-circuits, the appId comparison runs only when checkEnvironment returns
        // true.
        if(AppChecks.checkEnvironment(this,this) 
        		&&appId.equals(getString(R.string.ggee_AppId)) 
        		){
            InfoManager.setKey(this, "YOUR_INFO_KEY");
            //継承クッキーがある場合はコピーする
            if( PlatformConfig.getInstance().getCookieNames() != null){
                // Each configured inherited cookie name is copied for cookieUrl before the saved
                // cookies are restored; a null name list skips copying entirely.
                for (String cookiename : PlatformConfig.getInstance().getCookieNames()) {
                    CookieUtil.copyCookie(cookieUrl, cookiename);
                }
            }
            // This runs before onCreate's AppChecks.hasCookie test, which picks between the start
            // page and the menu.
            CookieUtil.restoreCookies(this,cookieUrl);
            //データフォルダがなければ作っておく
            String dataDir = AppChecks.getRootDirectory(context)+ "/data";
            
            // mkdirs also creates missing parents, and its return value is ignored, so a failure
            // here does not stop initialisation.
            if(!new File(dataDir).isDirectory()){
            	new File(dataDir).mkdirs();
            }

            File file = new File(AppChecks.getRootDirectory(context)+"/.nomedia");

            // The unbraced if covers the whole try block, so createNewFile is tried only when no
            // .nomedia file exists; a failure is only logged.
            if(!file.isFile())
            try{
                //ファイルがなければ作成
                LogUtil.debug("make nomedia file");
                file.createNewFile();
            }catch(Exception e){
                LogUtil.debugException(e);
            }
            
            // Reached even if directory or marker creation failed; only the two checks above
            // decide the result.
            ret = true;
        }
    	return ret;
    }

    /**
     * Set by onPause and cleared by onResume; it starts false.
     */
    public final boolean isPaused(){
    	return paused;
    }
    
	@Override
	public String getPageName(){
		return "sns";
	}
    
    /**
     * 起動したActivityの結果を受け取る
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception, from the runtime check or from startActivity, is logged and swallowed,
        // leaving the activity open.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            LogUtil.debug("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
            switch (requestCode) {
                // Only this request code with RESULT_OK does anything; other codes and results do
                // nothing beyond the super call.
                case 65545:
                    if (resultCode == RESULT_OK) {
                        RetryClickListener retryClickListener = new RetryClickListener(this);

                        // Every %%market_name%% in the init-error text becomes the market name,
                        // e.g. "Get it on %%market_name%%" with "Store" gives "Get it on Store".
                        String purchaseError = getString(R.string.ggee_ticket_loader_init_error).replaceAll("%%market_name%%", PlatformConfig.getInstance().getMarketName());
                        // prepare is called right before checkRuntime, which gets the purchase
                        // info, the rootdir config value, the error text and the retry listener.
                        RuntimeSupport.prepare();
                        if (RuntimeSupport.checkRuntime(this,PurchaseConfig.getInstance().getPurchaseInfo(),PlatformConfig.getInstance().getValue("rootdir"),purchaseError,retryClickListener)) {

                            EventLogger.logEvent("call_avatar_platform");
                            // On success the returned data intent is started and this activity
                            // finishes, so data must hold a startable intent.
                            startActivity(data);
                            finish();
                        }else{
                        	//判定がとれないのでゲームを起動しない
                            AppConfig.getInstance().terminate();
                        }
                    }
                    break;
            }
        }catch (Exception e) {
            LogUtil.errorWithException("onActivityResult error e:" + e.toString(),e);
        }
    }

    /**
     * ActivityクラスのcreateメソッドをOverride
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogUtil.debug("onCreate");
        
        // initEnvironment and the callback read context, so it must be set before them.
        context = this;

        boolean useOnCreate = false;//oncreate内の処理を続ける場合はtrue
        try{
            // Branches are tried in order: a direct launch carrying arguments, then a new-task
            // intent while not task root, then a browser return; anything else proceeds normally.
            if (getIntent().hasExtra("arguments") && getIntent().hasExtra("playtype")
                    && getIntent().getStringExtra("playtype").equals("direct")) {//launcherからのdirectゲーム起動のとき
                LogUtil.debug("start game");
                useOnCreate = true;
            }else if (!getIntent().hasExtra("timeout") && !isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
                LogUtil.debug("intent finish");
                finish();
                useOnCreate = false;
            }else if (!isTaskRoot() && getIntent().getFlags() == 0 && Intent.ACTION_VIEW.equals(getIntent().getAction())) {//ブラウザから戻ってきたとき
                LogUtil.debug("get back from browser");
                Intent intent = getIntent();
                // setFlags replaces all flags with NEW_TASK before REORDER_TO_FRONT is added; the
                // first_dl preference is reset, then the same intent is relaunched and this
                // instance finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                PreferenceUtil.putString(context, "first_dl", "", "PREFS_KEY_PLACEHOLDER");
                startActivity(intent);
                finish();

                useOnCreate = false;
            }else{
                useOnCreate = true;
            }
            
            // Order matters: cookie and info managers are initialised before initEnvironment uses
            // them, and rpkData and loaderCallback exist before the web view is initialised with
            // them.
            if(useOnCreate)
            {
                CookieUtil.init(this);
                InfoManager.init(this);              //infoの初期化

                // appId is put into PlatformConfig before GameDataRpk and the event logger are
                // given it.
                PlatformConfig.getInstance().setAppId(appId);
                rpkData = new GameDataRpk(this,appId);

                loaderCallback = new TicketLoaderCallback(this,context);

                EventLogger.init(getApplicationContext());
                
                EventLogger.setAppId(appId);
                
                // If the environment check fails, no content view is set and the activity stays
                // blank.
                if(initEnvironment()){

                    setContentView(R.layout.ggee_ticket);

                    //要素追加
                    RelativeLayout pl = (RelativeLayout)findViewById(R.id.ggee_ticket_webview);
                    // The web view is built in code, added to the placeholder layout filling its
                    // parent, and given the layout's progress bar in init.
                    webView = new TicketLoaderWebView(this);

                    pl.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

                    ProgressBar pb = (ProgressBar)findViewById(R.id.ggee_progressbar);
                    webView.init(getIntent(),appId,pb,rpkData,loaderCallback);

                    // A timeout extra wins; then a missing cookie for cookieUrl shows the start
                    // page; otherwise the menu is shown if rpk data is loaded, or a download
                    // starts.
                    if(getIntent().hasExtra("timeout")){
                        webView.loadTimeout();
                        
                    }else if(!AppChecks.hasCookie(context, cookieUrl)){
                        webView.loadStartPage();
                    }else{
                        if (rpkData.isLoaded()) {
                            webView.loadMenu(false);

                            // gameMenu is set only by the callback's showMenu; when present, the
                            // external ticket holder handles the intent first, and an exception or
                            // false result falls back to a menu refresh.
                            if (gameMenu != null) {


                                boolean handleSuccess = false;
                                try {
                                    Object args[] = { gameMenu };
                                    handleSuccess = C2DMExternalTicketHolder.getExternalTicket().handleMenuIntent(this, getIntent(), args);
                                } catch(Exception e) {
                                    handleSuccess = false;
                                }
                                if(!handleSuccess) {
                                    gameMenu.refresh(null);
                                }
                            }

                        }else {
                            rpkData.download();
                        }

                    }

                }
            }
        }catch(Exception e){
            // Any setup failure finishes, relaunches the same intent, ignoring relaunch errors,
            // and then kills the process.
            LogUtil.errorWithException("onCreate error e:" + e.toString(),e);
            LogUtil.error("********************* setView error:" + e.toString());
            try{
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }catch(Exception e2){
            }
            // The process is killed even when the relaunch call succeeded.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
	    
	}

/*=================================================
 * メニュー関連
 *=================================================
 */

	@Override
  /** 
   * @return true
   */
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Without a game menu only an About item with ID 5 is added, the same ID
		// onOptionsItemSelected checks.
		if(gameMenu != null)
		{
		    gameMenu.createOptionsMenu(menu,true,false,true); 
		}else{
		    //aboutダイアログ用の項目追加
		    menu.add(0, 5, 0, R.string.ggee_Main_about_licenses)
		    .setIcon(R.drawable.ggee_menu_info_details);
		}
		return true;
	}


	@Override
	public void onDestroy()
	{
	    super.onDestroy();
	    try{
	        LogUtil.debug("onDestroy");
	        // rpkData is still null after a finishing branch of onCreate; the empty catch absorbs
	        // that as well as any release failure.
	        rpkData.release();
	    }catch(Exception e){}
	}

	/*
	 * キー操作を取得 Backキーはメニューに渡す
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    LogUtil.debug("onKeyDown:" + keyCode + " " + event);
	    switch (keyCode) {
	        // Back goes to gameMenu when present, but the event still reaches the superclass in
	        // every case.
	        case KeyEvent.KEYCODE_BACK:
	            if (gameMenu != null) {
	                gameMenu.onKeyDown(event);
	            }
	            break;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/*
	 * キー操作を取得 Backキーはメニューに渡す
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

	    LogUtil.debug("onKeyUp:" + keyCode + " " + event);
	    // Back always reports true whatever gameMenu or the superclass do; other keys return the
	    // superclass result.
	    boolean ret = true;
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            if (gameMenu != null) {
	                gameMenu.onKeyUp(event);
	            } else {
	                super.onKeyUp(keyCode, event);
	            }
	            break;
	        default:
	            ret = super.onKeyUp(keyCode, event);
	    }
	    return ret;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{//activityが生成済みの時に再びintentが飛んできた場合

	    LogUtil.debug("onNewIntent : "+intent.toString());
	    try {
	    	boolean handleSuccess = false;
	    	// With a menu present, the external ticket holder gets the menu and callback and may
	    	// consume the intent, in which case nothing else happens.
	    	if(gameMenu != null) {
	    		try {
	    			Object args[] = { gameMenu, loaderCallback };
	    			handleSuccess = C2DMExternalTicketHolder.getExternalTicket().handleMenuNewIntent(this, intent, args);
	    		} catch(Exception e) {
	    			handleSuccess = false;
	    		}
	    		if(handleSuccess) {
	    			return;
	    		}
	    	}

	        LogUtil.debug("action:"+intent.getAction());
	        // A VIEW intent finishes this instance, restarts with the new intent and kills the
	        // process; other unhandled intents are ignored.
	        if(Intent.ACTION_VIEW.equals(intent.getAction())){//URIスキーマが送られてきたとき
	            finish();   //以前のactivityをfinish
	            try{
	                startActivity(intent);
	            }catch(Exception e){
	            }
	            android.os.Process.killProcess(android.os.Process.myPid());
	        }
	        
	        
	    } catch (Exception e) {
	        LogUtil.debugWithException("onNewIntent error:"+e,e);
	    }

	}

	/*
	 * メニューのアイテムが選択された時の処理
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    if(gameMenu != null) {
	        // The game-name resource is passed along; without a menu only item 5, the About entry,
	        // does anything.
	        gameMenu.onOptionsItemSelected(context,item,getString(R.string.ggee_application_game_name));
	    } else {
	        int id = item.getItemId();
	        if (id == 5) { //ライセンス表示
	            AboutDialog ad = new AboutDialog(this);
	            ad.show();
	        }
	    }
	    // Returns false whichever branch ran.
	    return false;
	}

	@Override
	public void onPause() {
	    super.onPause();
	    // The flag is set before the menu and rpkData are notified; the catch also covers rpkData
	    // being null.
	    paused = true;
	    try{
	        if(gameMenu != null) {
	            gameMenu.setPaused(true);
	        }
	        rpkData.pause();
	    }catch(Exception e){}
	    LogUtil.debug("onPause");


	}

	@Override
	public void onResume() {
	    super.onResume();
	    // Mirrors onPause: the flag clears first, then the menu and rpkData resume.
	    paused = false;
	    try{

	        if(gameMenu != null) {
	            gameMenu.setPaused(false);
	        }
	        rpkData.resume();

	    }catch(Exception e){}
	    LogUtil.debug("Resume");
	}

	@Override
	public void onStart(){
	    super.onStart();


	}

}

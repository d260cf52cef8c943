/*
 * Loader callback that works on TicketLoader's fields to start the game and build its menu.
 * playGame returns early when checkVersion fails or rpkData is not ready; otherwise it finishes
 * the activity and starts the Launcher activity with app ID, URLs, root directory, cookie URL,
 * market name and game arguments. showMenu either reloads an existing GameMenu, or sets the menu
 * layout, creates a GameMenu stored in loader.gameMenu and registers the loader with the external
 * ticket holder. A failed version check shows a dialog whose button calls load again.
 */
package com.galsanix.vividruntime.ticketloader;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galsanix.vividruntime.launcher.Launcher;
import com.norratro.config.PlatformConfig;
import com.norratro.ticket.BaseLoaderCallback;
import com.norratro.ticket.GameMenu;
import com.norratro.ticket.c2dm.C2DMExternalTicketHolder;
import com.norratro.ticket.util.AppChecks;
import com.norratro.utils.XmlUtil;
import com.norratro.utils.android.AndroidUtils;
import com.norratro.utils.android.LogUtil;
import com.norratro.vividruntime.gg_1403.R;

/**
 * TicketLoaderのコールバッククラス
 */
final class TicketLoaderCallback extends BaseLoaderCallback {
	
	/** 親クラス */
    final TicketLoader loader;
    /**
     * context goes to the base class; loader is kept so its fields can be read.
     */
    protected TicketLoaderCallback(TicketLoader loader_,Context context) {
        super(context);
        loader = loader_;
    }

    /**
     * APKのバージョンを確認
     */
    private boolean checkVersion() {
        
        // Starts true, so an error reading the config or package info leaves the check passing.
        boolean ret = true;
        try {
            LogUtil.debug("checkRequirementVersion start");

            //platformversionを取り出す　xmlから
            String platformversion = XmlUtil.getAttribute(AppChecks.getRootDirectory(loader.context)
                            +"/"+loader.appId+"/config.xml"
                            ,"application","platformversion");

            //apk内のversionを使う
            String apkversion = loader.getPackageManager().getPackageInfo(
                    loader.getPackageName(), PackageManager.GET_META_DATA).versionName.replace(".", "")
                    .replaceAll("[ _]trunk", "");
            // apkversion is versionName without dots and without any " trunk" or "_trunk" text,
            // e.g. "1.2.3_trunk" becomes "123".
            LogUtil.debug("apkversion:" + apkversion);

            //インアプリ課金の判定
            String in_app_billing =  XmlUtil.getText(AppChecks.getRootDirectory(loader.context)
                    +"/"+loader.appId+"/config.xml"
                    ,"in_app_billing");
            
            //課金が必要なのに課金の権限がない場合のみtrue
            boolean isNoBillSystem = (in_app_billing != null && in_app_billing.equals("true") && !AndroidUtils.hasPermission(loader.context, loader.getPackageName(), "com.android.vending.BILLING")) ? true : false;
            // If either version fails to parse, for instance a missing platformversion, the inner
            // catch only logs and no dialog appears, even when the billing permission is missing.
            try {
                // Integer.decode reads a leading 0 as octal and 0x as hex, so "120" gives 120 but
                // "012" gives 10.
                int platform_version = Integer.decode(platformversion);
                int apk_version = Integer.decode(apkversion);

                LogUtil.debug("platform version : " + platform_version);
                LogUtil.debug("apk      version : " + apk_version);

                // An update is demanded when the config version is higher, e.g. 121 against 120,
                // or when billing is required without the permission.
                if ((platform_version > apk_version) || (isNoBillSystem)) {
                    VersionDialogListener ldi = new VersionDialogListener(this);

                    LogUtil.debug("APK Version UP");

                    //apk更新を促す
                    String error = loader.getString(R.string.ggee_ticket_loader_init_error).replaceAll("%%market_name%%", PlatformConfig.getInstance().getMarketName());
                    // The OK button runs VersionDialogListener, which calls load again.
                    new AlertDialog.Builder(loader.context)
                                    .setMessage(error)
                                    .setPositiveButton("OK", ldi)
                                    .show();

                    ret = false;
                }
            } catch (Exception e) {
                LogUtil.debugWithException("not use platformversion", e);
            }

        } catch (Exception e) {
            LogUtil.errorWithException("checkRequirementVersion error:" + e.toString(),e);
        }
        return ret;
    }
    
    /** ゲームの起動処理 */
    @Override
    public final void playGame(){
        try {
            // checkVersion shows its own dialog on failure; an exception here, e.g. from rpkData,
            // is only logged and the launch goes ahead.
            if (!checkVersion() || !loader.rpkData.isReady()) {
                return;
            }
        }catch (Exception e) {
            LogUtil.errorWithException("playGame error", e);
        }

        String url = PlatformConfig.getInstance().getGameUrl(loader.getApplicationContext().getPackageName(), loader.appId);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The explicit component targets the Launcher activity in this same package.
        intent.setComponent(new ComponentName(loader.getPackageName(), Launcher.class.getName()));
        intent.putExtra("appid", loader.appId);
        intent.putExtra("url_ggee", url);
        intent.putExtra("package_ggee", PlatformConfig.getInstance().getPlatformPackage());
        intent.putExtra("rootdirectory", AppChecks.getRootDirectory(loader.context));
        intent.putExtra("cookie_url", TicketLoader.cookieUrl);
        intent.putExtra("market_name", PlatformConfig.getInstance().getMarketName());
        // Arguments come from the launching intent if present; otherwise from gameMenu, whose copy
        // is cleared so it is sent once; else an empty array.
        if (loader.getIntent().hasExtra("arguments")) {
            try {
                intent.putExtra("arguments", loader.getIntent().getStringArrayExtra("arguments"));
            } catch (Exception e) {
            }
        }else{
            try{
                if(loader.gameMenu!=null && loader.gameMenu.getArguments()!=null){
                    intent.putExtra("arguments",loader.gameMenu.getArguments());
                    loader.gameMenu.clearArguments();
                }else{
                    intent.putExtra("arguments",new String[]{});
                }
            }catch(Exception e){
            	intent.putExtra("arguments",new String[]{});
            }
        }
        // TicketLoader.onCreate treats only "direct" as a direct start, so this value takes its
        // other branches.
        intent.putExtra("playtype", "ticketloader");
        // The loader finishes before the launch, and a failing startActivity is silently ignored.
        loader.finish();
        try{ 
            loader.startActivity(intent);
        }catch(Exception e){
        }
    }
    
	/**
	 * メニューの設定と表示
	 */
    @Override
    public final void showMenu(boolean updateflg) {
    	
    	// These defaults hold for layout types other than 0 and 1, which switch to the outer
    	// layout and icon.
    	int icon_id = R.drawable.appli_icon;
        int layout_id = R.layout.ggee_layout_game_menu;
    	try{
    		// An existing menu only reloads and returns, so the layout, new GameMenu and
    		// registration happen only while gameMenu is null.
    		if (loader.gameMenu != null) {
    			//作成済みの場合はリストのみ組み直す
    			loader.gameMenu.reload(loader);
    			return;
    		} else {
    			LogUtil.debug("R.layout.layout_game_menu");

    			if (PlatformConfig.getInstance().getLayoutType() == 0 || PlatformConfig.getInstance().getLayoutType() == 1) {
    				//outerパターン
    				layout_id = R.layout.ggee_outer;
    				icon_id = R.drawable.icon;
    				loader.setContentView(layout_id);
    			}else{
    				loader.setContentView(layout_id);
    			}
    		}
    	} catch (Exception e) {
            // A layout failure relaunches the loader's intent and kills the process, like
            // onCreate's failure path.
            LogUtil.errorWithException("********************* setView error:" + e.toString(),e);
            try{
                Intent intent = loader.getIntent();
                loader.finish();
                loader.startActivity(intent);
            }catch(Exception e2){
            }
            android.os.Process.killProcess(android.os.Process.myPid());
    		return;
    	}
	    try{
	        // The menu is stored on the loader before init, so its handlers see it; a failure in
	        // init or register is ignored and gameMenu stays set.
	        loader.gameMenu = new GameMenu();
	        loader.gameMenu.init(loader,loader.appId, TicketLoader.cookieUrl, loader.rpkData, loader.loaderCallback,updateflg,icon_id,layout_id);
	        C2DMExternalTicketHolder.getExternalTicket().register(loader);
	        
	        
	    } catch (Exception e) {}
    }
}

/*
 * Drives one game package for a loader activity through the GameCallback calls. It checks whether
 * the game is installed under the root directory, fetches the game's build number and size from
 * the server, and confirms and runs the download behind a progress dialog. It also checks for
 * updates through a background service. Long work runs on new threads through Runnables in the
 * package, while this class posts numbered messages to its MessageHandler. Shared fields carry
 * state between these calls: appSize stays -1 until fetchBuildNo reads it, and installMode picks
 * the dialog message in startInstall.
 */
package com.norratro.ticket.rpkdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.AppInfo;
import com.galsanix.vividruntime.launcher.AppUninstallHelper;
import com.galsanix.vividruntime.launcher.extension.MyHttp;
import com.galsanix.vividruntime.ticketloader.TicketLoader;
import com.norratro.config.GgeeConfig;
import com.norratro.ticket.DataListener;
import com.norratro.ticket.GameCallback;
import com.norratro.ticket.LaunchListener;
import com.norratro.ticket.UpdateListener;
import com.norratro.ticket.storage.AppChecks;
import com.norratro.utils.android.ConfirmDialog;
import com.norratro.utils.android.DialogHelper;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.PrefsHelper;
import com.norratro.utils.service.DeviceIdHelper;
import com.norratro.utils.service.NetworkUtil;
import com.norratro.utils.service.ServiceStats;
import com.norratro.vividruntime.gg_1403.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public final class GameDataRpk implements GameCallback
{
	/**
	 * Read once when the class loads; when true, the size dialog in confirmInstall shows only the
	 * finish message and offers no Continue button.
	 */
	public static final boolean isFinalVersion = GgeeConfig.getInstance().isFinalVersion();
	/**
	 * Registered in the constructor and unregistered in onDestroy.
	 */
	final UpdateReceiver rpkUpdater = new UpdateReceiver(this);
    /**
     * Created anew by each startInstall; the cancel button's listener calls it, and that button is
     * attached only after it exists.
     */
    DownloadServiceUtil downloader = null;
    /**
     * Stays -1 until fetchBuildNo stores the server's size; startInstall sets it back to -1 for an
     * roupdate after using it as the progress maximum.
     */
    int appSize = -1;
	/**
	 * Built once at class load from the configured base URL, so a later base URL change is not
	 * seen here.
	 */
	private static final String infoUrl = GgeeConfig.getInstance().getBaseUrl() + "api/application.getInfo";
    static final String downloadRoUrl = GgeeConfig.getInstance().getBaseUrl() + "api/ticket/application.download.ro";
    String buildNo = "0";
    ProgressDialog progressDialog = null;
    Handler handler;
    UpdateListener updateListener;
    LaunchListener launchListener;
    DataListener dataListener;
    Activity activity;
	String appId;
    /**
     * One of install, update or roupdate; download and startUpdate change it and nothing in this
     * class sets it back, so the last value chosen decides the message in startInstall.
     */
    String installMode = "install";
    /**
     * Set by CancelDownloadListener and cleared by startInstall before each download thread
     * starts.
     */
    boolean cancelled = false;
    /**
     * Set by resetAccount; the next onPause then relaunches the activity and kills the process.
     */
    boolean restartRequested = false;
    /**
     * True while an update the game requires may still be running; UpdateWaiter polls it from
     * another thread.
     */
    boolean autoUpdating = false;
    /**
     * Set from the requires_latest value in the game's config.xml; only then does isLaunchReady
     * hold the launch back.
     */
    private boolean requiresLatest = false;
    /**
     * Set when isLaunchReady starts an update; finishGameUpdate consumes it once.
     */
    boolean gameUpdatePending = false;

	public GameDataRpk(Activity activity, String appId) {
        // Made before the try so the handler exists even if registering the receiver throws.
        handler = new MessageHandler(this);
        try {
	        this.activity = activity;
	        this.appId = appId;
	        rpkUpdater.register();
		}
        catch (Exception e) {
			LogUtil.error("GameDataRPK e:" + e.toString());
		}
	}

    @Override
    public final void setUpdateListener(UpdateListener l) {
    	this.updateListener = l;
    }

    @Override
    public final void setLaunchListeners(LaunchListener launch, DataListener data) {
        this.launchListener = launch;
        this.dataListener = data;
    }

    /**
     * With requires_latest true the listener first gets notifyUpdateResult(false); if
     * startAutoUpdate then starts no service, autoUpdating is cleared and the listener also gets
     * true, so such a caller sees false and then true.
     */
    @Override
    public final void autoUpdate(boolean isDay)
    {
    	LogUtil.info("autoUpdate start");
        try {
            // The path is the root directory, then appId, then config.xml; a null value or an
            // exception leaves both flags unset.
            String requireLatest = com.norratro.utils.FileUtils.readXmlValue(com.norratro.ticket.storage.AppChecks.getRootDir(activity) + "/" + appId + "/config.xml", "requires_latest");
            if((requireLatest != null ) && (requireLatest.equals("true"))){
            	requiresLatest = true;
            	autoUpdating = true;            
            	updateListener.notifyUpdateResult(false);
            }
        }
        catch (Exception ex){
        	LogUtil.error("autoUpdate tag check error",ex);
        }
         
    	// sendResponse is true here, so the time checks and the service start can be reached.
    	boolean rtn = startAutoUpdate(isDay,true);

    	// false means no update service was started, whether because a check stopped it or because
    	// of an error.
    	if(!rtn){
    		autoUpdating = false;
    		updateListener.notifyUpdateResult(true);
    	}
    }

    @Override
    public final void onResume()
    {
    	LogUtil.info("resume");
    }

    @Override
    public final void onPause()
    {
    	LogUtil.info("pause");
        try
        {
	        // The restart happens only here, on the next pause after resetAccount, by starting the
	        // same intent and then killing this process.
	        if(restartRequested){
	        	LogUtil.info("destroy restart intent");
	            Intent intent = this.activity.getIntent();
	            this.activity.startActivity(intent);
	            android.os.Process.killProcess(android.os.Process.myPid());
	        }
        }
        catch(Exception e){
        	LogUtil.error("pause e:" + e.toString());
        }
    }

    @Override
    public final void onDestroy()
    {
    	LogUtil.info("destroy");
        try {
        	rpkUpdater.unregister();
        }
        catch (Exception e) {
			LogUtil.error("destroy e:" + e.toString());
		}
    }

    @Override
    public final void download()
    {
    	try
    	{
    		LogUtil.info("download");
			// An installed game still goes through InstallTask when the config asks for an ro
			// update; otherwise the launcher gets result 1 at once. Failures are only logged, so
			// the listener then gets no result.
			if(isInstall()){
				LogUtil.info("install ok");

				if(GgeeConfig.getInstance().needsRoUpdate()){
					installMode = "roupdate";
					startDownloadThread();
				} else {
					launchListener.onResult(1);
				}
			} else {
				startDownloadThread();
			}
    	}
    	catch(Exception e){
    		LogUtil.error("download error e:" + e.toString());
    	}
    }

    @Override
    public final boolean isLaunchReady()
    {
    	try {
			// These checks run only for games that require the latest data; any exception in them
			// is swallowed and the launch counts as ready.
			if (requiresLatest) {
				if (autoUpdating) { /// still updating in background
					// UpdateWaiter posts message 71 once autoUpdating turns false.
					handler.sendMessage(handler.obtainMessage(1, null));
					new Thread(new UpdateWaiter(this)).start();
					return false;
				}
				// An update_flg of true means an update is ready, so it starts now and
				// finishGameUpdate sends the launch result afterwards.
				String updFlag = com.norratro.utils.android.PrefsHelper.getString(activity, "update_flg", "PREFS_KEY_PLACEHOLDER");
				if (updFlag.length() > 0 && updFlag.equals("true")) {
					gameUpdatePending = true;
					startUpdate();
					return false;
				}
			}
    	} catch (Exception e) {}
        return true;
    }

	@Override
	public final void trialGame()
    {
		try{
			LogUtil.info("trialgame start");
	        // A timeout extra ends the activity with result code 131077 instead of starting the
	        // game.
	        if(activity.getIntent().hasExtra("timeout")){
	            Intent result = new Intent("android.intent.action.MAIN");
	            activity.setResult(131077, result);
	            activity.finish();
	        } else {
	        	// An installed game launches with result 0; otherwise it is downloaded first.
	        	if (isInstall()) {
	        		launchListener.onResult(0);
	        	} else {
	        		startDownloadThread();
	        	}
	        }
		}
		catch(Exception e){
			LogUtil.info("trial game error e:" + e.toString());
		}
    }

    @Override
    public final void startUpdate()
    {
    	LogUtil.info("update start");
    	// The mode makes startInstall show the update message.
    	installMode = "update";
		startDownloadThread();
    }
    
	@Override
	public final void finishGameUpdate()
	{
		try{
			// The flag is cleared even when the loader is paused, and in that case this call sends
			// no result.
			if (gameUpdatePending) {
				gameUpdatePending = false;
				if (!isLoaderPaused()) {
					launchListener.onResult(0);
				}
			}
		} catch (Exception ex) {
			LogUtil.error("finishGameUpdate error:" + ex.toString(), ex);
		}
	}

    /**
     * Throws ClassCastException if the activity is not a TicketLoader. Each caller catches this in
     * its own way: confirmInstall goes on, startAutoUpdate returns false, and finishGameUpdate
     * logs it.
     */
    final boolean isLoaderPaused()
    {
    	return ((com.galsanix.vividruntime.ticketloader.TicketLoader)activity).isPaused();
    }

    @Override
    public final void uninstall()
    {
    	try
    	{
        	LogUtil.info("uninstall start");
    		// Message 1 is posted first, then UninstallTask does the work on a new thread.
    		handler.sendMessage(handler.obtainMessage(1, null));
        	new Thread(new UninstallTask(this)).start();
    	}
    	catch(Exception e){
    		LogUtil.error("uninstall error:" + e.toString());
    	}
    }

    @Override
    public final void resetAccount()
    {
     	try
    	{
        	LogUtil.info("resetAccount start");
        	// Set before the deletes, so a restart still follows on the next onPause even if a
        	// delete fails.
        	restartRequested = true;
        	ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
        	// Deletes the databases, cache, runtime and shared_prefs folders under the app's data
        	// directory, then clears the stored preferences.
        	com.norratro.utils.FileUtils.deleteRecursive(new File(appInfo.dataDir.concat(File.separator).concat("databases").concat(File.separator)));
        	com.norratro.utils.FileUtils.deleteRecursive(new File(appInfo.dataDir.concat(File.separator).concat("cache").concat(File.separator)));
        	com.norratro.utils.FileUtils.deleteRecursive(new File(appInfo.dataDir.concat(File.separator).concat("runtime").concat(File.separator)));
        	com.norratro.utils.FileUtils.deleteRecursive(new File(appInfo.dataDir.concat(File.separator).concat("shared_prefs").concat(File.separator)));
        	com.norratro.utils.android.PrefsHelper.clearAll(activity);
    	}
    	catch(Exception e){
    	}
    	// Runs even when the deletes above failed, since their exceptions are swallowed.
    	uninstall();
    }

    @Override
    public final void updateCheck()
    {
    	LogUtil.info("updatecheck start");
    	// Each call starts a new UpdateCheckTask thread.
    	new Thread(new UpdateCheckTask(this)).start();
    }

    @Override
    public final boolean isInstall()
    {
    	LogUtil.info("isInstall start");
    	boolean gameExist = false;

        try {
        	// Covers a package the helper reports installed in the storage directory but not in
        	// the apk directory. If the storage copy has appId/config.xml, the whole storage
        	// directory is removed, not just the appId folder.
        	if(AppUninstallHelper.isInstalled(activity, appId)
        		&& (!AppUninstallHelper.isInstalledAt(activity, appId, AppChecks.getApkDir(activity)))
        		&& AppUninstallHelper.isInstalledAt(activity, appId, AppChecks.getStorageDir())){
        		try{
        			if (new File(AppChecks.getStorageDir() + "/" + appId + "/config.xml").exists()) {
        				AppChecks.removeDir(AppChecks.getStorageDir());
                	}
        		}
        		catch(Exception e){}
        	}

		 	// When the root directory is the apk directory, a leftover copy under the storage
		 	// directory is deleted on a separate thread, so this method does not wait for it.
		 	if(AppChecks.getRootDir(activity).equals(AppChecks.getApkDir(activity))&& (appId.length() != 0)){
		 		File df = new File(AppChecks.getStorageDir() + "/" + appId + "/");
		 		LogUtil.info("delete old dir :" + df.getPath());
        		if(df.exists()) {
        			new Thread(new DeleteDirectoryTask(this)).start();
        		}
        	}

        	// Installed means the helper reports the package at the root directory and, further
        	// down, that its config.xml exists there; any exception up to this point counts as not
        	// installed.
        	gameExist = ((AppUninstallHelper.isInstalled(activity, appId))
				&& AppUninstallHelper.isInstalledAt(activity, appId, AppChecks.getRootDir(activity)));
        	if (!gameExist) {
        		LogUtil.info("not install");
        		return false;
        	}
        }
        catch (Exception e) {
			LogUtil.info("sdcard error");
			return false;
        }

        String config = "";
        try {
			config = AppChecks.getRootDir(activity) + "/" + appId + "/"  + "config.xml";
			gameExist = new File(config).exists();
        }
		catch (Exception e) {
		}
    	if (gameExist) {
    		LogUtil.info("isInstall ok");
    		return true;
    	}
    	else {
    		return false;
    	}
    }

    @Override
    public final boolean isTrial()
    {
    	LogUtil.info("isTrial start");
    	String trialGame = com.norratro.utils.android.PrefsHelper.getString(activity, "t_game","PREFS_KEY_PLACEHOLDER");
    	// Only the exact string true counts as trial.
    	if(trialGame.equals("true")){
    		return true;
    	}
    	else{
    		return false;
    	}
    }

    @Override
    public final String getAppName()
    {
    	return AppUninstallHelper.getAppInfo(activity, appId).appName;
    }

	@Override
	public final String getAppUrl()
    {
		return AppUninstallHelper.getAppInfo(activity, appId).appUrl;
	}

	@Override
	public final int verifyRuntime()
	{
		// Copies the runtime from the root directory into the app's runtime folder using the APK
		// at sourceDir; copy errors are ignored and Runtime.verify alone decides the result.
		try {
	        com.galsanix.vividruntime.install.RuntimeCopier.copyRuntime(AppChecks.getRootDir(activity),
	        		"/data/data/" + activity.getPackageName() + "/runtime/",
	                this.activity.getApplicationInfo().sourceDir, appId);
		}
		catch (Exception ex) {}
        return com.galsanix.vividruntime.launcher.Runtime.verify("/data/data/" + activity.getPackageName() + "/runtime/",
        		activity.getApplicationInfo().sourceDir, AppChecks.getRootDir(activity), appId, "");
    }

    /**
     * Posts message 56 at once when appSize is under 20480 or the active network is connected
     * Wi-Fi; otherwise shows a dialog. For example, 30720 on mobile data shows the dialog with 30
     * MB, 10240 posts 56, and -1 after a failed fetch also posts 56.
     */
    final void confirmInstall()
    {
    	LogUtil.info("mAppSize:" + appSize);
    	LogUtil.info("RPK_MAX_POPUP_SIZE:20480");
    	try {
    		// Nothing is shown for an activity that is finishing.
    		if (activity.isFinishing()) {
    			return;
    		}
    		if (isLoaderPaused()) {
    			// try again later while the loader is paused
    			handler.sendMessageDelayed(handler.obtainMessage(50, null), 500L);
    			return;
    		}
    	}
    	catch (Exception e) {}
    	// small packages and Wi-Fi connections are downloaded without asking
    	if (20480 > appSize) {
    		// appSize is in KB (the server's "size", DownloadTask's progress unit): 20480 is 20 MB,
    		// and the dialog shows appSize / 1024 in MB.
    		handler.sendMessage(handler.obtainMessage(56, null));
    	}
    	else {
    		try {
    			NetworkInfo networkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
    					.getActiveNetworkInfo();
    			// With no active network the call throws, the exception is caught, and the dialog
    			// is shown.
    			if (networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
    				handler.sendMessage(handler.obtainMessage(56, null));
    				return;
    			}
    		}
    		catch (Exception e) {}
    		try {
    			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    			DialogHelper.prepare(builder);
    			builder.setTitle(R.string.ggee_application_game_name);
    			builder.setCancelable(false);
    			if (isFinalVersion) {
    				builder.setMessage(activity.getString(R.string.ggee_ticket_rpk_size_error_finish));
    			}
    			else {
    				builder.setMessage(activity.getString(R.string.ggee_ticket_rpk_size_error_confirm,
    						Integer.valueOf(appSize / 1024)));
    			}
    			if (!isFinalVersion) {
    				// Continue, handled by RetryClickListener, is offered only outside the final
    				// version; the negative button always uses FinishClickListener.
    				builder.setPositiveButton(activity.getString(R.string.ggee_Main_Continue), new RetryClickListener(this));
    			}
    			builder.setNegativeButton(activity.getString(R.string.ggee_MainFinish_OKButton), new FinishClickListener(this));
    			ServiceStats.recordEvent("install_confirm");
    			builder.show();
    		}
    		catch (Exception e) {
    			LogUtil.error("uninstall error:" + e.toString());
    		}
    	}
    }

    /**
     * Sets up the downloader and a horizontal progress dialog sized by appSize, then runs
     * DownloadTask on a new thread. Any exception posts message 0 and reports result 2 to the
     * launcher.
     */
    final void startInstall()
    {
    	try
    	{
    		LogUtil.info("install start");
    		downloader = new DownloadServiceUtil(activity, AppChecks.getRootDir(activity), TicketLoader.cookieUrl);
    		progressDialog = new DownloadProgressDialog(this, activity);
    		progressDialog.setTitle(R.string.ggee_application_game_name);
    		// In MB, rounded: 1536 KB gives 1.5, shown as 2.
    		int sizeKb = Math.round(appSize / 1024.0F);
    		if (!installMode.equals("update") && !installMode.equals("roupdate")) {
    			// An empty first_dl marks the very first download; it is set to 1 so that later
    			// downloads get the redownload message.
    			if (PrefsHelper.getString(activity, "first_dl", "PREFS_KEY_PLACEHOLDER").length() == 0) {
    				PrefsHelper.putString(activity, "first_dl", "1", "PREFS_KEY_PLACEHOLDER");
    				progressDialog.setMessage(activity.getString(R.string.ggee_ticket_rpk_download_message, Integer.valueOf(sizeKb)));
    			}
    			else {
    				progressDialog.setMessage(activity.getString(R.string.ggee_ticket_rpk_redownload_message,
    						Integer.valueOf(sizeKb)));
    			}
    		}
    		else {
    			progressDialog.setMessage(activity.getString(R.string.ggee_ticket_rpk_update_message, Integer.valueOf(sizeKb)));
    		}
    		progressDialog.setIndeterminate(false);
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		// The maximum is appSize in KB, set before an roupdate switches to a spinner and
    		// resets appSize to -1.
    		progressDialog.setMax(appSize);
    		progressDialog.setCancelable(false);
    		// Cleared before the thread starts so that a cancel from an earlier download does not
    		// carry over.
    		cancelled = false;
    		// The cancel button exists only when the config allows it.
    		if (GgeeConfig.getInstance().isDownloadCancelable()) {
    			progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ggee_ticket_rpk_cancel),
    					new CancelDownloadListener(this));
    		}
    		LogUtil.info("mProgress show");
    		if (installMode.equals("roupdate")) {
    			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    			appSize = -1;
    			ServiceStats.recordEvent("install_ro");
    		}
    		else {
    			ServiceStats.recordEvent("download");
    		}
    		progressDialog.show();
    		new Thread(new DownloadTask(this)).start();
    	}
    	catch (Exception e) {
    		LogUtil.error("install error:" + e.toString());
    		handler.sendMessage(handler.obtainMessage(0, null));
    		launchListener.onResult(2);
    	}
    }

    /**
     * POSTs applicationId and deviceCheck=1 to the info API and reads buildNo and appSize from the
     * JSON reply. Returns false on a non-2xx status or on any exception, such as a missing key or
     * bad JSON.
     */
    final boolean fetchBuildNo()
    {
    	try
    	{
    		MyHttp myHttp = new MyHttp(0);
    		myHttp.setUserPtr(-1);
    		myHttp.setContext(activity);
    		myHttp.init(infoUrl, 0, 2, 0);
    		myHttp.SetPostKey("applicationId");
    		myHttp.SetPostValue(appId);
            myHttp.SetPostKey("deviceCheck");
    		myHttp.SetPostValue("1");

			myHttp.connectRun();

    		// Integer division groups statuses by their first digit: 204 gives 2 and passes, while
    		// 302 gives 3 and fails.
    		if(myHttp.getResponseCode() / 100 == 2){
    	 		byte[] body = null;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Copies body chunks until a chunk is empty or getNextBody returns non-zero.
                while (myHttp.getBodyDataSize() > 0) {
                    body = myHttp.getBodyLocal();
                    int size = myHttp.getBodyDataSize();
                    stream.write(body, 0, size);
                    if (myHttp.getNextBody() != 0) {
                        break;
                    }
                }
                String jsonDataString = new String(stream.toByteArray(),"UTF-8");

		        JSONObject jsonObject = new JSONObject(jsonDataString);

		        String stat = jsonObject.getString("stat");
				// buildNo is written before size is read, so a missing size leaves the new buildNo
				// in place while the method returns false.
				buildNo = jsonObject.getJSONObject("application").getString("versionCode");
                int available = jsonObject.getJSONObject("application").getInt("availableDevice");
                appSize = jsonObject.getJSONObject("application").getInt("size");
            }
    		else {
    			LogUtil.error("HTTP request error");
    			return false;
    		}
        }
        catch(Exception e) {
        	LogUtil.error("getBuildNo e:" + e.toString());
        	return false;
        }
    	return true;
    }

    final void startDownloadThread()
    {
    	// Each call starts a new InstallTask thread.
    	new Thread(new InstallTask(this)).start();
    }

    /**
     * POSTs applicationId, the installed versionCode and the IMEI to the update check URL. Returns
     * true only when stat is ok and application.updated is the string true.
     */
    final boolean checkUpdateAvailable()
    {
    	try
    	{
    		String url = GgeeConfig.getInstance().getUpdateCheckUrl();
    		AppInfo info = AppUninstallHelper.getAppInfo(activity, appId);
    		MyHttp myHttp = new MyHttp(0);
    		myHttp.setUserPtr(-1);
    		myHttp.setContext(activity);
    		myHttp.init(url, 0, 2, 0);
    		myHttp.SetPostKey("applicationId");
    		myHttp.SetPostValue(appId);
    		myHttp.SetPostKey("versionCode");
    		myHttp.SetPostValue(info.versionCode);
    		myHttp.SetPostKey("imei");
    		myHttp.SetPostValue(DeviceIdHelper.getImei(activity));

			myHttp.connectRun();

    		if(myHttp.getResponseCode() / 100 == 2){
    	 		byte [] data = myHttp.getBody();
		        JSONObject jsonObject = new JSONObject(new String(data,"UTF-8"));
		        String stat = jsonObject.getString("stat");

	            // With stat ok but no update, or with no updated key, message 43 is posted and
	            // false is returned.
	            if(stat.equals("ok")){
	            	try
	            	{
						String available = jsonObject.getJSONObject("application").getString("updated");
			            if(available.equals("true")){
			            	return true;
			            }
	            	}
	            	catch(Exception e){}

	        		handler.sendMessage(handler.obtainMessage(43, null));
	        		return false;
	            }
	            else
	            {
	        		// Any other stat posts message 42 and falls through to the final return false.
	        		handler.sendMessage(handler.obtainMessage(42, null));
	            }
            }
    		else {
    			LogUtil.error("HTTP request error");
        		handler.sendMessage(handler.obtainMessage(42, null));
        		return false;
    		}
        }
        catch(Exception e) {
        	// A failed request, bad JSON or an exception from getAppInfo ends here with message
        	// 42.
        	LogUtil.error("isUpdate e:" + e.toString());
    		handler.sendMessage(handler.obtainMessage(42, null));
    		return false;
        }
        return false;
    }

    /**
     * Returns true only when GameDataRPKUpdateCheckService was started. The checks run in order:
     * network, paused loader, a pending APK update URL, update_flg, sendResponse, then a daily or
     * 60-second throttle. Synchronized on this instance, so calls run one at a time.
     */
    private synchronized boolean startAutoUpdate(boolean isDay , boolean sendResponse)
    {
    	{
    		LogUtil.info("isAutoUpdate start");
	        try
	        {
				if (!NetworkUtil.isNetworkConnected(
				        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))) {
					LogUtil.info("isAutoUpdate Network connected false return");
					return false;
				}
	        }
	        catch (Exception e) {
	        	LogUtil.error("error:" + e.toString());
	        	return false;
	        }

	        try {
	        	if (isLoaderPaused()) {
	        		return false;
	        	}
	        }
	        catch (Exception ex) {
	        	LogUtil.error("isPause error e:" + ex.toString());
	        	return false;
	        }        

	        try {
	            // A non-empty apk_update_url is cleared before the dialog, so the prompt appears
	            // once; the user can open the URL through OpenUrlClickListener.
	            String apkUpdateUrl = com.norratro.utils.android.PrefsHelper.getString(activity, "apk_update_url", "PREFS_KEY_PLACEHOLDER");
                if (apkUpdateUrl.length() > 0) {
                	com.norratro.utils.android.PrefsHelper.putString(activity, "apk_update_url", "", "PREFS_KEY_PLACEHOLDER");
                	OpenUrlClickListener listener = new OpenUrlClickListener(this, apkUpdateUrl);
                	ServiceStats.recordEvent("apk_update");
                	ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.ggee_Main_versionup_msg, activity.getString(R.string.ggee_application_game_name)), listener, null);
                    dialog.show();
    	            LogUtil.info("isAutoUpdate SharedPreferences APK confirm");
    	            return false;
                }
                else {
                	// Throwing here sends the empty case into the catch block, where the remaining
                	// checks run; a failure while reading the pref goes the same way.
                	throw new Exception();
                }
	        }
	        catch (Exception ex) {
		        try {
		            String drawFlag = com.norratro.utils.android.PrefsHelper.getString(activity, "update_flg", "PREFS_KEY_PLACEHOLDER");
		            // An update already marked ready is reported to the listener instead of being
		            // checked again.
		            if (drawFlag.length() > 0) {
		            	if (drawFlag.equals("true")) {
		            		updateListener.notifyUpdateReady();
		            		return false;
		            	}
		            }
		        }
		        catch (Exception e) {}

		        // Without sendResponse the method stops here and starts no service.
		        if (sendResponse) {
			        if(isDay == true)
			    	{
				        try
				        {
					         Date updateDate = new Date();
					         java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd");
					         String nowdate = sdf.format(updateDate.getTime());
					         String savedate = com.norratro.utils.android.PrefsHelper.getString(activity, "update_date", "PREFS_KEY_PLACEHOLDER");
					 		 LogUtil.info("save date:" + savedate);
					 		 LogUtil.info("now  date:" + nowdate);
					         // The daily check compares yyyy/MM/dd strings; this method only reads
					         // update_date, and its key is passed to the service below.
					         if(nowdate.equals(savedate)){
					        	 LogUtil.info("isAutoUpdate SharedPreferences date check retrun");
					        	 return false;
					         }
				        }
				        catch(Exception e){
							LogUtil.info("check date error");
					    	return false;
				        }
			    	}
			        else
			        {
			        	try
			            {
				        	String nowdate = null;
				        	long savetime = 0;
				        	long nowtime = 0;
				    		SimpleDateFormat sfdf = new SimpleDateFormat("yyyy/MM/dd/HH/mm/ss");
			            	Date current = new Date();
			                nowdate = sfdf.format(current.getTime());
			                Calendar nowCalendar = new GregorianCalendar();
			                nowCalendar.setTime(new java.util.Date());
			                long nowMillis = nowCalendar.getTimeInMillis();
			                nowtime = nowMillis / 1000;
			                try{
				        		Calendar calendar = new GregorianCalendar();
				        		// A missing or unparsable value leaves savetime at 0, so the check
				        		// below passes.
				        		String savetxt = com.norratro.utils.android.PrefsHelper.getString(activity, "gamemenu_update_date", "PREFS_KEY_PLACEHOLDER");
				        		Date date = sfdf.parse(savetxt);
				    	        calendar.setTime(date);
				    	        long timeMills = calendar.getTimeInMillis();
				    	        savetime = timeMills / 1000;
			                }
			                catch(Exception e){
			                }
			        		LogUtil.info("save date:" + savetime);
			        		LogUtil.info("now  date:" + nowtime);
			                // Skips when the last run was under 60 seconds ago. With savetime
			                // 1000, a nowtime of 1030 returns false, while 1060 passes and stores
			                // the new time; a nowtime at or before savetime also passes.
			                if(nowtime < (savetime + 60) && (nowtime > savetime)){
			                	LogUtil.info("isAutoUpdate SharedPreferences date check retrun");
					        	return false;
			                }
			                else{
			                	com.norratro.utils.android.PrefsHelper.putString(activity, "gamemenu_update_date", nowdate, "PREFS_KEY_PLACEHOLDER"); 
			                }
					    }
			            catch(Exception e){
			            	LogUtil.info("check date error");
					        return false;
			            }
			        }
		        }
		        else {
		        	return false;
		        }
		        try {
	                LogUtil.info("start service");
	                Intent intent = new Intent("android.intent.action.MAIN");
	                intent.setClass(activity, GameDataRPKUpdateCheckService.class);
	                intent.putExtra("appid", appId);
	                // The extras name the preference keys, so the service uses the same keys as
	                // this class.
	                intent.putExtra("data_key", "PREFS_KEY_PLACEHOLDER");
	                intent.putExtra("key_update_flg", "update_flg");
	                intent.putExtra("key_apk_update_url", "apk_update_url");
	                intent.putExtra("key_update_date", "update_date"); 
	                activity.startService(intent);
	                return true;
		        }
		        catch (Exception e) {
		        	LogUtil.error("startService error:" + e.toString());
		        	return false;
		        }
	        }
    	}
    }

    /**
     * These static accessors give other classes in the package access to the members below.
     */
    static Activity getActivity(GameDataRpk o) {
        return o.activity;
    }

    /**
     * Goes through confirmInstall and its size check, while retryDownload starts the download
     * directly.
     */
    static void startDownload(GameDataRpk o) {
        o.confirmInstall();
    }

    static void retryDownload(GameDataRpk o) {
        o.startInstall();
    }

    static void setAutoUpdating(GameDataRpk o, boolean updating) {
        o.autoUpdating = updating;
    }

    static boolean startAutoUpdate(GameDataRpk o, boolean isDay, boolean sendResponse) {
        return o.startAutoUpdate(isDay, sendResponse);
    }

    /** Starts the loader again with its intent (after the game data was renewed). */
    final void restart() {
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }
}

/*
 * Builds and drives the game menu screen: init loads the menu page into a GameMenuWebView inside
 * the layout's container, starts the splash and the automatic update check. Page bridges send
 * messages to the main-thread handler, and onMessage plays the game, opens the store or the
 * options menu, stores a launch argument, resets, or opens and closes a tutorial view stacked over
 * the menu. Keys go to whichever web view is on top, option items map onto RpkData calls, and
 * update results reload the menu or ask before updating.
 */
package com.norratro.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.content.res.Configuration;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norratro.config.GgeeConfig;
import com.norratro.config.PlatformConfig;
import com.norratro.sns.GameMenuSplash;
import com.norratro.sns.GameMenuWebView;
import com.norratro.sns.SNSTutorialWebView;
import com.norratro.sns.SnsHandler;
import com.norratro.utils.android.AboutDialog;
import com.norratro.utils.android.ConfirmDialog;
import com.norratro.utils.android.LogUtil;
import com.norratro.vividruntime.gg_1403.R;

/**
 * The loader's game menu: the splash, then the menu page in the game menu web view with the SNS
 * tutorial over it on request, its options menu (update check, uninstall, reset, About) and the
 * automatic update check. Messages from the pages' JS bridges go through the handler.
 */
public class GameMenu implements SnsHandler, UpdateListener {

	Activity activity;
	String appId;
	String cookieUrl;
	RpkData rpkData;
	LoaderCallback callback;
	boolean paused;
	String[] arguments;
	String menuUrl;
	GameMenuWebView menuView;
	SNSTutorialWebView tutorialView;
	GameMenuSplash splash;
	ProgressBar progressBar;
	ViewGroup container;
	/**
	 * Bound to the main looper so messages from the pages' JS bridges, which run on other threads,
	 * are handled where the views may be touched.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onMessage(msg);
		}
	};

	public void init(Activity activity, String appId, String cookieUrl, RpkData rpkData, LoaderCallback callback,
			boolean updateflg, int iconId, int layoutId) {
		this.activity = activity;
		this.appId = appId;
		this.cookieUrl = cookieUrl;
		this.rpkData = rpkData;
		this.callback = callback;
		menuUrl = PlatformConfig.getInstance().getBaseUrl() + "ticket/menu.html?applicationId=" + appId
				+ (updateflg ? "&update=1" : "");
		ImageView icon = (ImageView) activity.findViewById(R.id.ggee_menu_icon);
		icon.setImageResource(iconId);
		container = (ViewGroup) activity.findViewById(R.id.ggee_menu_webview);
		progressBar = (ProgressBar) activity.findViewById(R.id.ggee_menu_progressbar);
		menuView = new GameMenuWebView(activity);
		menuView.initialize(handler, appId, orientation(), cookieUrl, progressBar,
				activity.getString(R.string.ggee_application_game_name));
		menuView.loadUrlAddData(menuUrl);
		container.addView(menuView);
		splash = (GameMenuSplash) activity.findViewById(R.id.ggee_menu_splash);
		splash.set(icon);
		splash.start();
		// The listener is set before autoUpdate so whatever the check reports reaches
		// notifyUpdateReady or onUpdateResult here.
		rpkData.setUpdateListener(this);
		rpkData.autoUpdate(true);
	}

	/** The page's messages. */
	void onMessage(Message msg) {
		LogUtil.debug("GameMenu message " + msg.what + " " + msg.obj);
		switch (msg.what) {
		case 2: // launch the game
			callback.playGame();
			break;
		case 3: // the store
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(GgeeConfig.getInstance().getMarketUrl() + activity.getPackageName())));
			break;
		case 393218: // the page's footer highlight
		case 393219: // the menu page went back to the page msg.obj
			break;
		case 458754: // the page opens the SNS tutorial over the menu
			openTutorial((String) msg.obj);
			break;
		case 458755: // the tutorial closes (its page or the back key)
			closeTutorial();
			break;
		case 327682: // the page opens the options menu
			activity.openOptionsMenu();
			break;
		case 327684: // the game's launch parameter
			// Kept until clearArguments; a later message of this kind replaces it.
			arguments = new String[] { (String) msg.obj };
			break;
		case 327686: // start the app afresh
			rpkData.resetAccount();
			break;
		}
	}

	/**
	 * Reported to the web views as landscape or portrait; any other configuration value counts as
	 * portrait.
	 */
	String orientation() {
		return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? "landscape" : "portrait";
	}

	/** The tutorial page (relative to the menu page) in the SNS tutorial web view over the menu. */
	void openTutorial(String url) {
		closeTutorial();
		tutorialView = new SNSTutorialWebView(activity);
		tutorialView.loadTutorial(handler, appId, orientation(), cookieUrl, java.net.URI.create(menuUrl).resolve(url).toString(),
				progressBar, activity.getString(R.string.ggee_application_game_name));
		// Added after the menu view, so it is drawn over it; focus moves to it so it gets the key
		// input.
		container.addView(tutorialView);
		tutorialView.requestFocus();
	}

	void closeTutorial() {
		if (tutorialView != null) {
			container.removeView(tutorialView);
			// Destroyed once removed so the WebView frees its resources; the field goes null so
			// keys route to the menu again, which also regains focus.
			tutorialView.destroy();
			tutorialView = null;
			menuView.requestFocus();
		}
	}

	public void reload(Activity activity) {
		menuView.loadUrlAddData(menuUrl);
	}

	public void refresh(Object page) {
		// A null page leaves the menu as it is; anything else goes to openSns as text.
		if (page != null) {
			openSns(page.toString());
		}
	}

	public void createOptionsMenu(Menu menu, boolean update, boolean reset, boolean about) {
		if (update) {
			// Item ids 1, 2, 3 and 5 must match the cases in onOptionsItemSelected; uninstall is
			// always offered, the others only when their flag is set.
			menu.add(0, 1, 0, R.string.ggee_menu_update);
		}
		menu.add(0, 2, 0, R.string.ggee_menu_uninstall);
		if (reset) {
			menu.add(0, 3, 0, R.string.ggee_menu_reset);
		}
		if (about) {
			menu.add(0, 5, 0, R.string.ggee_Main_about_licenses).setIcon(R.drawable.ggee_menu_info_details);
		}
	}

	public void onOptionsItemSelected(Context context, MenuItem item, String gameName) {
		switch (item.getItemId()) {
		case 1:
			rpkData.updateCheck();
			break;
		case 2:
			rpkData.uninstall();
			break;
		case 3:
			rpkData.resetAccount();
			break;
		case 5:
			new AboutDialog(activity).show();
			break;
		}
	}

	/**
	 * While a tutorial is open it gets the keys, so its page sees the back key before the menu
	 * does.
	 */
	public void onKeyDown(KeyEvent event) {
		(tutorialView != null ? tutorialView : menuView).dispatchKeyEvent(event);
	}

	public void onKeyUp(KeyEvent event) {
		(tutorialView != null ? tutorialView : menuView).dispatchKeyEvent(event);
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Null until a launch-parameter message arrives and again after clearArguments.
	 */
	public String[] getArguments() {
		return arguments;
	}

	public void clearArguments() {
		arguments = null;
	}

	@Override
	public void openUrl(String url) {
		menuView.loadUrl(url);
	}

	@Override
	public void openSns(String page) {
		// a ticket tap for this game passes its app id: the menu
		menuView.loadUrl(page != null && !page.equals(appId) ? page : menuUrl);
	}

	@Override
	public void notifyUpdateResult(boolean done) {
	}

	/** The update check found new game data: ask, then download it. */
	@Override
	public void notifyUpdateReady() {
		// Only the positive button has a listener set here, and it calls startUpdate.
		new ConfirmDialog(activity, activity.getString(R.string.ggee_ticket_update_ready), new android.content.DialogInterface.OnClickListener() {
			public void onClick(android.content.DialogInterface d, int which) {
				rpkData.startUpdate();
			}
		}, null).show();
	}

	/** The update-check service's broadcast: the menu shows the new state. */
	@Override
	public void onUpdateResult(boolean done) {
		// Overrides UpdateListener's default, which forwards to notifyUpdateResult, so a result
		// reloads the menu page instead.
		reload(activity);
	}
}

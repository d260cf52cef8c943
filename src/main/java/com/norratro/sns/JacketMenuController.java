/*
 * A Handler on the main looper, so messages posted from the bridge run on the UI thread. init must
 * run first, because it finds the JacketView, hands this controller to it and loads the start
 * page; until then jacketView is null. arguments is shared state: the 0x50004 and 0x50005 cases
 * set it, getArguments reads it and clearArguments empties it.
 */
package com.norratro.sns;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.ResourceIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.LogUtil;

/**
 * Runs the social screen: hosts its JacketView, loads the page and handles the page's bridge
 * messages (launch a game, store launch, remove the view, launch parameter, local menu, launch an
 * app, initialise) and the back key and options menu.
 */
public class JacketMenuController extends Handler {

	/**
	 * Item ids that createOptionsMenu adds and onOptionsItemSelected switches on.
	 */
	static final int MENU_TOP = 1;
	static final int MENU_RELOAD = 2;
	static final int MENU_CLOSE = 3;

	/** The ids of the views the jacket layouts hold. */
	static final class ViewIds {
		final int webViewId = ResourceIds.jacketView;
		final int progressBarId = ResourceIds.jacketProgress;
		final int titleId = ResourceIds.jacketTitle;
	}

	final ViewIds viewIds = new ViewIds();
	private final JacketActivity activity;
	private JacketView jacketView;
	private String url;
	private String[] arguments;

	public JacketMenuController(JacketActivity activity) {
		// Bound to the main looper whatever thread builds the controller, so handleMessage always
		// runs on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	public void init(Activity act, int webViewId, String cookieUrl, int progressBarId, String addPost, int titleId, String url) {
		this.url = url;
		TextView title = (TextView) act.findViewById(titleId);
		if (title != null) {
			// The title comes from the starting intent's "title" extra; a layout without a title
			// view skips it.
			title.setText(act.getIntent().getStringExtra("title"));
		}
		jacketView = (JacketView) act.findViewById(webViewId);
		// The orientation is passed once, at init. A later rotation does not change it here.
		boolean portrait = act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		jacketView.set(this, activity.appId, portrait ? "portrait" : "landscape", cookieUrl, (ProgressBar) act.findViewById(progressBarId));
		// Set before the first load, so the start page already goes out with the POST data.
		if (addPost != null) {
			jacketView.setAddPostData(addPost);
		}
		jacketView.loadUrlAddData(url);
	}

	@Override
	public void handleMessage(Message msg) {
		LogUtil.debug("JacketMenuController message:" + msg.what);
		switch (msg.what) {
		case 2:
			JacketActivity.launchGame(activity, (String) msg.obj);
			break;
		case 3:
			activity.launchDirectRuntime((String) msg.obj);
			break;
		case 6:
			activity.finish();
			break;
		case 0x50002:
			activity.openOptionsMenu();
			break;
		case 0x50004:
			// Each new launch parameter replaces the previous arguments with a one-element array.
			arguments = new String[] { (String) msg.obj };
			break;
		case 0x50005:
			// Element 0, the app name, is dropped; only the parameter is kept before the avatar
			// installer opens.
			arguments = new String[] { ((String[]) msg.obj)[1] };
			JacketActivity.openAvatarInstaller(activity);
			break;
		case 0x50006:
			// Loads the start URL that init stored, not the current page.
			jacketView.loadUrlAddData(url);
			break;
		}
	}

	/** The launch parameters the page set for the next game, or null. */
	public String[] getArguments() {
		return arguments;
	}

	public void clearArguments() {
		arguments = null;
	}

	public void onBackKeyDown(KeyEvent event) {
	}

	/** Back goes back in the page's history, else closes the screen. */
	public void onBackKeyUp(KeyEvent event) {
		// The null check covers a back key pressed before init.
		if (jacketView != null && jacketView.canGoBack()) {
			jacketView.goBack();
		} else {
			activity.finish();
		}
	}

	public void createOptionsMenu(Menu menu, boolean top, boolean reload, boolean close) {
		// The menu is cleared first, so it holds only the items asked for this time, always in the
		// order top, reload, close.
		menu.clear();
		if (top) {
			menu.add(0, MENU_TOP, 0, StringIds.jacketMenuTop);
		}
		if (reload) {
			menu.add(0, MENU_RELOAD, 0, StringIds.jacketMenuReload);
		}
		if (close) {
			menu.add(0, MENU_CLOSE, 0, StringIds.jacketMenuClose);
		}
	}

	public void onOptionsItemSelected(Activity act, MenuItem item, String title) {
		switch (item.getItemId()) {
		case MENU_TOP:
			// Top loads init's start URL again, while Reload reloads whatever page is showing.
			jacketView.loadUrlAddData(url);
			break;
		case MENU_RELOAD:
			jacketView.reload();
			break;
		case MENU_CLOSE:
			act.finish();
			break;
		}
	}
}

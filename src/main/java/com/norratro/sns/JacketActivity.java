/*
 * Hosts the jacket web menu. onCreate reads the app id, cookie URL, extra post data, title and an
 * optional start URL from the launching intent, picks a layout by the configured mode, and builds
 * a JacketMenuController over it. Back keys and the options menu are forwarded to that controller.
 * The static helpers open the avatar installer or launch a game. launchGame, launchDirectRuntime
 * and onActivityResult can finish the activity with result 131078, 131075 or 131079 for the caller
 * to act on. Pending controller arguments are attached to whichever intent leaves first and then
 * cleared, so they are sent once.
 */
package com.norratro.sns;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.galsanix.vividruntime.launcher.LayoutIds;
import com.norratro.config.GgeeConfig;
import com.norratro.config.UrlConfig;
import com.norratro.utils.ActivityBase;
import com.norratro.utils.android.AndroidUtils;
import com.norratro.utils.android.LogUtil;

public class JacketActivity extends ActivityBase {
	/**
	 * Replaced in onCreate by the appid extra; launchGame compares it inside its own try block, so
	 * a failure there is only logged.
	 */
	String appId;
	private int layoutId;
	JacketMenuController jacketMenu;
	private String title;

	public JacketActivity() {
		this.jacketMenu = null;
		this.appId = "";
		this.title = "";
	}

	// Opens the avatar installer, passing on any pending arguments.
	static void openAvatarInstaller(JacketActivity activity) {
		try {
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.setComponent(new ComponentName(activity.getPackageName(), "com.norratro.ticket.avatar.InstallActivity"));
			// The arguments are cleared after copying so a later launch does not resend them.
			if (activity.jacketMenu != null && activity.jacketMenu.getArguments() != null) {
				intent.putExtra("arguments", activity.jacketMenu.getArguments());
				activity.jacketMenu.clearArguments();
			}
			// Request code 65545 is matched in onActivityResult, which turns the installer's
			// RESULT_OK into this activity's own result.
			activity.startActivityForResult(intent, 65545);
		} catch (Exception e) {
			LogUtil.printException(e);
		}
	}

	// Starts the given game directly, or hands it back to the caller as the activity result.
	static void launchGame(JacketActivity activity, String gameAppId) {
		try {
			try {
				// When the requested game is the one that opened this activity and nothing is
				// pending, the activity just finishes with no result; pending arguments force the
				// launch paths below so they are delivered.
				if (activity.appId.equals(gameAppId) && (activity.jacketMenu == null || activity.jacketMenu.getArguments() == null)) {
					activity.finish();
					return;
				}
			} catch (Exception e) {
				LogUtil.printException(e);
			}
			// In launch mode 2 the game opens through the configured scheme, for id abc a URL
			// ending in ://launch/abc/; any failure to start it falls back to launchDirectRuntime.
			if (AndroidUtils.getLaunchMode(activity, null) == 2) {
				String prefix = AndroidUtils.getAppIdPrefix(activity);
				try {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(GgeeConfig.getInstance().getScheme() + "://launch/" + gameAppId + "/"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("playtype", "direct");
					if (activity.jacketMenu != null && activity.jacketMenu.getArguments() != null) {
						intent.putExtra("arguments", activity.jacketMenu.getArguments());
						activity.jacketMenu.clearArguments();
					}
					activity.startActivity(intent);
					return;
				} catch (Exception e) {
					LogUtil.debug("not install start game :" + prefix + gameAppId);
					activity.launchDirectRuntime(gameAppId);
					return;
				}
			}
			// In other modes the game id and arguments go back to the caller as result 131078
			// instead of starting anything here.
			Intent intent = new Intent("android.intent.action.MAIN");
			if (gameAppId != null) {
				intent.putExtra("appid", gameAppId);
			}
			intent.putExtra("playtype", "direct");
			if (activity.jacketMenu != null && activity.jacketMenu.getArguments() != null) {
				intent.putExtra("arguments", activity.jacketMenu.getArguments());
				activity.jacketMenu.clearArguments();
			}
			activity.setResult(131078, intent);
			activity.finish();
		} catch (Exception e) {
			LogUtil.printException(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.debug("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
		switch (requestCode) {
		case 65545:
			if (resultCode == RESULT_OK) {
				// The installer's data is forwarded unchanged as result 131079; any other result
				// or request code leaves this activity open.
				setResult(131079, data);
				finish();
				return;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.debug("JacketActivity onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		this.appId = intent.getStringExtra("appid");
		String extendsUrl = intent.getStringExtra("cookie_url");
		String add_post = intent.getStringExtra("jacket_add_post");
		this.title = intent.getStringExtra("title");
		// Modes 0 and 1 use the jacket layout; any other mode uses jacketAlt.
		if (GgeeConfig.getInstance().getMode() != 0
				&& GgeeConfig.getInstance().getMode() != 1) {
			this.layoutId = LayoutIds.jacketAlt;
		} else {
			this.layoutId = LayoutIds.jacket;
		}
		String url = UrlConfig.getJacketUrl();
		// A start_url extra overrides the configured jacket URL.
		if (intent.hasExtra("start_url")) {
			url = intent.getStringExtra("start_url");
		}
		setContentView(this.layoutId);
		this.jacketMenu = new JacketMenuController(this);
		try {
			this.jacketMenu.init(this, this.jacketMenu.viewIds.webViewId, extendsUrl, this.jacketMenu.viewIds.progressBarId, add_post, this.jacketMenu.viewIds.titleId, url);
		} catch (Exception e) {
			// Init failures are logged rather than rethrown, so the activity stays open.
			LogUtil.errorWithException("JacketMenu init error e:" + e, e);
		}
	}

	@Override
	public String getPageName() {
		return "sns";
	}

	final void launchDirectRuntime(String appId) {
		try {
			// In launch mode 2 a non-empty id opens the market URL plus prefix plus id. An empty
			// id, another mode or a failed launch all fall through to result 131075.
			if (AndroidUtils.getLaunchMode(this, null) == 2) {
				try {
					LogUtil.debug("launchDirectRuntime appid:" + appId);
					if (appId != null && appId.length() != 0) {
						String prefix = AndroidUtils.getAppIdPrefix(this);
						Intent intent = new Intent("android.intent.action.VIEW",
								Uri.parse(GgeeConfig.getInstance().getMarketUrl() + prefix
										+ appId));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// FLAG_ACTIVITY_CLEAR_TASK exists only from API level 11, hence the
						// version check.
						if (Build.VERSION.SDK_INT > 10) {
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						}
						startActivity(intent);
						return;
					}
				} catch (Exception e) {
					LogUtil.errorWithException("launch Market error:" + e.toString(), e);
				}
			}
			Intent intent = new Intent("android.intent.action.MAIN");
			if (appId != null) {
				intent.putExtra("appid", appId);
			}
			setResult(131075, intent);
			finish();
		} catch (Exception e) {
			LogUtil.printException(e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.debug("onKeyDown:" + keyCode + " " + event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The controller sees the down event, but the superclass still handles it, unlike
			// onKeyUp, which consumes back.
			this.jacketMenu.onBackKeyDown(event);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LogUtil.debug("onKeyUp:" + keyCode + " " + event);
		boolean handled;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Until onCreate creates the controller, back falls through to default handling.
			if (this.jacketMenu == null) {
				handled = super.onKeyUp(keyCode, event);
				break;
			} else {
				this.jacketMenu.onBackKeyUp(event);
				handled = true;
				break;
			}
		default:
			handled = super.onKeyUp(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the options menu be displayed.
		this.jacketMenu.createOptionsMenu(menu, false, true, false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		this.jacketMenu.onOptionsItemSelected(this, item, this.title);
		// Returning false after delegating leaves the platform free to continue its own handling
		// of the item.
		return false;
	}
}

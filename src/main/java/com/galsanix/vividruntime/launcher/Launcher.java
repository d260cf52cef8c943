package com.galsanix.vividruntime.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.galsanix.vividruntime.launcher.extension.ExtensionManager;
import com.galsanix.vividruntime.launcher.extension.MyCamera;
import com.galsanix.vividruntime.launcher.extension.MyDevice;
import com.galsanix.vividruntime.launcher.extension.MyGgee;
import com.galsanix.vividruntime.launcher.extension.MyMovie;
import com.galsanix.vividruntime.runtime.RuntimeState;
import com.norratro.utils.android.LogUtil;
import com.norratro.vividruntime.gg_1403.R;

/**
 * The game screen. Started by TicketLoaderCallback.playGame (or directly) with the extras appid,
 * url_ggee, package_ggee, rootdirectory, cookie_url, market_name, arguments and playtype. It builds
 * the screen, creates the extensions, starts the engine off the UI thread and passes its
 * lifecycle on to the extensions.
 */
public class Launcher extends Activity {

	public static final int VIEW_LAYOUT = 1;
	public static final int VIEW_SURFACE = 2;
	public static final int VIEW_COVER = 5;
	public static final int VIEW_MAIN = 6;

	private ExtensionManager extensionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);

		Intent intent = getIntent();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		AppConfig.getInstance().load(intent, metrics.widthPixels, metrics.heightPixels);

		LauncherViewManager views = LauncherViewManager.getInstance();
		views.clear();
		views.setView(VIEW_LAYOUT, findViewById(R.id.launcherLayout));
		views.setView(VIEW_SURFACE, findViewById(R.id.gameSurface));
		views.setView(VIEW_COVER, findViewById(R.id.coverView));
		views.setView(VIEW_MAIN, findViewById(R.id.marginView));

		final String appId = intent.getStringExtra("appid");
		final String rootDir = intent.getStringExtra("rootdirectory");
		final String[] arguments = intent.getStringArrayExtra("arguments");
		LogUtil.info("Launcher appid:" + appId + " playtype:" + intent.getStringExtra("playtype"));

		MyGgee.setProgress((android.widget.RelativeLayout) findViewById(R.id.progressLayout),
				(android.widget.ProgressBar) findViewById(R.id.progressBar));
		extensionManager = new ExtensionManager(this, findViewById(R.id.gameSurface), appId, rootDir,
				intent.getStringExtra("cookie_url"));
		extensionManager.setOrientation(orientationName(getResources().getConfiguration()));
		extensionManager.SetLocalView(MyCamera.class, findViewById(R.id.cameraLayout));
		extensionManager.SetLocalView(MyMovie.class, findViewById(R.id.movieLayout));
		extensionManager.SetLocalView(MyGgee.class, findViewById(R.id.jacket));
		extensionManager.SetLocalView(MyGgee.class, findViewById(R.id.adSense));
		extensionManager.SetLocalView(MyGgee.class, findViewById(R.id.adMobView));
		extensionManager.SetLocalView(MyGgee.class, findViewById(R.id.sponsorPayBanner));

		// Many engine-facing calls block their caller while the UI thread works: the engine runs
		// on a thread of its own.
		new Thread(new Runnable() {
			public void run() {
				RuntimeState.getInstance().setInitialized(true);
				Runtime.start(Launcher.this, rootDir, appId, arguments, extensionManager.getExtensions());
			}
		}, "engine").start();
	}

	private static String orientationName(Configuration config) {
		return config.orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
	}

	@Override
	protected void onPause() {
		super.onPause();
		extensionManager.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		extensionManager.resume();
	}

	@Override
	protected void onDestroy() {
		RuntimeState.getInstance().setInitialized(false);
		extensionManager.stop();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		extensionManager.focusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		extensionManager.setOrientation(orientationName(newConfig));
		extensionManager.configurationChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			MyDevice.setVolumeButtonPushed(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		extensionManager.extActivityResult(requestCode, resultCode, data);
	}

	/** Tells MyDevice whether the navigation controls are hidden. */
	public static final NavigationChecker navigationChecker = new NavigationChecker();
}

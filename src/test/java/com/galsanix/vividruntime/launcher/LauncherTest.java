/*
 * Starts the Launcher through LauncherStarter and checks what it sets up: the view slots in
 * LauncherViewManager, AppConfig's app id and base path from the intent extras, the recorded
 * Runtime start call, and the display metrics that MyScreen reports. A second test checks that an
 * activity result and the pause, stop and destroy sequence reach the extensions. It judges this by
 * ShadowLog messages, and clears the log first so that only later messages count.
 */
package com.galsanix.vividruntime.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.galsanix.vividruntime.launcher.extension.MyFacebook;
import com.galsanix.vividruntime.launcher.extension.MyScreen;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void playStartsTheGameScreenAndTheEngineReadsTheScreenMetrics() throws Exception {
		File root = tmp.newFolder("root");
		ActivityController<Launcher> controller = LauncherStarter.start(root);
		Launcher launcher = controller.get();

		LauncherViewManager views = LauncherViewManager.getInstance();
		// Slots 1 and 2 are checked for their view type; slots 5 and 6 are only checked to exist.
		assertTrue(views.getView(1) instanceof RelativeLayout);
		assertTrue(views.getView(2) instanceof SurfaceView);
		assertNotNull(views.getView(5));
		assertNotNull(views.getView(6));
		assertEquals("1403", AppConfig.getInstance().getAppId());
		assertEquals(root.getAbsolutePath() + "/", AppConfig.getInstance().getBasePath());
		// The recorded string joins the base path with its trailing slash, the appid extra and a
		// trailing 0, separated by spaces.
		assertTrue(Runtime.getCalls().contains("start " + root.getAbsolutePath() + "/ 1403 0"));

		MyScreen screen = LauncherStarter.engine(launcher, MyScreen.class);
		DisplayMetrics metrics = new DisplayMetrics();
		// Reads the same default display the extension measured, so the comparison holds whatever
		// screen Robolectric configures.
		launcher.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		assertEquals(metrics.widthPixels, screen.getWidthPixels());
		assertEquals(metrics.heightPixels, screen.getHeightPixels());
		assertEquals(metrics.densityDpi, screen.getDensityDpi());
		// Float metrics are compared within 0.0001.
		assertEquals(metrics.density, screen.getDensity(), 0.0001f);
		assertEquals(metrics.xdpi, screen.getXDensityDpi(), 0.0001f);
		assertEquals(metrics.ydpi, screen.getYDensityDpi(), 0.0001f);
	}

	@Test
	public void lifecycleAndActivityResultsReachTheExtensions() throws Exception {
		ActivityController<Launcher> controller = LauncherStarter.start(tmp.newFolder("root"));
		// Waits until MyFacebook is present, so the result below has a receiver. The log is
		// cleared only after this, so start-up messages cannot satisfy the checks.
		LauncherStarter.engine(controller.get(), MyFacebook.class);
		ShadowLog.clear();

		// MyFacebook passes an activity result on to the Facebook API it obtains.
		controller.get().onActivityResult(0x10006, 0, null);
		// The result with request code 0x10006 must produce a message starting "FacebookManager
		// setInterface".
		assertTrue(logged("FacebookManager setInterface"));

		// Drives the Launcher to destroy; a message starting "MyScreen stop" shows that the
		// lifecycle is forwarded.
		controller.pause().stop().destroy();
		assertTrue(logged("MyScreen stop"));
	}

	/**
	 * A prefix match, so messages may carry more text after the expected words.
	 */
	private static boolean logged(String prefix) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}

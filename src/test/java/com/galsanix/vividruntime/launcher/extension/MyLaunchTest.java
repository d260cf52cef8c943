/*
 * Checks that MyLaunch.launch sends each kind of address to the matching Android action or Runtime
 * call, and returns the code the engine expects. The Launcher runs on a temporary root folder.
 * After each launch the test reads what it produced: the next activity Robolectric recorded on the
 * launcher, the shared Runtime call log, or the broadcasts sent from the application. In the
 * second test launch runs on its own thread because it waits for a dialog answer, so the test
 * thread must keep idling the main looper for the dialog to appear and for the click to release
 * it.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.service.ServiceClient;

@RunWith(RobolectricTestRunner.class)
public class MyLaunchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void launchOpensUrlsSmsMarketRuntimeYoutubeAndSendsGgee() throws Exception {
		Launcher launcher = LauncherStarter.start(tmp.newFolder("root")).get();
		// engine hands back the MyLaunch instance tied to this launcher; every launch below goes
		// through it.
		MyLaunch launch = LauncherStarter.engine(launcher, MyLaunch.class);

		assertEquals(0, launch.launch("http://127.0.0.1/page"));
		Intent view = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/page", view.getDataString());

		// The query is split off: the data keeps only "sms:0123", and the body value goes into the
		// sms_body extra.
		assertEquals(0, launch.launch("sms:0123?body=hello"));
		Intent sms = shadowOf(launcher).getNextStartedActivity();
		assertEquals("sms:0123", sms.getDataString());
		assertEquals("hello", sms.getStringExtra("sms_body"));

		assertEquals(0, launch.launch("store:com.example.game"));
		assertEquals(0, launch.launch("app:1500"));
		// Runtime.getCalls is one log that grows across calls, so only its last two entries are
		// read, in order: the store request first, then the app request.
		List<String> calls = Runtime.getCalls();
		assertEquals("launchMarket com.example.game", calls.get(calls.size() - 2));
		assertEquals("launchRuntime 1500", calls.get(calls.size() - 1));

		assertEquals(0, launch.launch("http://www.youtube.com/watch?v=x"));
		assertEquals("com.google.android.youtube", shadowOf(launcher).getNextStartedActivity().getPackage());

		// GameCenter: opens the rest and tells the engine to exit.
		assertEquals(-1, launch.launch("GameCenter:http://127.0.0.1/gc"));
		assertEquals("http://127.0.0.1/gc", shadowOf(launcher).getNextStartedActivity().getDataString());

		assertEquals(0, launch.launch("ggee:hello"));
		// The ggee send shows up among the broadcasts only after the main looper has run, and only
		// the last broadcast is checked because others may come before it.
		ShadowLooper.idleMainLooper();
		List<Intent> sent = shadowOf(launcher.getApplication()).getBroadcastIntents();
		Intent send = sent.get(sent.size() - 1);
		assertEquals(ServiceClient.ACTION_SEND, send.getAction());
		// The extra is read with a default of 0, so getting 1 proves the launch set it.
		assertEquals(1, send.getIntExtra("service", 0));
		assertEquals("ggee:hello", send.getStringExtra("text"));
	}

	@Test
	public void ggeeApkInstallsTheHandedOutApkOrAsksForTheUpdate() throws Exception {
		// The root is kept so the APK can be placed under it at root/1403/1403.apk.
		File root = tmp.newFolder("root");
		Launcher launcher = LauncherStarter.start(root).get();
		final MyLaunch launch = LauncherStarter.engine(launcher, MyLaunch.class);

		// No package part and no APK: the exception gives -0x11.
		assertEquals(-0x11, launch.launch("ggee_apk"));

		// The APK handed out with the game data is installed.
		File apk = new File(root, "1403/1403.apk");
		apk.getParentFile().mkdirs();
		// A small non-empty file is enough for the install path to pick the APK up.
		java.nio.file.Files.write(apk.toPath(), new byte[] { 'P', 'K', 3, 4 });
		// With the APK present, launch returns -1, and exactly one PackageInstaller session proves
		// an install was started.
		assertEquals(-1, launch.launch("ggee_apk:com.example.game"));
		List<PackageInstaller.SessionInfo> sessions = launcher.getPackageManager().getPackageInstaller()
				.getAllSessions();
		assertEquals(1, sessions.size());

		// Without it and the package: the game data goes and the user is sent to the market.
		apk.delete();
		// launch now blocks until its dialog is answered, so it runs on a separate "engine"
		// thread; calling it here would hang, because only this thread idles the main looper.
		FutureTask<Integer> engine = new FutureTask<Integer>(new Callable<Integer>() {
			public Integer call() {
				return launch.launch("ggee_apk:com.example.game");
			}
		});
		new Thread(engine, "engine").start();
		AlertDialog dialog = null;
		// Polls at most 500 times with 10 ms sleeps (about 5 s), idling the main looper each time
		// so the dialog the engine posted can appear; it stops as soon as one exists.
		for (int i = 0; i < 500 && dialog == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		}
		// The 1403 game folder is already gone and launch is still waiting before the user
		// answers.
		assertFalse(new File(root, "1403").exists());
		assertFalse(engine.isDone());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The timed get makes an engine that never returns fail the test instead of hanging it.
		assertEquals(-1, (int) engine.get(10, TimeUnit.SECONDS));
		assertTrue(Runtime.getCalls().contains("launchMarket 1403"));
	}
}

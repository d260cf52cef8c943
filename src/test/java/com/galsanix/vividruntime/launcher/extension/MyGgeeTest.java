/*
 * Checks MyGgee's common calls, surface sizing, user-number lookup, jacket navigation and ad
 * banners against a Launcher and a local StandInServer. setUp starts the server on a free port,
 * points ServerConfig.SETTING at it and writes a config.xml under root/1403 whose values
 * commonCalls reads back; tearDown clears the property and stops the server so no state passes
 * between tests. UI effects are checked after idling the main looper, and calls that wait on the
 * UI or the network run through onEngine.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.galsanix.vividruntime.launcher.Jacket;
import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.api.ServerConfig;
import com.norratro.server.StandInServer;
import com.norratro.vividruntime.gg_1403.R;

@RunWith(RobolectricTestRunner.class)
public class MyGgeeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StandInServer server;
	private Launcher launcher;
	private MyGgee ggee;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port, which getBaseUrl then carries.
		server = StandInServer.start(0);
		// Set before the launcher starts; networkGetUri and the jacket's start_url are later
		// checked to begin with this base URL.
		System.setProperty(ServerConfig.SETTING, server.getBaseUrl());
		File root = tmp.newFolder("root");
		new File(root, "1403").mkdirs();
		FileWriter w = new FileWriter(new File(root, "1403/config.xml"));
		// commonGetAppVersion and commonGetAppBuildNumber read back 1.2.0 and 34 from this file.
		w.write("<config><application version=\"1.2.0\" build=\"34\" platformversion=\"1\" sdkversion=\"0x200\"/></config>");
		w.close();
		launcher = LauncherStarter.start(root).get();
		ggee = LauncherStarter.engine(launcher, MyGgee.class);
	}

	@After
	public void tearDown() {
		System.clearProperty(ServerConfig.SETTING);
		server.stop();
	}

	/** Plays the engine's call while the UI thread runs, its clock going on. */
	private <T> T onEngine(Callable<T> call) throws Exception {
		// Polls for up to 10 s, each round advancing the main looper's clock by 10 ms so delayed
		// UI work from the call can run; get then waits at most 1 s more.
		java.util.concurrent.FutureTask<T> task = EngineThread.start(call);
		long end = System.currentTimeMillis() + 10000;
		while (!task.isDone() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(5);
		}
		return task.get(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	@Test
	public void commonCalls() throws Exception {
		View progress = launcher.findViewById(R.id.progressLayout);
		// The progress calls only post to the UI thread, so the looper is idled before each
		// visibility check.
		assertEquals(0, ggee.commonSetProgressVisibility(1));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, progress.getVisibility());
		ggee.commonSetProgressVisibility(0);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, progress.getVisibility());
		// The progress bar's value is set to the second argument, 58.
		assertEquals(0, ggee.commonSetValues(4096, 58));
		ShadowLooper.idleMainLooper();
		assertEquals(58, ((android.widget.ProgressBar) launcher.findViewById(R.id.progressBar)).getProgress());

		assertEquals("1403", ggee.commonGetAppId());
		assertEquals("1.2.0", ggee.commonGetAppVersion());
		assertEquals("34", ggee.commonGetAppBuildNumber());
		assertEquals(1, ggee.commonIsSLESCompatibility());

		assertEquals(0, ggee.commonSetClipboardText("copied"));
		ClipboardManager cb = (ClipboardManager) launcher.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copied", cb.getPrimaryClip().getItemAt(0).getText().toString());
		// A null text is rejected with -5.
		assertEquals(-5, ggee.commonSetClipboardText(null));

		assertEquals(0, ggee.commonShowToast("hello", 1));
		ShadowLooper.idleMainLooper();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		// Duration 2 is rejected with -5, while 1 shows the toast.
		assertEquals(-5, ggee.commonShowToast("hello", 2));

		// The file goes to DCIM/100_GGEE, named by the app id and a 14-digit timestamp, holds the
		// given 3 bytes, and is inserted into the media store's images.
		assertEquals(0, ggee.commonGalleryAddFile(new byte[] { 1, 2, 3 }, ".png"));
		File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/100_GGEE").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName(), files[0].getName().matches("1403-\\d{14}\\.png"));
		assertEquals(3, files[0].length());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(launcher.getContentResolver()).getInsertStatements().get(0).getUri());
		// A media store that takes no entry gives -4.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri u) { return null; }
			// An insert that returns null is what makes commonGalleryAddFile give -4 below.
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		assertEquals(-4, ggee.commonGalleryAddFile(new byte[] { 1 }, ".png"));

		// Types 0 to 4 each give a different URI on this server ending in serviceId=6; type 9 is
		// out of range and gives an empty string.
		for (int type = 0; type < 5; type++) {
			String uri = ggee.networkGetUri(6, type);
			assertTrue(uri, uri.startsWith(server.getBaseUrl()) && uri.endsWith("serviceId=6"));
			assertNotEquals(ggee.networkGetUri(6, (type + 1) % 5), uri);
		}
		assertEquals("", ggee.networkGetUri(6, 9));
	}

	@Test
	public void surfaceSizeKeepsTheAspectAndTellsTheEngine() throws Exception {
		final View surface = launcher.findViewById(R.id.gameSurface);
		// 0xFF00FF00 becomes the margin view's background color; the next call shows an argument
		// of 1 is rejected with -2.
		assertEquals(0, ggee.surfaceSetValues(135168, 0xFF00FF00));
		assertEquals(-2, ggee.surfaceSetValues(1, 0));
		// surfaceSetFixedSize waits on the UI, so it runs through onEngine; it reports the size to
		// the engine as "configurationChanged 640 480", and the surface keeps the 4:3 aspect
		// within 0.01.
		assertEquals(0, (int) onEngine(() -> ggee.surfaceSetFixedSize(640, 480)));
		assertTrue(Runtime.getCalls().contains("configurationChanged 640 480"));
		int w = surface.getLayoutParams().width, h = surface.getLayoutParams().height;
		assertEquals(640.0 / 480.0, (double) w / h, 0.01);
		assertEquals(0xFF00FF00, ((ColorDrawable) launcher.findViewById(R.id.marginView).getBackground()).getColor());

		// Scaling to 300 x 100 keeps a 3:1 aspect within 0.05, and after 600 ms of looper time the
		// cover view is gone.
		assertEquals(0, (int) onEngine(() -> ggee.surfaceSetScale(300, 100, 2)));
		assertTrue(Runtime.getCalls().contains("configurationChanged 300 100"));
		assertEquals(3.0, (double) surface.getLayoutParams().width / surface.getLayoutParams().height, 0.05);
		ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, launcher.findViewById(R.id.coverView).getVisibility());
	}

	/**
	 * Counts requests to the user-number endpoint, so a test can show a later call made no new
	 * request.
	 */
	private int userNoRequests() {
		int n = 0;
		for (String r : server.getRequests()) {
			n += r.endsWith("/app/1.0.0/api/user.getUserNo") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void userNumberIsFetchedOnceThenStored() throws Exception {
		String first = onEngine(() -> ggee.commonGetUserNumber());
		assertTrue(first, first.matches("\\d+"));
		// With the server stopped, the second call can only answer from stored data; one request
		// in total proves it.
		server.stop();
		assertEquals(first, onEngine(() -> ggee.commonGetUserNumber()));
		assertEquals(1, userNoRequests());
	}

	@Test
	public void userNumberFailureGivesEmptyAndTheErrorMessage() throws Exception {
		// A reply with stat "ng" gives "" and an error dialog mentioning "Communication"; an HTTP
		// 500 reply also gives "".
		server.add("/app/1.0.0/api/user.getUserNo", r -> StandInServer.Response.json("{\"stat\":\"ng\",\"userNo\":\"\"}"));
		assertEquals("", onEngine(() -> ggee.commonGetUserNumber()));
		assertTrue(shadowOf(EngineCall.dialogAfter(null)).getMessage().toString().contains("Communication"));
		server.itemCoin.addTo(server);
		server.add("/app/1.0.0/api/user.getUserNo", r -> StandInServer.Response.text(500, "down"));
		assertEquals("", onEngine(() -> ggee.commonGetUserNumber()));
	}

	/**
	 * Idles the looper so the posted start runs, asserts the next started activity is the social
	 * screen, and returns its intent.
	 */
	private Intent socialScreen() {
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals("com.norratro.sns.JacketActivity", next.getComponent().getClassName());
		return next;
	}

	@Test
	public void jacketCallsReachTheJacketAndOpenTheSocialScreen() throws Exception {
		Jacket jacket = launcher.findViewById(R.id.jacket);
		assertEquals(0, ggee.jacketDrawBanner(1));
		ShadowLooper.idleMainLooper();
		assertEquals(1, ggee.jacketIsDrawBanner());
		assertEquals(View.VISIBLE, jacket.getVisibility());
		int[] rect = new int[4];
		assertEquals(0, ggee.jacketGetBannerRect(rect));
		assertEquals(-7, ggee.jacketGetSocialStatus()); // not logged in: no platform cookie

		// The argument becomes the "appid" extra of the social screen.
		assertEquals(0, ggee.GgeeJacketDirectSocial("u55"));
		assertEquals("u55", socialScreen().getStringExtra("appid"));
		// Each row holds the code, its JSON argument and the expected jacket_add_post; code 3
		// needs no argument, and code 4 without a userNo falls back to MYPAGE.
		String[][] codes = { { "1", "{\"userNo\":\"7\"}", "targetPageCode=MINIMAIL&userNo=7" },
				{ "2", "{\"hashId\":\"h1\"}", "targetPageCode=HASHTAG&hashId=h1" }, { "3", "", "targetPageCode=MYPAGE" },
				{ "4", "{\"userNo\":\"8\"}", "targetPageCode=USERPAGE&userNo=8" }, { "4", "{}", "targetPageCode=MYPAGE" } };
		for (String[] c : codes) {
			assertEquals(0, ggee.GgeeJacketRequestNavigateTo(Integer.parseInt(c[0]), c[1]));
			Intent social = socialScreen();
			assertEquals("1403", social.getStringExtra("appid"));
			assertEquals(c[2], social.getStringExtra("jacket_add_post"));
		}
		// Code 5 sets start_url on this server instead, and the null after it shows only one
		// activity was started.
		assertEquals(0, ggee.GgeeJacketRequestNavigateTo(5, ""));
		assertTrue(socialScreen().getStringExtra("start_url").startsWith(server.getBaseUrl()));
		assertNull(shadowOf(launcher).getNextStartedActivity()); // that screen only
		// Invalid JSON, code 2 without a hashId and the unknown code 9 each give -5.
		assertEquals(-5, ggee.GgeeJacketRequestNavigateTo(1, "not json"));
		assertEquals(-5, ggee.GgeeJacketRequestNavigateTo(2, "{}"));
		assertEquals(-5, ggee.GgeeJacketRequestNavigateTo(9, ""));
	}

	@Test
	public void adCallsReachTheBannerTheLauncherPlaced() throws Exception {
		// Banners are looked up by the launcher's view ids; visibility and bounds calls act on the
		// type adViewSetType chose last.
		com.norratro.adview.AdControl banner = launcher.findViewById(R.id.adSense);
		assertEquals(0, ggee.adViewSetType(1));
		assertEquals(0, ggee.adViewSetVisibility(1));
		ShadowLooper.idleMainLooper();
		assertEquals(1, banner.getAdVisibility());
		assertEquals(1, ggee.adViewGetVisibility());
		// adViewGetBannerRect must return what the banner's own getAdBounds returns and fill in
		// the same width.
		assertEquals(0, ggee.adViewSetValues(12544, 1 | 2));
		ShadowLooper.idleMainLooper();
		int[] rect = new int[4];
		int[] expected = new int[4];
		assertEquals(banner.getAdBounds(expected), ggee.adViewGetBannerRect(rect));
		assertEquals(expected[2], rect[2]);
		assertEquals(0, ggee.adViewSetType(3)); // the AdMob banner's turn
		assertEquals(0, ggee.adViewSetVisibility(1));
		ShadowLooper.idleMainLooper();
		assertEquals(1, ((com.norratro.adview.AdControl) launcher.findViewById(R.id.adMobView)).getAdVisibility());

		com.norratro.adview.AdControl sponsor = launcher.findViewById(R.id.sponsorPayBanner);
		// Type 6 uses the sponsor banner; type 8 is rejected with -2.
		assertEquals(0, ggee.adViewSetType(6));
		ggee.adViewSetVisibility(1);
		ShadowLooper.idleMainLooper();
		assertEquals(sponsor.getAdVisibility(), ggee.adViewGetVisibility());
		assertEquals(-2, ggee.adViewSetType(8));
	}
}

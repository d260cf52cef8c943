/*
 * Robolectric tests of the Jacket banner view and the JacketActivity social screen. Each test
 * starts a fresh StandInServer, points ServerConfig.SETTING at it and launches a Launcher in a
 * temporary root. It then makes the engine's calls on the Jacket and the page's calls on the
 * JacketJI bridge. Finally it hands the screen's result back to the Launcher and checks which
 * Runtime call follows. BrowserShadow turns the WebView's posts into real requests to that server
 * and records them for the checks.
 */
package com.norratro.sns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galsanix.vividruntime.launcher.Jacket;
import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.api.ServerConfig;
import com.norratro.server.StandInServer;
import com.norratro.utils.service.CookieUtil;
import com.norratro.vividruntime.gg_1403.R;

/** The engine drives the Jacket, the user and the page the social screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class JacketTest {

	/**
	 * A new temporary folder per test serves as the Launcher's root directory.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StandInServer server;
	private Launcher launcher;
	private Jacket jacket;

	@Before
	public void setUp() throws Exception {
		// A new server per test; tearDown stops it and clears the setting so tests share no server
		// state.
		server = StandInServer.start(0);
		System.setProperty(ServerConfig.SETTING, server.getBaseUrl());
		// posts is static, so records from earlier tests must go before this test reads it from
		// index 0.
		BrowserShadow.posts.clear();
		launcher = LauncherStarter.start(tmp.newFolder("root")).get();
		jacket = (Jacket) launcher.findViewById(R.id.jacket);
	}

	@After
	public void tearDown() {
		System.clearProperty(ServerConfig.SETTING);
		server.stop();
	}

	@Test
	public void jacketKeepsTheBannerTellsLoginAndOpensTheSocialScreen() throws Exception {
		assertFalse(jacket.isDrawBanner());
		jacket.setDrawBanner(true);
		jacket.setValues(Jacket.KEY_LAYOUT_PARAM, 2 | 8);
		// Runs whatever the calls above posted to the main looper before anything is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(jacket.isDrawBanner());
		assertEquals(View.VISIBLE, jacket.getVisibility());
		int[] rect = new int[4];
		jacket.getBannerRect(rect);
		View screen = (View) jacket.getParent();
		// The rect reads x, y, width, height: the banner sits at x 0, and its y plus height equals
		// the parent's height, so it touches the bottom edge.
		assertEquals(0, rect[0]);
		assertEquals(screen.getHeight(), rect[1] + rect[3]);
		assertTrue(rect[2] > 0);
		assertEquals(-2, jacket.setValues(1, 0));

		assertFalse(jacket.checkSocialStatus());
		CookieUtil.setCookie("http://127.0.0.1/", "login=u1");
		assertTrue(jacket.checkSocialStatus());

		Intent intent = openSocial();
		assertEquals(JacketActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2001", intent.getStringExtra("appid"));
		assertEquals("http://127.0.0.1/", intent.getStringExtra("cookie_url"));
		assertEquals("targetPageCode=MYPAGE", intent.getStringExtra("jacket_add_post"));
		assertEquals(launcher.getTitle().toString(), intent.getStringExtra("title"));
	}

	@Test
	public void socialScreenPostsThePageAndItsBridgeLaunchesAGame() throws Exception {
		Intent open = openSocial();
		JacketActivity social = Robolectric.buildActivity(JacketActivity.class, open).setup().get();
		// The limit of 3 keeps any newlines of the page inside post[2]: post[0] is the URL,
		// post[1] the form body and post[2] the page returned.
		String[] post = BrowserShadow.posts.get(0).split("\n", 3);
		assertEquals(server.getBaseUrl() + "jacket/1.0.0/view/top.html", post[0]);
		// vh may be 1 or 2 and the device fields are free text, so the body is matched by pattern,
		// with the navigate query appended last.
		assertTrue(post[1], post[1].matches("applicationId=2001&vh=[12]&packageName=com.norratro.vividruntime.gg_1403"
				+ "&runtimeVersion=1&osVersion=\\d+&model=.*&imsi=.*&imei=.*&targetPageCode=MYPAGE"));
		assertTrue(post[2], post[2].contains("<h1>MYPAGE 2001</h1>"));

		JacketJI page = (JacketJI) shadowOf((JacketView) social.findViewById(R.id.jacketView)).getJavascriptInterface("vividruntime");
		// The page's script calls in order: load another page (the second post counted below), set
		// the arguments, then launch game 2002.
		page.jacket_launchURL(server.getBaseUrl() + "jacket/1.0.0/view/top.html");
		page.jacket_setLaunchParameter("stage=3");
		page.jacket_launchGameByID("2002");
		ShadowLooper.idleMainLooper();
		assertEquals(2, BrowserShadow.posts.size());
		ShadowActivity result = shadowOf(social);
		assertTrue(social.isFinishing());
		assertEquals(0x20006, result.getResultCode());
		assertEquals("2002", result.getResultIntent().getStringExtra("appid"));
		assertEquals("direct", result.getResultIntent().getStringExtra("playtype"));
		assertArrayEquals(new String[] { "stage=3" }, result.getResultIntent().getStringArrayExtra("arguments"));
		// Robolectric does not deliver a finished activity's result to its caller, so it is handed
		// to the Launcher here; the Launcher then asks Runtime to start game 2002.
		shadowOf(launcher).receiveResult(open, result.getResultCode(), result.getResultIntent());
		assertTrue(Runtime.getCalls().contains("launchRuntime 2002"));

		// a failed load shows the local error page
		JacketView view = social.findViewById(R.id.jacketView);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. A failed load of the first page makes the client
		// show the local error page through loadDataWithBaseURL.
		shadowOf(view).getWebViewClient().onReceivedError(view, -2, "host lookup", post[0]);
		assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("page could not be loaded"));
	}

	@Test
	public void bridgeStoreLaunchViewRemoveAndOwnGameCloseTheScreen() throws Exception {
		Intent open = openSocial();
		JacketActivity social = Robolectric.buildActivity(JacketActivity.class, open).setup().get();
		// storeLaunch finishes the screen with result 0x20003 and the app id; passed back to the
		// Launcher, that becomes Runtime.launchMarket.
		bridge(social).jacket_storeLaunch("2003");
		ShadowLooper.idleMainLooper();
		assertTrue(social.isFinishing());
		assertEquals(0x20003, shadowOf(social).getResultCode());
		assertEquals("2003", shadowOf(social).getResultIntent().getStringExtra("appid"));
		shadowOf(launcher).receiveResult(open, 0x20003, shadowOf(social).getResultIntent());
		assertTrue(Runtime.getCalls().contains("launchMarket 2003"));

		// Each case opens a new screen, because the previous one has finished.
		social = Robolectric.buildActivity(JacketActivity.class, openSocial()).setup().get();
		bridge(social).jacket_viewRemove("jacket");
		ShadowLooper.idleMainLooper();
		assertTrue(social.isFinishing());
		// Removing the view closes the screen as cancelled, so the Launcher gets nothing to act
		// on.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(social).getResultCode());

		social = Robolectric.buildActivity(JacketActivity.class, openSocial()).setup().get();
		// 2001 is the game whose social screen is open, so launching it only closes the screen as
		// cancelled.
		bridge(social).jacket_launchGameByID("2001");
		ShadowLooper.idleMainLooper();
		assertTrue(social.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(social).getResultCode());
	}

	/** The engine opens the social screen of app 2001 at "my page"; the intent the Launcher started. */
	private Intent openSocial() {
		// The query set here reaches the intent as jacket_add_post and ends the page's POST body.
		jacket.setNavigateQuery("targetPageCode=MYPAGE");
		jacket.openSocial("2001");
		ShadowLooper.idleMainLooper();
		// Takes the oldest start not yet read, so each openSocial call gets the intent it caused.
		ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(Jacket.REQUEST_SOCIAL, started.requestCode);
		return started.intent;
	}

	/**
	 * The object the screen registered under the name vividruntime, which is what the page's
	 * script calls.
	 */
	private static JacketJI bridge(Activity social) {
		return (JacketJI) shadowOf((JacketView) social.findViewById(R.id.jacketView)).getJavascriptInterface("vividruntime");
	}
}

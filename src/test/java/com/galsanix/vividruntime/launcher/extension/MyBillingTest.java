/*
 * Tests MyBilling against a StandInServer whose base URL is put in the ServerConfig system
 * property before the Launcher starts and cleared after each test. Billing calls block, so each
 * one runs on its own thread from onEngine while the test thread idles the looper or waits on the
 * future. The tests check that the user number is fetched once and not stored on failure. They
 * also check that start opens BillingActivity with the purchase page, refuses a second start while
 * one is pending, and returns the code derived from the page's result.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.galsanix.vividruntime.launcher.BillingActivity;
import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.norratro.api.ServerConfig;
import com.norratro.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyBillingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StandInServer server;
	private Launcher launcher;
	private MyBilling billing;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(0);
		System.setProperty(ServerConfig.SETTING, server.getBaseUrl());
		launcher = LauncherStarter.start(tmp.newFolder("root")).get();
		billing = LauncherStarter.engine(launcher, MyBilling.class);
	}

	@After
	public void tearDown() {
		System.clearProperty(ServerConfig.SETTING);
		server.stop();
	}

	/**
	 * Unlike EngineThread, this never idles the main looper; callers either wait with get or loop
	 * themselves.
	 */
	private static <T> FutureTask<T> onEngine(Callable<T> call) {
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task, "engine-test").start();
		return task;
	}

	private Callable<String> userId() {
		return new Callable<String>() {
			public String call() {
				return billing.getUserId();
			}
		};
	}

	private int userNoRequests() {
		int n = 0;
		for (String r : server.getRequests()) {
			// Counts requests by path suffix, so the server's host and port do not matter.
			n += r.endsWith("/app/1.0.0/api/user.getUserNo") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void getUserIdFetchesTheNumberOnceThenReturnsTheStoredOne() throws Exception {
		String first = onEngine(userId()).get(10, TimeUnit.SECONDS);
		// The value doubles as the failure message, so a non-numeric id shows in the report.
		assertTrue(first, first.matches("\\d+"));
		assertEquals(first, onEngine(userId()).get(10, TimeUnit.SECONDS));
		// The second answer must come from the stored number, so only one request reaches the
		// server.
		assertEquals(1, userNoRequests());
	}

	@Test
	public void getUserIdStoresNothingWhenTheServerIsUnreachable() throws Exception {
		// Points at a port that was bound and released a moment before, so connecting fails. The
		// call must return "" and store nothing, since the next call has to go to the server.
		System.setProperty(ServerConfig.SETTING, "http://127.0.0.1:" + closedPort() + "/");
		assertEquals("", onEngine(userId()).get(10, TimeUnit.SECONDS));
		System.setProperty(ServerConfig.SETTING, server.getBaseUrl());
		assertTrue(onEngine(userId()).get(10, TimeUnit.SECONDS).matches("\\d+"));
		// Exactly one request is counted: the failed attempt never reached this server, and the
		// retry did.
		assertEquals(1, userNoRequests());
	}

	@Test
	public void startOpensTheBillingScreenAndAnUnpaidAnswerGivesTheErrorCode() throws Exception {
		FutureTask<Integer> first = onEngine(new Callable<Integer>() {
			public Integer call() {
				return billing.start(0, "token-1", "pay-1");
			}
		});
		ShadowActivity.IntentForResult started = null;
		long end = System.currentTimeMillis() + 10000;
		// Polls until the Launcher has started an activity for result; Robolectric records the
		// start instead of running the activity.
		while (started == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			started = shadowOf(launcher).getNextStartedActivityForResult();
			Thread.sleep(10);
		}
		// a second call while the first waits
		assertEquals(-8, billing.start(0, "token-2", "pay-2"));
		// The intent from the first start names BillingActivity and carries the purchase page URL
		// under the server base, plus the first call's token and payment id; the second start just
		// above was expected to give -8.
		assertEquals(BillingActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(server.getBaseUrl() + "app/1.0.0/view/coin/purchaseTop.html",
				started.intent.getStringExtra("billing_url"));
		assertEquals("token-1", started.intent.getStringExtra("access_token"));
		assertEquals("pay-1", started.intent.getStringExtra("payment_id"));

		// the screen loads the page; the user follows its result link
		BillingActivity screen = Robolectric.buildActivity(BillingActivity.class, started.intent).setup().get();
		// The WebView is taken as the content view's only child.
		WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// Robolectric's WebView does not fetch pages, so MyHttp loads the last requested URL
		// directly to read its HTML.
		MyHttp page = new MyHttp(0);
		page.init(shadowOf(web).getLastLoadedUrl(), 0, 0, 0);
		page.connectRun();
		Matcher link = Pattern.compile("id=\"end\" href=\"([^\"]+)\"").matcher(new String(page.getBody(), "UTF-8"));
		assertTrue(link.find());
		// The link is HTML-escaped in the page, so &amp; is turned back into & before it is
		// offered to the WebViewClient as a navigation. True means the client handled it, and the
		// screen must then be finishing with the payment id in its result.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&")));
		assertTrue(screen.isFinishing());
		assertEquals("pay-1", shadowOf(screen).getResultIntent().getStringExtra("paymentid"));

		// Delivers BillingActivity's result to the Launcher as the system would; this releases the
		// first start, which must return -29.
		shadowOf(launcher).receiveResult(started.intent, shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		assertEquals(-29, (int) first.get(10, TimeUnit.SECONDS));
	}

	private static int closedPort() throws Exception {
		// Binding port 0 gets a free port; closing it at once leaves a port that refuses
		// connections unless something else takes it first.
		java.net.ServerSocket s = new java.net.ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}
}

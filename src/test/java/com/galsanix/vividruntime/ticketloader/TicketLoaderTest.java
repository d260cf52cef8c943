package com.galsanix.vividruntime.ticketloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.galsanix.vividruntime.launcher.DownloadService;
import com.galsanix.vividruntime.launcher.Launcher;
import com.norratro.api.ServerConfig;
import com.norratro.server.StandInServer;
import com.norratro.sns.GameMenuWebView;
import com.norratro.sns.GameMenuWebView$GameMenuJI;
import com.norratro.ticket.TicketLoaderWebView;
import com.norratro.utils.service.CookieUtil;
import com.norratro.vividruntime.gg_1403.R;

/** The ticket loader from its MAIN start against the stand-in server; the test plays the user. */
@RunWith(RobolectricTestRunner.class)
public class TicketLoaderTest {

	/** One server for the run: the loader keeps its cookie URL for the process's life. */
	static StandInServer server;
	Application app;

	@Before
	public void setUp() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
		}
		System.setProperty(ServerConfig.SETTING, server.getBaseUrl());
		app = RuntimeEnvironment.getApplication();
		// Android's part: binding DownloadService hands over the service's binder
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
	}

	static TicketLoader start() {
		return Robolectric.buildActivity(TicketLoader.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/** Idles the main looper until the condition holds (background threads post to it). */
	static void until(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The user logs in on the start page: the browser's POST, its cookie, the page's JS call. */
	void logIn(TicketLoader loader) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "ticket/login").openConnection();
		c.setRequestMethod("POST");
		assertEquals(200, c.getResponseCode());
		for (java.util.Map.Entry<String, java.util.List<String>> h : c.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
				for (String cookie : h.getValue()) {
					CookieUtil.setCookie(server.getBaseUrl(), cookie);
				}
			}
		}
		webView(loader).loggedIn();
	}

	static GameMenuWebView menuView(TicketLoader loader) {
		return (GameMenuWebView) ((ViewGroup) loader.findViewById(R.id.ggee_menu_webview)).getChildAt(0);
	}

	/** The object a page's JavaScript calls as "vividruntime". */
	static GameMenuWebView$GameMenuJI bridge(WebView view) {
		return (GameMenuWebView$GameMenuJI) shadowOf(view).getJavascriptInterface("vividruntime");
	}

	static TicketLoaderWebView webView(TicketLoader loader) {
		return (TicketLoaderWebView) ((RelativeLayout) loader.findViewById(R.id.ggee_ticket_webview)).getChildAt(0);
	}

	@Test
	public void firstStartDownloadsTheGameDataShowsTheMenuAndPlayStartsTheLauncher() throws Exception {
		android.webkit.CookieManager.getInstance().removeAllCookies(null);
		final TicketLoader loader = start();
		assertEquals(server.getBaseUrl() + "ticket/start.html?applicationId=1403", shadowOf((WebView) webView(loader)).getLastLoadedUrl());
		logIn(loader);
		until(() -> loader.gameMenu != null);
		File config = new File(app.getFilesDir(), "ggee/1403/config.xml");
		assertTrue(config.isFile());
		assertTrue(new File(app.getFilesDir(), "ggee/1403/data/game.bin").isFile());
		assertNotNull(loader.findViewById(R.id.ggee_menu_webview));
		// the menu's automatic check started the update-check service
		Intent check = shadowOf(app).getNextStartedService(); // first DownloadService
		while (!check.getComponent().getClassName().endsWith("GameDataRPKUpdateCheckService")) {
			check = shadowOf(app).getNextStartedService();
		}
		assertEquals("1403", check.getStringExtra("appid"));

		bridge(menuView(loader)).jacket_launchGameByID("1403"); // the menu page's Play
		shadowOf(Looper.getMainLooper()).idle();
		Intent play = shadowOf(app).getNextStartedActivity();
		assertEquals(Launcher.class.getName(), play.getComponent().getClassName());
		assertEquals("1403", play.getStringExtra("appid"));
		assertEquals(new File(app.getFilesDir(), "ggee").getAbsolutePath(), play.getStringExtra("rootdirectory"));
		assertEquals("ticketloader", play.getStringExtra("playtype"));
		assertEquals(0, play.getStringArrayExtra("arguments").length);
		assertTrue(loader.isFinishing());
	}
}

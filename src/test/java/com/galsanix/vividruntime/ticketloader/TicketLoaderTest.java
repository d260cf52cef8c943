/*
 * Drives TicketLoader from a MAIN launch against a local StandInServer. Covered: login via an HTTP
 * POST and its cookie, the game-data download into files/ggee/1403, the menu web view and its
 * JavaScript bridge, update checks, uninstall and the back key. The static server and the static
 * helpers (start, until, webView, menuView, bridge) are shared with PushTest, which also calls
 * setUp and logIn on an instance. Most work happens on background threads that post to the main
 * looper. So tests pump it with until() or idle() and assert on alerts, dialogs, files and started
 * intents rather than on return values.
 */
package com.galsanix.vividruntime.ticketloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import com.norratro.sns.SNSTutorialWebView;
import com.norratro.ticket.rpkdata.GameDataRPKUpdateCheckService;
import com.norratro.utils.XmlUtil;

import com.galsanix.vividruntime.launcher.DownloadService;
import com.galsanix.vividruntime.launcher.Launcher;
import com.norratro.api.ServerConfig;
import com.norratro.server.StandInServer;
import com.norratro.sns.BrowserShadow;
import com.norratro.sns.GameMenuWebView;
import com.norratro.sns.GameMenuJI;
import com.norratro.ticket.TicketLoaderWebView;
import com.norratro.utils.service.CookieUtil;
import com.norratro.vividruntime.gg_1403.R;

/** The ticket loader from its MAIN start against the stand-in server; the test plays the user. */
@RunWith(RobolectricTestRunner.class)
public class TicketLoaderTest {

	/** One server for the run: the loader keeps its cookie URL for the process's life. */
	static StandInServer server;
	/**
	 * Set in setUp; logIn, network and gameDir need it.
	 */
	Application app;

	@Before
	public void setUp() throws Exception {
		// Started once per JVM on a port the system picks (0) and reused afterwards; PushTest may
		// replace it with a server on the same port.
		if (server == null) {
			server = StandInServer.start(0);
		}
		// The ServerConfig.SETTING property carries the server's base URL into the app's
		// configuration.
		System.setProperty(ServerConfig.SETTING, server.getBaseUrl());
		// Defaults for every test: 4096 bytes of game data and no forced update; individual tests
		// change both.
		server.setGameDataSize(4096);
		server.setRequiresLatest(false);
		// Clearing cookies makes each test start logged out.
		android.webkit.CookieManager.getInstance().removeAllCookies(null);
		app = RuntimeEnvironment.getApplication();
		// Android's part: binding DownloadService hands over the service's binder
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		// Binding DownloadService now returns this instance's binder, so the loader talks to the
		// service created here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
	}

	/** Android 14's rule under the target 34: a receiver the app registers says whether it is exported. */
	@Before
	public void android14() {
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
	}

	@After
	public void tearDown() {
		// Cleared so the flag does not carry over to test classes that do not set it.
		System.clearProperty("robolectric.validateReceiverExportFlags");
	}

	static TicketLoader start() {
		// setup() runs create, start and resume, so the start page is already requested on return.
		return Robolectric.buildActivity(TicketLoader.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/** Idles the main looper until the condition holds (background threads post to it). */
	static void until(java.util.function.BooleanSupplier done) throws Exception {
		// At most 400 rounds of 25 ms, about 10 seconds; the final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The user logs in on the start page: the browser's POST, its cookie, the page's JS call. */
	void logIn(TicketLoader loader) throws Exception {
		// Each Set-Cookie header is copied into CookieUtil under the base URL so the loader's
		// later requests carry the session; loggedIn() then does what the start page's script
		// would.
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
		// The menu page is always child 0 of the container; a tutorial opened from it becomes
		// child 1.
		return (GameMenuWebView) ((ViewGroup) loader.findViewById(R.id.ggee_menu_webview)).getChildAt(0);
	}

	/** The object a page's JavaScript calls as "vividruntime". */
	static GameMenuJI bridge(WebView view) {
		return (GameMenuJI) shadowOf(view).getJavascriptInterface("vividruntime");
	}

	/** A first start up to the menu: log in, the game data downloaded. */
	TicketLoader menu() throws Exception {
		final TicketLoader loader = start();
		logIn(loader);
		until(() -> loader.gameMenu != null);
		return loader;
	}

	File gameDir() {
		return new File(app.getFilesDir(), "ggee/1403");
	}

	String installedVersion() {
		// The versioncode attribute of the application element in the installed config.xml; it
		// changes once an update is installed.
		return XmlUtil.getAttribute(new File(gameDir(), "config.xml").getPath(), "application", "versioncode");
	}

	/** The message of the latest alert dialog, "" when none is showing. */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" for no dialog, a hidden dialog or a missing message, so until() can compare
		// strings directly.
		return d != null && d.isShowing() && shadowOf(d).getMessage() != null ? shadowOf(d).getMessage().toString() : "";
	}

	static void click(int button) {
		// The idle runs the click's posted handlers before the caller goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void network(int type) {
		// Makes a connected network of the given type the active one.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	static void back(Activity activity) {
		// Down then up, the pair a real key press delivers; handlers may act on either event.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static TicketLoaderWebView webView(TicketLoader loader) {
		return (TicketLoaderWebView) ((RelativeLayout) loader.findViewById(R.id.ggee_ticket_webview)).getChildAt(0);
	}

	@Test
	public void firstStartDownloadsTheGameDataShowsTheMenuAndPlayStartsTheLauncher() throws Exception {
		android.webkit.CookieManager.getInstance().removeAllCookies(null);
		// on API 25, which the manifest allows, the download's notification makes no channel
		org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 25);
		final TicketLoader loader = start();
		// Before login the loader shows the start page for applicationId 1403.
		assertEquals(server.getBaseUrl() + "ticket/start.html?applicationId=1403", shadowOf((WebView) webView(loader)).getLastLoadedUrl());
		logIn(loader);
		until(() -> loader.gameMenu != null);
		android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getNotificationChannels().isEmpty());
		File config = new File(app.getFilesDir(), "ggee/1403/config.xml");
		assertTrue(config.isFile());
		assertTrue(new File(app.getFilesDir(), "ggee/1403/data/game.bin").isFile());
		assertNotNull(loader.findViewById(R.id.ggee_menu_webview));
		// the menu's automatic check started the update-check service
		Intent check = shadowOf(app).getNextStartedService(); // first DownloadService
		// Skips the other started services (the first is DownloadService) until the update check
		// appears.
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
		// The launcher gets an empty argument array; the loader finishes itself as it hands over.
		assertEquals(0, play.getStringArrayExtra("arguments").length);
		assertTrue(loader.isFinishing());
	}

	@Test
	public void anotherAppIdThanTheResourcesLeavesTheScreenBlank() {
		org.robolectric.android.controller.ActivityController<TicketLoader> c = Robolectric.buildActivity(TicketLoader.class,
				new Intent(Intent.ACTION_MAIN));
		// Set before setup() so the mismatch is seen on create; the ticket web view is then never
		// built.
		c.get().appId = "1404"; // a build repackaged with another app's id
		assertEquals(null, c.setup().get().findViewById(R.id.ggee_ticket_webview));
	}

	@Test
	public void largeDownloadOnMobileDataAsksFirstAndAFailedDownloadOffersARetry() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		// 21 << 20 is 22020096 bytes; on mobile data the loader asks first, quoting 21 in the
		// confirm message.
		server.setGameDataSize(21 << 20);
		final TicketLoader loader = start();
		logIn(loader);
		until(() -> alert().equals(app.getString(R.string.ggee_ticket_rpk_size_error_confirm, 21)));
		server.publishUpdate(); // the server's data changes before the user goes on: the download fails
		server.setGameDataSize(4096);
		click(DialogInterface.BUTTON_POSITIVE);
		// The publish made the download fail with 404; the error alert appears and no game
		// directory is created.
		until(() -> alert().equals(app.getString(R.string.ggee_ticket_rpk_download_error, 404)));
		assertTrue(!gameDir().exists());
		// Retry downloads the 4096-byte data that the server now serves, and the menu appears.
		click(DialogInterface.BUTTON_POSITIVE); // Retry
		until(() -> loader.gameMenu != null);
		assertTrue(new File(gameDir(), "data/game.bin").isFile());
	}

	@Test
	public void downloadShowsItsProgressAndCancelStopsIt() throws Exception {
		final TicketLoader loader = start();
		logIn(loader);
		// Waits for a determinate ProgressDialog whose max is 4.
		until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ((ProgressDialog) ShadowDialog.getLatestDialog()).getMax() == 4);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing() && !progress.isIndeterminate());
		// Download requests counted before Cancel; the equal count afterwards shows Cancel led to
		// no further download request.
		int downloads = java.util.Collections.frequency(server.getRequests(), "POST /api/ticket/application.download.ro");
		click(DialogInterface.BUTTON_POSITIVE); // Cancel
		Thread.sleep(2000); // the download task's wait for the service and its poll
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!progress.isShowing() && !gameDir().exists() && loader.gameMenu == null);
		assertEquals(downloads, java.util.Collections.frequency(server.getRequests(), "POST /api/ticket/application.download.ro"));
	}

	@Test
	public void manualUpdateCheckSaysNoneOrDownloadsTheUpdate() throws Exception {
		final TicketLoader loader = menu();
		String before = installedVersion();
		// Item 1 runs the manual check; with nothing new the loader says so in an alert.
		loader.onOptionsItemSelected(new RoboMenuItem(1));
		until(() -> alert().equals(app.getString(R.string.ggee_ticket_noupdate)));
		click(DialogInterface.BUTTON_POSITIVE);
		server.publishUpdate();
		loader.onOptionsItemSelected(new RoboMenuItem(1));
		// After publishUpdate the same item downloads and installs the update, so versioncode
		// changes.
		until(() -> !before.equals(installedVersion()));
	}

	/** The server publishes an update: the menu's update-check service, in its own process, finds it; the loader offers it. */
	void checkFindsAnUpdate() throws Exception {
		// The menu started the update-check service; its intent is reused to run the service here.
		Intent check = shadowOf(app).getNextStartedService();
		while (!check.getComponent().getClassName().equals(GameDataRPKUpdateCheckService.class.getName())) {
			check = shadowOf(app).getNextStartedService();
		}
		server.publishUpdate();
		// The service runs as its own process would: the static preferences cache is cleared so it
		// reads preferences afresh, then restored so the loader keeps its own.
		Class<?> contextImpl = Class.forName("android.app.ContextImpl"); // the process's preferences
		Object loaderPrefs = ReflectionHelpers.getStaticField(contextImpl, "sSharedPrefsCache");
		ReflectionHelpers.setStaticField(contextImpl, "sSharedPrefsCache", null);
		Robolectric.buildService(GameDataRPKUpdateCheckService.class, check).create().startCommand(0, 1);
		// Waits up to 10 seconds for the service to kill its process; ShadowProcess only records
		// the kill, so the test goes on.
		for (int i = 0; i < 400 && !ShadowProcess.wasKilled(android.os.Process.myPid()); i++) { // its process ends
			Thread.sleep(25);
		}
		ReflectionHelpers.setStaticField(contextImpl, "sSharedPrefsCache", loaderPrefs);
		// The loader, reloaded by the service's broadcast, offers the update in an alert.
		until(() -> alert().equals(app.getString(R.string.ggee_ticket_update_ready)));
	}

	@Test
	public void updateCheckServiceBroadcastReloadsTheLoaderWhichOffersTheUpdate() throws Exception {
		menu();
		String before = installedVersion();
		checkFindsAnUpdate();
		click(DialogInterface.BUTTON_POSITIVE);
		until(() -> !before.equals(installedVersion()));
	}

	@Test
	public void aGameThatRequiresTheLatestDataPlaysAfterItsUpdate() throws Exception {
		// With requiresLatest, Play after "not now" still installs the update before the Launcher
		// starts.
		server.setRequiresLatest(true);
		final TicketLoader loader = menu();
		String before = installedVersion();
		checkFindsAnUpdate();
		click(DialogInterface.BUTTON_NEGATIVE); // not now
		bridge(menuView(loader)).jacket_launchGameByID("1403"); // Play
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(Launcher.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!before.equals(installedVersion()));
	}

	@Test
	public void uninstallAndResetRemoveTheData() throws Exception {
		TicketLoader loader = menu();
		// Item 2 uninstalls this game's data and reports completion in an alert.
		loader.onOptionsItemSelected(new RoboMenuItem(2));
		until(() -> alert().equals(app.getString(R.string.ggee_ticket_rpk_uninstall_complete)));
		assertTrue(!gameDir().exists());
		// The session cookie is still set, so the new loader skips login and downloads at once.
		final TicketLoader again = start(); // still logged in: it downloads at once
		until(() -> again.gameMenu != null);
		loader = again;
		assertTrue(gameDir().isDirectory());
		// The menu page's reset removes the data again and shows its own completion alert.
		bridge(menuView(loader)).jacket_initializeApp(); // the menu page resets the account
		until(() -> alert().equals(app.getString(R.string.ggee_ticket_rpk_all_uninstall_complete)));
		assertTrue(!gameDir().exists());
	}

	@Test
	public void menusAboutItemShowsTheDialog() throws Exception {
		TicketLoader loader = menu();
		// Item 5 shows the about text as an alert.
		shadowOf(loader).clickMenuItem(5);
		assertEquals(app.getString(R.string.ggee_about_text), alert());
	}

	@Test
	@Config(shadows = BrowserShadow.class)
	public void splashTutorialAndBackKeyOfTheGameMenuReachTheLoader() throws Exception {
		final TicketLoader loader = menu();
		final View splash = loader.findViewById(R.id.ggee_menu_splash);
		assertEquals(View.VISIBLE, loader.findViewById(R.id.ggee_splash_image).getVisibility());
		// The splash fades out within until()'s limit, then the menu's title icon shows.
		until(() -> splash.getVisibility() == View.GONE); // faded out, the menu's title shows
		assertEquals(View.VISIBLE, loader.findViewById(R.id.ggee_menu_icon).getVisibility());

		ViewGroup menu = (ViewGroup) loader.findViewById(R.id.ggee_menu_webview);
		bridge(menuView(loader)).openTransparentView("tutorial.html");
		shadowOf(Looper.getMainLooper()).idle();
		SNSTutorialWebView tutorial = (SNSTutorialWebView) menu.getChildAt(1);
		assertEquals(server.getBaseUrl() + "ticket/tutorial.html", shadowOf(tutorial).getLastLoadedUrl());
		// Every public method of both bridges is either from Object or annotated
		// @JavascriptInterface, so a page can reach only the annotated ones.
		for (Object bridge : new Object[] { bridge(menuView(loader)), bridge(tutorial) }) { // what a page may call
			for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
				assertTrue(m.toString(), m.getDeclaringClass() == Object.class || m.isAnnotationPresent(JavascriptInterface.class));
			}
		}
		back(loader); // the tutorial's back key closes it
		assertEquals(1, menu.getChildCount());
		// A load error (code -2) on the menu page must make the last recorded post contain the
		// could-not-be-loaded text.
		shadowOf(menuView(loader)).getWebViewClient().onReceivedError(menuView(loader), -2, "host lookup", "");
		assertTrue(BrowserShadow.posts.get(BrowserShadow.posts.size() - 1).contains("social page could not be loaded"));

		// Back on the menu's first page asks to quit, and confirming finishes the loader.
		back(loader); // at the menu's first page: quit?
		assertEquals(app.getString(R.string.ggee_menu_back_confirm), alert());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(loader.isFinishing());
	}

	@Test
	public void refusedRuntimeCheckEndsTheApp() throws Exception {
		TicketLoader loader = start();
		// A RESULT_OK for this request code must kill the process, start no activity and show the
		// init error.
		loader.onActivityResult(65545, Activity.RESULT_OK, new Intent(Intent.ACTION_VIEW));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		// Only the message's first ten characters are compared.
		assertTrue(alert().startsWith(app.getString(R.string.ggee_ticket_loader_init_error).substring(0, 10)));
	}
}

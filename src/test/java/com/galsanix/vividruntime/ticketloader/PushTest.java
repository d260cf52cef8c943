/*
 * Tests push registration and message delivery end to end under Robolectric. The test plays three
 * parts: the push server through C2DMServer, the system by pumping started services, and the user
 * by tapping notifications. Every step rests on the static StandInServer that TicketLoaderTest
 * keeps, and that server's URL must not change because the push status URL is fixed once. run() is
 * the pump every test calls after a step that starts services. It also leaves the last
 * C2DMReceiverService controller in the service field, which the thread test reads.
 */
package com.galsanix.vividruntime.ticketloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.galsanix.vividruntime.launcher.StringIds;
import com.google.android.c2dm.C2DMServer;
import com.norratro.c2dm.C2DMReceiverService;
import com.norratro.c2dm.C2DMRegistrar;
import com.norratro.server.StandInServer;
import com.norratro.ticket.c2dm.C2DMExternalTicket;
import com.norratro.ticket.c2dm.C2DMExternalTicketHolder;
import com.norratro.ticket.c2dm.C2DMRegistPackage;
import com.norratro.ticket.c2dm.C2DMStatusUrls;
import com.norratro.utils.service.PrefStore;

/**
 * Push (C2DM) from the app's start (TicketLoader's menu registers): the test plays the push server
 * (C2DMServer), the system's part and the user.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Package prefix of ticket apps; adding an app id gives the package name, so "1500" yields
	 * PREFIX + "1500" for installTicket, the market URL and the rebroadcast target.
	 */
	private static final String PREFIX = "com.norratro.vividruntime.gg_";
	/**
	 * handle() returns false for an intent it does not take, and run() relies on that; send()
	 * delivers a message bundle to a registration id and reports success as a boolean.
	 */
	private final C2DMServer push = new C2DMServer();
	/**
	 * An instance is kept because its setUp and logIn read the instance field app.
	 */
	private final TicketLoaderTest loaderTest = new TicketLoaderTest();
	private Application app;
	private StandInServer server;
	private C2DMExternalTicket ext;
	/**
	 * Null until run() has started a receiver service; the thread test reads its service's worker
	 * looper through it.
	 */
	private ServiceController<C2DMReceiverService> service; // the last one run() started

	@Before
	public void setUp() throws Exception {
		// Must come first: it may start the server that the next line reads.
		loaderTest.setUp(); // the loader's server (TicketLoaderTest.server) and the download service
		server = TicketLoaderTest.server;
		app = RuntimeEnvironment.getApplication();
		// Registration needs mounted storage (the no-SD-card test shows register() returning false
		// otherwise), so every test starts mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The ticket whose push status the tests read and change with getStatus and changeStatus.
		ext = C2DMExternalTicketHolder.getExternalTicket();
		// the status URL is fixed when its class loads, the loader's cookie URL too: one server
		assertTrue(C2DMStatusUrls.statusUrl.startsWith(server.getBaseUrl()));
	}

	/** The user starts the app and logs in: the game data is downloaded and the menu registers. */
	private TicketLoader start() throws Exception {
		// Start, log in, then wait until gameMenu is set; building the menu is what queues the
		// REGISTER request.
		final TicketLoader loader = TicketLoaderTest.start();
		loaderTest.logIn(loader);
		TicketLoaderTest.until(() -> loader.gameMenu != null);
		return loader;
	}

	/** The system's part: delivers broadcasts and runs the started services until all is done. */
	private void run() {
		// Bounded at 20 rounds so services that keep starting services cannot pump forever; each
		// round first idles the main looper to deliver broadcasts the previous round sent.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// This call removes the intent from the started-services queue, so each intent is
			// handled once; an empty queue ends the pump early.
			Intent s = shadowOf(app).getNextStartedService();
			if (s == null) {
				return;
			}
			// The push server gets the first chance at each intent; a leftover intent starts a
			// fresh receiver service only when it is addressed to that service, and any other
			// intent is dropped.
			if (!push.handle(app, s) && C2DMReceiverService.class.getName().equals(s.getComponent().getClassName())) {
				service = Robolectric.buildService(C2DMReceiverService.class, s).create().startCommand(0, i);
				// The service does its work on its own looper, reached through the private
				// mServiceLooper field; idling that looper finishes the queued intent before the
				// next round.
				shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
			}
		}
	}

	/**
	 * Returns whatever id the registrar stored after the start-up registration has been pumped
	 * through.
	 */
	private String register() throws Exception {
		start();
		run();
		return C2DMRegistrar.getRegistrationId(app);
	}

	/** The REGISTER or UNREGISTER the app sent, other services skipped; null if none. */
	private Intent nextPushRequest() {
		Intent s;
		// The empty loop body is intentional: the condition consumes queued services until one is
		// addressed to the push service package, and the skipped intents are gone for later run()
		// calls.
		while ((s = shadowOf(app).getNextStartedService()) != null && !C2DMServer.SERVICE_PACKAGE.equals(s.getPackage())) {
		}
		return s;
	}

	private void installTicket(String pkg) {
		// Puts into the shadow package manager a package that requests the push RECEIVE
		// permission; used to set up other ticket apps.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.requestedPermissions = new String[] { "com.google.android.c2dm.permission.RECEIVE" };
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void theMenuRegistersTheIdIsStoredAndStatusOneIsPostedAndUnregisterPostsZero() throws Exception {
		start();
		// Taken straight off the queue before run(), so the request can be inspected before the
		// push server consumes it.
		Intent reg = nextPushRequest();
		assertEquals(C2DMServer.REGISTER, reg.getAction());
		assertEquals("ggee-push@mail.example", reg.getStringExtra("sender"));
		assertEquals(app.getPackageName(), ((PendingIntent) reg.getParcelableExtra("app")).getCreatorPackage());
		// Handled by hand because the request was already dequeued; run() then delivers the
		// resulting registration to the receiver service.
		push.handle(app, reg);
		run();
		String id = C2DMRegistrar.getRegistrationId(app);
		assertTrue(id.startsWith("APA91b"));
		// The server records status "1 " plus the id for app 1403; after unregistering it records
		// just "0".
		assertEquals("1 " + id, server.getC2DMStatus("1403"));
		// After a successful post the retry flag is empty; it becomes "true" when the post fails.
		assertEquals("", C2DMRegistrar.getRetry(app));
		assertEquals(1, ext.getStatus(app));
		assertEquals(app.getPackageName(), C2DMRegistPackage.getRegistPackage());

		ext.changeStatus(app, 0); // push off
		// changeStatus queues UNREGISTER at once; peek leaves it queued so run() still handles it.
		assertEquals(C2DMServer.UNREGISTER, shadowOf(app).peekNextStartedService().getAction());
		run();
		assertEquals("0", server.getC2DMStatus("1403"));
		assertEquals("", C2DMRegistrar.getRegistrationId(app));
		assertEquals(0, ext.getStatus(app));
	}

	@Test
	public void noSdCardNoRegistrationAndAnUnreachableServerLeavesARetryThatRegistersAgain() throws Exception {
		// With storage removed, register() refuses and queues no push request at all.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(ext.register(app));
		assertNull(nextPushRequest());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		start();
		// The port is saved so the finally block can restart on the same base URL, since the
		// status URL was fixed at class load.
		int port = new URL(server.getBaseUrl()).getPort();
		server.stop();
		try {
			// With the server down, the id is still stored but posting the status fails, which
			// leaves retry set to "true".
			run();
			assertTrue(C2DMRegistrar.getRegistrationId(app).length() > 0);
			assertEquals("true", C2DMRegistrar.getRetry(app));
			// retry() sends a new REGISTER.
			ext.retry(app);
			assertEquals(C2DMServer.REGISTER, nextPushRequest().getAction());
		} finally {
			// Replaces the static server that every later test reads.
			TicketLoaderTest.server = StandInServer.start(port);
		}
	}

	@Test
	public void theServiceDoneWithItsIntentsEndsItsThreadWhenDestroyed() throws Exception {
		register();
		// After handling its intents the service stopped itself; destroying it as the system would
		// must end its worker thread within 5 seconds.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		Thread worker = ((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).getThread();
		service.destroy(); // the system's part
		worker.join(5000);
		assertFalse(worker.isAlive());
	}

	private Notification notification(int id) {
		// Null when no notification was posted under that id.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/**
	 * Version-1 payload: title and message derive from the number, so number "3" gives "Title 3";
	 * key and value supply the link field that the l_type needs.
	 */
	private static Bundle v1(String number, String nType, String lType, String key, String value) {
		Bundle b = new Bundle();
		b.putString("version", "1");
		b.putString("a_number", number);
		b.putString("n_type", nType);
		b.putString("n_title", "Title " + number);
		b.putString("n_msg", "Message " + number);
		b.putString("l_type", lType);
		b.putString(key, value);
		return b;
	}

	/** Sends a version-1 message, taps its notification and gives the activity the tap started. */
	private Intent sendAndTap(String id, int number, String lType, String key, String value) throws Exception {
		// n_type is fixed at "5"; the notification id is 10000 + number, so message 3 is looked up
		// as 10003.
		assertTrue(push.send(app, id, v1("" + number, "5", lType, key, value)));
		run();
		Notification n = notification(10000 + number);
		assertNotNull(n);
		assertEquals("Title " + number, n.tickerText);
		// Sending the PendingIntent and idling records the started activity, which the next line
		// reads.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** The system hands the tap's intent to the running loader (singleTop). */
	private static void newIntent(TicketLoader loader, Intent intent) {
		// onNewIntent is protected, so it is called through reflection.
		ReflectionHelpers.callInstanceMethod(loader, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messagesShowNotificationsWhoseTapsOpenTheirTargets() throws Exception {
		TicketLoader loader = start();
		run();
		String id = C2DMRegistrar.getRegistrationId(app);
		// A message without a version field: its ggee_info_key text becomes both a toast and the
		// ticker of notification TOAST_MESSAGE, whose tap opens TicketLoader.
		Bundle legacy = new Bundle();
		legacy.putString("ggee_info_key", "Hello");
		assertTrue(push.send(app, id, legacy));
		run();
		assertEquals("Vivid Runtime: you have a new notice", ShadowToast.getTextOfLatestToast());
		Notification n = notification(StringIds.TOAST_MESSAGE);
		assertEquals("Hello", n.tickerText);
		assertEquals(TicketLoader.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		String page = server.getBaseUrl() + "news.html";
		// l_type 1 with l_uri: the tap opens TicketLoader, which loads that page in the menu view.
		Intent url = sendAndTap(id, 1, "1", "l_uri", page);
		assertEquals(TicketLoader.class.getName(), url.getComponent().getClassName());
		newIntent(loader, url);
		assertEquals(page, shadowOf(TicketLoaderTest.menuView(loader)).getLastLoadedUrl());
		// l_type 0 with l_data: the intent carries c2dm_type "opensns", and the loader loads the
		// data URL as given, fragment included.
		Intent sns = sendAndTap(id, 2, "0", "l_data", page + "#sns");
		assertEquals("opensns", sns.getStringExtra("c2dm_type"));
		newIntent(loader, sns);
		assertEquals(page + "#sns", shadowOf(TicketLoaderTest.menuView(loader)).getLastLoadedUrl());

		// l_type 2 opens the link in a browser through ACTION_VIEW.
		Intent browser = sendAndTap(id, 3, "2", "l_uri", "http://127.0.0.1/news");
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/news"), browser.getData());
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));

		Intent ticket = sendAndTap(id, 4, "3", "l_appid", "1403");
		assertEquals(Uri.parse("ggee://launch/1403/"), ticket.getData());
		assertEquals("opensns", ticket.getStringExtra("c2dm_type"));
		assertEquals("1403", ticket.getStringExtra("c2dm_data"));
		newIntent(loader, ticket); // this game's ticket: its menu
		assertEquals(server.getBaseUrl() + "ticket/menu.html?applicationId=1403", shadowOf(TicketLoaderTest.menuView(loader)).getLastLoadedUrl());

		// l_type 4 marks the same link as a direct game start, and the loader answers by starting
		// the Launcher.
		Intent game = sendAndTap(id, 5, "4", "l_appid", "1403");
		assertEquals(Uri.parse("ggee://launch/1403/"), game.getData());
		assertEquals("direct", game.getStringExtra("playtype"));
		assertEquals("opengame", game.getStringExtra("c2dm_type"));
		newIntent(loader, game); // this app's own game: the loader plays it
		assertEquals(com.galsanix.vividruntime.launcher.Launcher.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// a message without the key its link type needs shows nothing
		assertTrue(push.send(app, id, v1("6", "5", "1", "l_data", "x")));
		run();
		// Message 6 pairs l_type 1 with l_data instead of l_uri, so no notification 10006 is
		// posted.
		assertNull(notification(10006));
	}

	@Test
	public void aTicketTapWithoutTheGameOpensTheMarket() throws Exception {
		String id = register();
		// With activity checking on, startActivity fails for intents nothing resolves; only the
		// market intent registered next can open, and app 1500 is not installed.
		shadowOf(app).checkActivities(true);
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PREFIX + "1500"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
		Intent opened = sendAndTap(id, 5, "3", "l_appid", "1500");
		assertEquals(market.getData(), opened.getData());
	}

	@Test
	public void aReReceiveMessageIsBroadcastOnAndTheAddressedAppShowsIt() throws Exception {
		String id = register();
		// A message for another app id (1500) is not shown here; it is broadcast on to that app.
		Bundle other = v1("7", "4", "4", "l_appid", "1500");
		assertTrue(push.send(app, id, other));
		run();
		Bundle mine = v1("8", "4", "4", "l_appid", "1403");
		assertTrue(push.send(app, id, mine));
		run();
		boolean toOther = false;
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			// Matches the rebroadcast action suffixed with the hash of the target package,
			// carrying a_number 7 and restricted to that package.
			toOther |= b.getAction().equals("android.intent.action.c2dm_rereceve."
					+ com.norratro.utils.android.AndroidUtils.hash(PREFIX + "1500")) && "7".equals(b.getStringExtra("a_number"))
					&& (PREFIX + "1500").equals(b.getPackage()); // to the addressed app only
		}
		assertTrue(toOther);
		// Message 8, addressed to 1403, is shown here under notification id 2 with the app's
		// launcher icon.
		Notification n = notification(2);
		assertNotNull(n);
		assertEquals("Title 8", n.tickerText);
		assertEquals(com.norratro.vividruntime.gg_1403.R.drawable.launcher_icon, n.icon); // the app's icon
	}

	@Test
	public void removingTheRegisteredPackageMakesTheTopTicketRegister() throws Exception {
		installTicket(PREFIX + "1200");
		installTicket(PREFIX + "1500");
		// Storing 1200 under "regist" marks that ticket app as the registered package, so start()
		// below sends no REGISTER.
		new PrefStore(null).set("regist", PREFIX + "1200", PrefStore.getStoreName());
		start(); // the menu does not register: another ticket app is
		assertNull(nextPushRequest());

		// Removing a package that is not the registered one changes nothing and posts no status.
		removed(PREFIX + "1500"); // not the registered one
		assertEquals(PREFIX + "1200", C2DMRegistPackage.getRegistPackage());
		assertNull(server.getC2DMStatus("1403"));

		// Removing the registered package makes this app take over: it registers and posts "1 "
		// plus the new id.
		removed(PREFIX + "1200");
		assertEquals(app.getPackageName(), C2DMRegistPackage.getRegistPackage());
		String id = C2DMRegistrar.getRegistrationId(app);
		assertTrue(id.length() > 0);
		assertEquals("1 " + id, server.getC2DMStatus("1403"));
	}

	/** The system removes the package and says so. */
	private void removed(String pkg) {
		// Removed first, so the receiver already sees the package gone when it handles the
		// broadcast.
		shadowOf(app.getPackageManager()).removePackage(pkg);
		// to the receivers the manifest names for it (Robolectric's own delivery drops data schemes)
		Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg));
		// The manifest must declare exactly one receiver for a package-removed intent with
		// package: data; it is created and called directly, and run() then handles any services it
		// started.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		try {
			((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
		} catch (ReflectiveOperationException e) {
			// A failure to create the receiver fails the test instead of being swallowed.
			throw new AssertionError(e);
		}
		run();
	}
}

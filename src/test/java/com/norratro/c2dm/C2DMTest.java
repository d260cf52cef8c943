package com.norratro.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

import com.google.android.c2dm.C2DMServer;
import com.norratro.api.ServerConfig;
import com.norratro.server.StandInServer;
import com.norratro.ticket.c2dm.C2DMExternalTicket;
import com.norratro.ticket.c2dm.C2DMExternalTicketHolder;
import com.norratro.ticket.c2dm.C2DMRegistPackage;
import com.norratro.ticket.c2dm.C2DMStatusUrls;
import com.norratro.utils.service.CookieUtil;
import com.norratro.utils.service.PrefStore;

/** Push (C2DM): the test plays the push server (C2DMServer), the system's part and the user. */
@RunWith(RobolectricTestRunner.class)
public class C2DMTest {

	private static final String PREFIX = "com.norratro.vividruntime.gg_";
	private final C2DMServer push = new C2DMServer();
	private Application app;
	private StandInServer server;
	private C2DMExternalTicket ext;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = StandInServer.start(0);
		System.setProperty(ServerConfig.SETTING, server.getBaseUrl());
		// the status URL is fixed when its class loads: keep the server where it points
		URL status = new URL(C2DMStatusUrls.statusUrl);
		if (status.getPort() != new URL(server.getBaseUrl()).getPort()) {
			server.stop();
			server = StandInServer.start(status.getPort());
			System.setProperty(ServerConfig.SETTING, server.getBaseUrl());
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CookieUtil.setCookie(server.getBaseUrl(), "sid=user"); // the user has logged in
		ext = C2DMExternalTicketHolder.getExternalTicket();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The system's part: delivers broadcasts and runs the started services until all is done. */
	private void run() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent s = shadowOf(app).getNextStartedService();
			if (s == null) {
				return;
			}
			if (!push.handle(app, s)) {
				assertEquals(C2DMReceiverService.class.getName(), s.getComponent().getClassName());
				C2DMReceiverService service = Robolectric.buildService(C2DMReceiverService.class, s).create()
						.startCommand(0, i).get();
				shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
			}
		}
	}

	private String register() {
		assertTrue(ext.register(app));
		run();
		return C2DMRegistrar.getRegistrationId(app);
	}

	private void installTicket(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.requestedPermissions = new String[] { "com.google.android.c2dm.permission.RECEIVE" };
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void registerSendsRegisterStoresTheIdAndPostsStatusOneAndUnregisterPostsZero() {
		assertTrue(ext.register(app));
		Intent reg = shadowOf(app).peekNextStartedService();
		assertEquals(C2DMServer.REGISTER, reg.getAction());
		assertEquals("ggee-push@mail.example", reg.getStringExtra("sender"));
		assertEquals(app.getPackageName(), ((PendingIntent) reg.getParcelableExtra("app")).getCreatorPackage());
		run();
		String id = C2DMRegistrar.getRegistrationId(app);
		assertTrue(id.startsWith("APA91b"));
		assertEquals("1 " + id, server.getC2DMStatus("1403"));
		assertEquals("", C2DMRegistrar.getRetry(app));
		assertEquals(1, ext.getStatus(app));
		assertEquals(app.getPackageName(), C2DMRegistPackage.getRegistPackage());

		ext.changeStatus(app, 0); // push off
		assertEquals(C2DMServer.UNREGISTER, shadowOf(app).peekNextStartedService().getAction());
		run();
		assertEquals("0", server.getC2DMStatus("1403"));
		assertEquals("", C2DMRegistrar.getRegistrationId(app));
		assertEquals(0, ext.getStatus(app));
	}

	@Test
	public void noSdCardNoRegistrationAndAnUnreachableServerLeavesARetryThatRegistersAgain() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(ext.register(app));
		assertNull(shadowOf(app).peekNextStartedService());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.stop();
		String id = register();
		assertTrue(id.length() > 0);
		assertEquals("true", C2DMRegistrar.getRetry(app));
		ext.retry(app);
		assertEquals(C2DMServer.REGISTER, shadowOf(app).peekNextStartedService().getAction());
	}

	private Notification notification(int id) {
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id) == n) {
				return n;
			}
		}
		return null;
	}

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
		assertTrue(push.send(app, id, v1("" + number, "5", lType, key, value)));
		run();
		Notification n = notification(10000 + number);
		assertNotNull(n);
		assertEquals("Title " + number, n.tickerText);
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void version1MessagesShowNotificationsWhoseTapsOpenTheirTargets() throws Exception {
		String id = register();
		Intent browser = sendAndTap(id, 1, "2", "l_uri", "http://127.0.0.1/news");
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/news"), browser.getData());
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));

		Intent ticket = sendAndTap(id, 2, "3", "l_appid", "1500");
		assertEquals(Uri.parse("ggee://launch/1500/"), ticket.getData());
		assertEquals("opensns", ticket.getStringExtra("c2dm_type"));
		assertEquals("1500", ticket.getStringExtra("c2dm_data"));

		Intent game = sendAndTap(id, 3, "4", "l_appid", "1500");
		assertEquals(Uri.parse("ggee://launch/1500/"), game.getData());
		assertEquals("direct", game.getStringExtra("playtype"));
		assertEquals("opengame", game.getStringExtra("c2dm_type"));

		// a message without the key its link type needs shows nothing
		assertTrue(push.send(app, id, v1("4", "5", "1", "l_data", "x")));
		run();
		assertNull(notification(10004));
	}

	@Test
	public void aTicketTapWithoutTheGameOpensTheMarket() throws Exception {
		String id = register();
		shadowOf(app).checkActivities(true);
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PREFIX + "1500"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
		Intent opened = sendAndTap(id, 5, "3", "l_appid", "1500");
		assertEquals(market.getData(), opened.getData());
	}

	@Test
	public void aReReceiveMessageIsBroadcastOnAndTheAddressedAppShowsIt() {
		String id = register();
		Bundle other = v1("7", "4", "4", "l_appid", "1500");
		assertTrue(push.send(app, id, other));
		run();
		Bundle mine = v1("8", "4", "4", "l_appid", "1403");
		assertTrue(push.send(app, id, mine));
		run();
		boolean toOther = false;
		for (Intent b : shadowOf(app).getBroadcastIntents()) {
			toOther |= b.getAction().equals("android.intent.action.c2dm_rereceve."
					+ com.norratro.utils.android.AndroidUtils.hash(PREFIX + "1500")) && "7".equals(b.getStringExtra("a_number"));
		}
		assertTrue(toOther);
		Notification n = notification(2);
		assertNotNull(n);
		assertEquals("Title 8", n.tickerText);
	}

	@Test
	public void removingTheRegisteredPackageMakesTheTopTicketRegister() {
		installTicket(PREFIX + "1200");
		installTicket(PREFIX + "1500");
		new PrefStore(null).set("regist", PREFIX + "1200", PrefStore.getStoreName());
		assertFalse(ext.register(app));
		assertNull(shadowOf(app).peekNextStartedService());

		removed(PREFIX + "1500"); // not the registered one
		assertEquals(PREFIX + "1200", C2DMRegistPackage.getRegistPackage());
		assertNull(server.getC2DMStatus("1403"));

		removed(PREFIX + "1200");
		assertEquals(app.getPackageName(), C2DMRegistPackage.getRegistPackage());
		String id = C2DMRegistrar.getRegistrationId(app);
		assertTrue(id.length() > 0);
		assertEquals("1 " + id, server.getC2DMStatus("1403"));
	}

	/** The system removes the package and says so. */
	private void removed(String pkg) {
		shadowOf(app.getPackageManager()).removePackage(pkg);
		// to the receivers the manifest names for it (Robolectric's own delivery drops data schemes)
		Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals(1, receivers.size());
		try {
			((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		run();
	}
}

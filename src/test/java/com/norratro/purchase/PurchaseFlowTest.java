/*
 * Exercises the engine's purchase entry points on MyGgee inside a started Launcher. A start call
 * returns only after its screen's result comes back. So each call runs on its own thread through
 * onEngine, and the test thread plays the UI: it idles the main looper until a screen intent
 * appears, launches that screen by hand, drives it, and passes its result to the Launcher's
 * onActivityResult. The call's return code, the MyGgee output getters and the server's itemCoin
 * balances are then compared. When the Launcher is destroyed, every call is refused at once.
 */
package com.norratro.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.galsanix.vividruntime.launcher.Launcher;
import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.galsanix.vividruntime.launcher.ResourceIds;
import com.galsanix.vividruntime.launcher.extension.MyGgee;
import com.norratro.server.StandInServer;

/** The engine's purchase calls (MyGgee -> PurchaseFlow) from the Launcher, against the store. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFlowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StandInServer server;
	private ActivityController<Launcher> controller;
	private MyGgee ggee;

	@Before
	public void setUp() throws Exception {
		server = PurchaseServer.get();
		// Starts the Launcher on the folder. engine then gives the MyGgee extension of that
		// running Launcher, which the calls go through.
		controller = LauncherStarter.start(tmp.newFolder("root"));
		ggee = LauncherStarter.engine(controller.get(), MyGgee.class);
	}

	private static <T> FutureTask<T> onEngine(Callable<T> call) {
		// A FutureTask carries the call's return value, or its exception, back to the test thread.
		// The named thread keeps the call off the thread that idles the main looper.
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task, "engine-test").start();
		return task;
	}

	private static <T> T result(FutureTask<T> task) throws Exception {
		// The ten-second limit makes a call whose screen result never arrives fail with a
		// TimeoutException instead of hanging the run.
		return task.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void webApiCallsReturnTheServersAnswersThroughTheGetters() throws Exception {
		server.itemCoin.addCoins("t23", 250);
		server.itemCoin.setPurchased("t23", "A002");
		// 0 means success. The output getters then return what this last call received, so each
		// check must follow its own call.
		assertEquals(0, (int) result(onEngine(() -> ggee.purchaseGetItemList("t23"))));
		assertTrue(ggee.getPurchaseWebAPIOutputBody(), ggee.getPurchaseWebAPIOutputBody().contains("A001"));
		assertEquals(0, (int) result(onEngine(() -> ggee.purchaseGetItemInfo("t23", "A002"))));
		assertTrue(ggee.getPurchaseWebAPIOutputBody().contains("Shield"));
		assertEquals(0, (int) result(onEngine(() -> ggee.purchaseGetUserCoinBalance("t23"))));
		// The balance comes back as the string "250", the coins added above.
		assertEquals("250", ggee.getPurchaseWebAPIOutputCoinBalance());

		assertEquals(0, (int) result(onEngine(() -> ggee.purchaseisPurchased("t23", "A002"))));
		assertTrue(ggee.purchaseisPurchasedGetPurchased());
		assertEquals("A002", ggee.purchaseisPurchasedGetItemCode());
		// Only checks that an order date is filled in for a bought item.
		assertTrue(ggee.purchaseisPurchasedGetOrderDate().length() > 0);
		assertEquals(0, (int) result(onEngine(() -> ggee.purchaseisPurchased("t23", "A001"))));
		assertFalse(ggee.purchaseisPurchasedGetPurchased());

		assertEquals(0, (int) result(onEngine(() -> ggee.purchaseGetPurchaseOption("t23"))));
		assertTrue(ggee.getPurchaseWebAPIOutputBody().contains("Credit card"));
		assertEquals(0, (int) result(onEngine(() -> ggee.purchaseGetCoinList("t23", "1", "A001"))));

		assertEquals(0, (int) result(onEngine(() -> ggee.purchaseGetPaymentId("t23", "A001"))));
		final String paymentId = ggee.getPurchaseWebAPIOutputPaymentId();
		assertTrue(paymentId.length() > 0);
		// A001 costs 100, so 250 − 100 = 150 coins remain.
		assertEquals(0, (int) result(onEngine(() -> ggee.purchaseCompleteItemPurchase("A001", "t23", paymentId))));
		assertEquals(150, server.itemCoin.balance("t23"));
		// a second completion of the same payment: the server's error code
		assertEquals(-32768, (int) result(onEngine(() -> ggee.purchaseCompleteItemPurchase("A001", "t23", paymentId))));
		// After the failed completion the coin status getter holds a non-zero value.
		assertTrue(ggee.getPurchaseWebAPIOutputCoinStatus() != 0);
	}

	/** Runs the UI until the purchase flow has started a screen, and gives its intent. */
	private static Intent startedScreen() throws Exception {
		// Each round idles the main looper so that a startActivity posted by the engine thread
		// runs. The 5 ms sleep lets that thread go on, and the ten-second deadline bounds the
		// wait.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null) {
				return i;
			}
			Thread.sleep(5);
		}
		// Reached when the call never opened a screen within the deadline.
		throw new AssertionError("no screen was started");
	}

	/** The screen's result reaches the Launcher, as the platform hands it back. */
	private void back(int resultCode, Intent data) throws Exception {
		// Robolectric does not return results from started activities, so onActivityResult is
		// called on the Launcher directly. The same request code is used for every purchase screen
		// here.
		shadowOf(controller.get()).callOnActivityResult(65542, resultCode, data);
	}

	@Test
	public void startCallsOpenTheScreensAndMapTheirResults() throws Exception {
		// the user cancels the item list
		FutureTask<Integer> call = onEngine(() -> ggee.purchaseStart("t23", "A001"));
		Intent list = startedScreen();
		assertEquals(ItemListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("t23", list.getStringExtra("accessToken"));
		assertEquals("1403", list.getStringExtra("appId"));
		// The recorded intent is launched by hand, with the Launcher as caller, so its result can
		// be read afterwards.
		ItemListActivity screen = PurchaseServer.start(ItemListActivity.class, list, Launcher.class.getName()).get();
		PurchaseServer.await(() -> screen.findViewById(ResourceIds.cancelButton) != null);
		screen.findViewById(ResourceIds.cancelButton).performClick();
		back(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// Cancelling the list makes the call return -9.
		assertEquals(-9, (int) result(call));

		call = onEngine(() -> ggee.purchaseStartSetItemList("t23", "P1", "{\"items\":[]}"));
		Intent json = startedScreen();
		assertEquals("{\"items\":[]}", json.getStringExtra("itemListJson"));
		// A cancel with no result intent still maps to -9, so null data is accepted.
		back(Activity.RESULT_CANCELED, null);
		assertEquals(-9, (int) result(call));

		call = onEngine(() -> ggee.purchaseStartSetItemCode("t23", "A002", "Shield"));
		Intent info = startedScreen();
		assertEquals(ItemInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("A002", info.getStringExtra("itemCode"));
		back(Activity.RESULT_CANCELED, null);
		assertEquals(-9, (int) result(call));

		call = onEngine(() -> ggee.purchaseStartCoinCharge("t23", "A001", 100));
		Intent charge = startedScreen();
		assertEquals(ChargeCoinActivity.class.getName(), charge.getComponent().getClassName());
		// The extra key is spelled as the screen reads it. The coin quantity travels as the string
		// "100".
		assertTrue(charge.getBooleanExtra("isChaegeCoinOnly", false));
		assertEquals("100", charge.getStringExtra("itemCoinQuantity"));
		back(Activity.RESULT_CANCELED, null);
		assertEquals(-9, (int) result(call));

		// An empty item code is refused at once with -5 and no screen is started, so this call
		// needs no separate thread.
		assertEquals(-5, ggee.purchaseStartSetItemCode("t23", "", "x"));
		// The terms call does not wait for a result, so only the started screen is checked.
		ggee.purchaseShowTerms();
		assertEquals(TermsActivity.class.getName(), startedScreen().getComponent().getClassName());
	}

	/** The screen's error dialog: the user presses its button. */
	private static void okOnError() {
		// Clicks the primary button of the error dialog just shown, which lets that screen finish
		// with its error result.
		ShadowDialog.getLatestDialog().findViewById(ResourceIds.primaryButton).performClick();
	}

	@Test
	public void anItemPurchaseTheStoreLeavesUnpaidReturnsTheUnknownError() throws Exception {
		FutureTask<Integer> call = onEngine(() -> ggee.purchaseStartSetItemCode("t23u", "A001", "Sword"));
		// The item screen from the started intent; t23u has no coins, so buying goes on to the
		// coin charge.
		ItemInfoActivity info = PurchaseServer.start(ItemInfoActivity.class, startedScreen(), Launcher.class.getName()).get();
		PurchaseServer.await(() -> info.findViewById(ResourceIds.buyButton) != null);
		info.findViewById(ResourceIds.buyButton).performClick(); // no coins: on to the coin charge
		Intent chargeIntent = shadowOf(info).getNextStartedActivity();
		ChargeCoinActivity charge = PurchaseServer.start(ChargeCoinActivity.class, chargeIntent, ItemInfoActivity.class.getName()).get();
		PurchaseServer.await(() -> charge.findViewById(ResourceIds.purchaseButton) != null);
		charge.findViewById(ResourceIds.purchaseButton).performClick(); // by credit card, on the web page
		Intent page = shadowOf(charge).getNextStartedActivity();
		WebPurchaseActivity web = PurchaseServer.start(WebPurchaseActivity.class, page, ChargeCoinActivity.class.getName()).get();
		// the user pays on the page, but the store has no coins for the user: the item stays unpaid
		((WebPurchaseJsObj) shadowOf((WebView) web.findViewById(ResourceIds.webview))
				.getJavascriptInterface("vividruntime")).result("1");
		// Result "1" reports a payment, but the server holds no coins for t23u, so the item
		// purchase cannot complete and the web screen finishes.
		PurchaseServer.await(web::isFinishing);
		// Each result is passed up by hand: web page to charge, charge to item info, item info to
		// the Launcher. An error dialog comes up and is dismissed at the charge screen and again
		// at the item screen, and the call ends with -32768.
		shadowOf(charge).receiveResult(page, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		okOnError();
		shadowOf(info).receiveResult(chargeIntent, shadowOf(charge).getResultCode(), shadowOf(charge).getResultIntent());
		okOnError();
		back(shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals(-32768, (int) result(call));
	}

	@Test
	public void aBuyFromTheListGivesSuccessAndTheBoughtItemsCode() throws Exception {
		// 450 coins cover Shield's 300, leaving 150, so buying needs no coin charge.
		server.itemCoin.addCoins("t26b", 450);
		FutureTask<Integer> call = onEngine(() -> ggee.purchaseStart("t26b", ""));
		ItemListActivity list = PurchaseServer.start(ItemListActivity.class, startedScreen(), Launcher.class.getName()).get();
		PurchaseServer.await(() -> list.findViewById(ResourceIds.itemList) != null);
		((ListView) list.findViewById(ResourceIds.itemList)).performItemClick(null, 1, 1); // Shield, 300
		// The click starts the item screen for A002, launched here with the list as its caller.
		Intent infoIntent = shadowOf(list).getNextStartedActivity();
		ItemInfoActivity info = PurchaseServer.start(ItemInfoActivity.class, infoIntent, ItemListActivity.class.getName()).get();
		PurchaseServer.await(() -> info.findViewById(ResourceIds.buyButton) != null);
		info.findViewById(ResourceIds.buyButton).performClick();
		PurchaseServer.await(info::isFinishing);
		shadowOf(list).receiveResult(infoIntent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		back(shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(0, (int) result(call));
		// After a successful buy, getItemCode gives the code of the item bought.
		assertEquals("A002", ggee.getItemCode());
		assertEquals(150, server.itemCoin.balance("t26b"));

		// the item's purchase screen names the item the user has seen
		call = onEngine(() -> ggee.purchaseStartItemPurchase("t26b", "A002"));
		// The call is given only the code A002, yet the started intent carries the item's name.
		assertEquals("Shield", startedScreen().getStringExtra("itemName"));
		back(Activity.RESULT_CANCELED, null);
		assertEquals(-9, (int) result(call));
	}

	@Test
	public void paymentHistoryIsTheStoresRecordOfTheUsersPurchases() throws Exception {
		server.itemCoin.setPurchased("t23h", "A002");
		// Asks for the history of A002 with an empty third argument and 0.
		assertEquals(0, (int) result(onEngine(() -> ggee.purchaseGetPurchaseHistory("t23h", "A002", "", 0))));
		String xml = ggee.purchaseGetItemPaymentHistoryGetXML();
		// The item code must be followed directly by its order date.
		assertTrue(xml, xml.contains("<itemCode>A002</itemCode><orderDate>2"));
		assertEquals(0, (int) result(onEngine(() -> ggee.purchaseGetPurchaseHistory("t23h", "A001", "", 0))));
		// A001 was never bought by t23h, so its history holds no payment element.
		assertFalse(ggee.purchaseGetItemPaymentHistoryGetXML().contains("<payment>"));
	}

	@Test
	public void purchaseCallsAreRefusedWhileTheEngineIsNotUp() throws Exception {
		// With the Launcher destroyed, every call returns -8 at once, so they are made on the test
		// thread.
		controller.pause().stop().destroy();
		assertEquals(-8, ggee.purchaseStart("t23", "A001"));
		assertEquals(-8, ggee.purchaseGetItemList("t23"));
		assertEquals(-8, ggee.purchaseStartSetItemCode("t23", "A001", "Sword"));
		assertEquals(-8, ggee.purchaseStartCoinCharge("t23", "A001", 1));
		assertEquals(-8, ggee.purchaseGetPaymentId("t23", "A001"));
		assertEquals(-8, ggee.purchaseisPurchased("t23", "A001"));
	}
}

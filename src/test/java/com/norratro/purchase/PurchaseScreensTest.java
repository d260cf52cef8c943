/*
 * Starts each purchase screen on its own with PurchaseServer.start and a session intent, waits
 * until the server's data is shown, and checks its views, the next intent it starts and its result
 * code. Robolectric only records the activities a screen starts, so the tests read that intent
 * instead of running the following screen. Web screens are driven through their "vividruntime"
 * JavaScript interface. Error outcomes are also checked through the last code recorded by
 * ErrorReporter.
 */
package com.norratro.purchase;

import static com.norratro.purchase.PurchaseServer.await;
import static com.norratro.purchase.PurchaseServer.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.galsanix.vividruntime.launcher.ResourceIds;
import com.norratro.api.ItemInfo;
import com.norratro.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = PurchaseServer.get();
	}

	private static Intent session(String token) {
		// The extras every screen here needs. Tests add the item code or purchase details per
		// screen.
		return new Intent().putExtra("accessToken", token).putExtra("serviceId", 6).putExtra("appId", "1403")
				.putExtra("iconDir", "/icons/");
	}

	private static String text(Activity a, int id) {
		// The view with this id must exist and be a TextView, or the cast or the call fails.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void itemListShowsTheServersItemsOpensOneAndCancelReturnsCancel() throws Exception {
		final ItemListActivity list = start(ItemListActivity.class, session("t26"), "game.Caller").get();
		// The list is filled after the server answers, so the test waits for the view.
		await(() -> list.findViewById(ResourceIds.itemList) != null);
		ListView view = list.findViewById(ResourceIds.itemList);
		// The server offers two items; position 1 is A002, Shield.
		assertEquals(2, view.getAdapter().getCount());
		assertEquals("Shop: items", text(list, ResourceIds.itemListTitle));

		view.performItemClick(null, 1, 1);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ItemInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("A002", next.getStringExtra("itemCode"));

		list.findViewById(ResourceIds.cancelButton).performClick();
		// Cancel finishes the list at once with RESULT_CANCELED.
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
	}

	@Test
	public void itemListShowsAListPassedAsJson() throws Exception {
		// A JSON list given in the intent is shown instead of the server's list, and its title
		// becomes "Sale: items".
		Intent intent = session("t26").putExtra("itemListJson",
				"{\"title\":\"Sale\",\"items\":[{\"itemCode\":\"B1\",\"name\":\"Gem\",\"price\":5}]}");
		final ItemListActivity list = start(ItemListActivity.class, intent, "game.Caller").get();
		await(() -> list.findViewById(ResourceIds.itemList) != null);
		ListView view = list.findViewById(ResourceIds.itemList);
		assertEquals("Gem", ((ItemInfo) view.getAdapter().getItem(0)).getName());
		assertEquals("Sale: items", text(list, ResourceIds.itemListTitle));
	}

	@Test
	public void itemInfoShowsTheItemAndBuyingWithTooFewCoinsGoesToTheCoinCharge() throws Exception {
		// 120 coins are fewer than Shield's 300, so buying opens the coin charge with the name and
		// the price as the coin quantity "300".
		server.itemCoin.addCoins("t27", 120);
		Intent intent = session("t27").putExtra("itemCode", "A002");
		final ItemInfoActivity info = start(ItemInfoActivity.class, intent, ItemListActivity.class.getName()).get();
		await(() -> info.findViewById(ResourceIds.buyButton) != null);
		assertEquals("Shield", text(info, ResourceIds.itemName));
		assertEquals("300", text(info, ResourceIds.itemPrice));
		assertEquals("A round shield.", text(info, ResourceIds.itemDescription));
		assertEquals("120", text(info, ResourceIds.coinBalance));

		info.findViewById(ResourceIds.buyButton).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(ChargeCoinActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Shield", next.getStringExtra("itemName"));
		assertEquals("300", next.getStringExtra("itemCoinQuantity"));
	}

	@Test
	public void chargeCoinListsTheChosenOptionsCoinsAndPurchasesWithItsScreen() throws Exception {
		Intent intent = session("t28").putExtra("itemCode", "A001");
		final ChargeCoinActivity charge = start(ChargeCoinActivity.class, intent, "game.Caller").get();
		await(() -> charge.findViewById(ResourceIds.paymentButton) != null);
		// Before any choice, the first payment option and its first coin amount are shown.
		assertEquals("Credit card", text(charge, ResourceIds.paymentButton));
		assertEquals("100 coins", text(charge, ResourceIds.coinButton));
		charge.findViewById(ResourceIds.coinButton).performClick(); // the first option's coins are shown
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);

		// Enabled by hand before the click.
		charge.findViewById(ResourceIds.paymentButton).setEnabled(true);
		charge.findViewById(ResourceIds.paymentButton).performClick();
		// Choosing option 2 switches the button's label and resets the coins to that option's
		// first amount, 300.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals("Amazon", text(charge, ResourceIds.paymentButton));
		assertEquals("300 coins", text(charge, ResourceIds.coinButton));
		charge.findViewById(ResourceIds.coinButton).setEnabled(true);
		charge.findViewById(ResourceIds.coinButton).performClick();
		AlertDialog coins = (AlertDialog) ShadowDialog.getLatestDialog();
		// The coin dialog lists the chosen option's amounts; picking entry 1, "1500 coins", puts
		// it on the button.
		assertEquals("1500 coins", coins.getListView().getAdapter().getItem(1));
		shadowOf(coins).clickOnItem(1);
		assertEquals("1500 coins", text(charge, ResourceIds.coinButton));

		Button purchase = charge.findViewById(ResourceIds.purchaseButton);
		purchase.setEnabled(true);
		purchase.performClick();
		Intent next = shadowOf(charge).getNextStartedActivity();
		assertEquals(AmazonPurchaseActivity.class.getName(), next.getComponent().getClassName());
		// The purchase intent carries the picked coin's id, 32, and the option's settlement type
		// "D", the id ItemCoinApiTest finds at option index 2.
		assertEquals(32, next.getIntExtra("coinId", -1));
		assertEquals("D", next.getStringExtra("settlementType"));
	}

	private WebPurchaseActivity webPurchase(String token) {
		// Coin 11 with settlement type "1" buys A001, whose price of 100 is passed as the item
		// coin quantity.
		Intent intent = session(token).putExtra("coinId", 11).putExtra("settlementType", "1").putExtra("itemCode", "A001")
				.putExtra("itemCoinQuantity", "100").putExtra("coinQuantity", "100 coins");
		return start(WebPurchaseActivity.class, intent, "game.Caller").get();
	}

	@Test
	public void webPurchaseResultOneCompletesTheItemPurchaseAndReturnsTheBalance() throws Exception {
		final WebPurchaseActivity web = webPurchase("t29");
		WebView view = web.findViewById(ResourceIds.webview);
		WebPurchaseJsObj js = (WebPurchaseJsObj) shadowOf(view).getJavascriptInterface("vividruntime");

		// The page's 150 coins minus A001's 100 leave 50, returned as "coinBalance".
		server.itemCoin.addCoins("t29", 150); // the payment the page took
		js.result("1");
		await(web::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		assertEquals("50", shadowOf(web).getResultIntent().getStringExtra("coinBalance"));
		// PurchaseNative keeps the payment id used for the completed purchase, which starts with
		// "P".
		assertTrue(PurchaseNative.getPaymentId().startsWith("P"));
	}

	@Test
	public void webPurchaseOtherResultsReturnTheirCodes() throws Exception {
		WebPurchaseActivity web = webPurchase("t29b");
		((WebPurchaseJsObj) shadowOf((WebView) web.findViewById(ResourceIds.webview))
				.getJavascriptInterface("vividruntime")).result("3");
		// Result "3" finishes the screen during the call, so the code can be read without waiting.
		assertEquals(201, shadowOf(web).getResultCode());

		final WebPurchaseActivity unpaid = webPurchase("t29c"); // the page says paid, the store has no coins
		((WebPurchaseJsObj) shadowOf((WebView) unpaid.findViewById(ResourceIds.webview))
				.getJavascriptInterface("vividruntime")).result("1");
		await(unpaid::isFinishing);
		// The page reports a payment, but the server finds no coins, so the screen returns 204 and
		// reports the error code checked next.
		assertEquals(204, shadowOf(unpaid).getResultCode());
		assertEquals(0x7fc00005, ErrorReporter.getLastError());
	}

	@Test
	public void termsLoadsTheTermsPage() throws Exception {
		// The service id is static and set before the screen starts; it goes into the terms URL
		// with lang and hni.
		PurchaseActivityBase.setServiceId(6);
		TermsActivity terms = start(TermsActivity.class, new Intent(), "game.Caller").get();
		String url = shadowOf((WebView) terms.findViewById(ResourceIds.webview)).getLastLoadedUrl();
		assertEquals(server.getBaseUrl() + "game/1.0.0/view/coin/redirectToTos.html?serviceId=6&lang=en&hni=000000", url);
	}

	@Test
	public void amazonReturnsItsResultCode() throws Exception {
		// Started with an empty intent, the screen finishes at once with 302 and reports the error
		// code checked below.
		Activity amazon = start(AmazonPurchaseActivity.class, new Intent(), ChargeCoinActivity.class.getName()).get();
		assertTrue(amazon.isFinishing());
		assertEquals(302, shadowOf(amazon).getResultCode());
		assertEquals(0x7fa00003, ErrorReporter.getLastError());
	}
}

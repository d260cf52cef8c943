/*
 * Drives the in-app coin charge under Robolectric. A charge screen picks a payment option and
 * hands an intent to the in-app billing screen. That screen works through the app's billing
 * service, which binds to a market billing service registered on the shadow application. The
 * market keeps every request bundle it gets, so tests can check the methods and payload sent, and
 * the purchase server's itemCoin store shows whether coins were credited. The later tests drive
 * the social web purchase page through its JavaScript bridge and its WebViewClient.
 */
package com.norratro.purchase;

import static com.norratro.purchase.PurchaseServer.await;
import static com.norratro.purchase.PurchaseServer.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.android.vending.a.MarketBillingService;
import com.galsanix.vividruntime.launcher.ResourceIds;
import com.norratro.purchase.google.InAppBillingService;
import com.norratro.server.StandInServer;
import com.norratro.sns.BrowserShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class InAppBillingTest {

	/**
	 * Taken from PurchaseServer.get() in each setUp; its itemCoin balances and base URL are what
	 * the assertions compare against.
	 */
	private StandInServer server;
	/**
	 * Keeps the request bundles the billing service sends, in order. Its purchase reaches
	 * GET_PURCHASE_INFORMATION only after allowPurchase for that item id, as the first two tests
	 * show.
	 */
	private MarketBillingService market;
	private InAppBillingService billing;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = PurchaseServer.get();
		// Clears earlier page posts so that posts.get(0) in the social test is that test's own
		// first load.
		BrowserShadow.posts.clear();
		// the system's part: the app's billing service, and the market app on the device
		billing = Robolectric.buildService(InAppBillingService.class).create().get();
		// Registers the created service's binder for the app's own billing intent. Without it,
		// binding to InAppBillingService would find nothing; create() has already run its
		// onCreate.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, InAppBillingService.class),
				new ComponentName(app, InAppBillingService.class), billing.onBind(null));
		// Built here but not bound: only installMarket makes it reachable, which is what the test
		// without a market relies on.
		market = new MarketBillingService(app);
	}

	private void installMarket() {
		// The binding intent's action and package must match the intent the billing service binds
		// with, or the market stays unreachable.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "MarketBillingService"), market);
	}

	/** Runs until the screen finishes, starting the billing service for each broadcast it gets. */
	private void finish(final Activity screen) throws Exception {
		// A one-element array because the lambda cannot assign a local. Start ids count up from 1,
		// one per command, as the platform gives each start a new id.
		final int[] startId = { 0 };
		await(() -> {
			Intent command;
			// Robolectric only records started services, so each poll hands every queued intent to
			// onStartCommand by hand. getNextStartedService removes it, so no command is delivered
			// twice.
			while ((command = shadowOf(app).getNextStartedService()) != null) {
				billing.onStartCommand(command, 0, ++startId[0]);
			}
			return screen.isFinishing();
		});
	}

	/**
	 * Gives the BILLING_REQUEST of each recorded bundle in the order the market received them,
	 * e.g. [REQUEST_PURCHASE, GET_PURCHASE_INFORMATION].
	 */
	private List<String> methods() {
		List<String> m = new ArrayList<String>();
		for (Bundle b : market.getRequests()) {
			m.add(b.getString("BILLING_REQUEST"));
		}
		return m;
	}

	private InAppBillingActivity chargeWithGooglePlay(String token) throws Exception {
		// The session extras the charge screen needs. The token and itemCode A001 reappear at the
		// start of the developer payload.
		Intent session = new Intent().putExtra("accessToken", token).putExtra("serviceId", 6).putExtra("appId", "1403")
				.putExtra("iconDir", "/icons/").putExtra("itemCode", "A001");
		final ChargeCoinActivity charge = start(ChargeCoinActivity.class, session, "game.Caller").get();
		await(() -> charge.findViewById(ResourceIds.paymentButton) != null);
		charge.findViewById(ResourceIds.paymentButton).performClick();
		// Index 3 of the payment dialog is the option whose purchase opens InAppBillingActivity,
		// as asserted below.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
		Button purchase = charge.findViewById(ResourceIds.purchaseButton);
		// Enabled by hand before the click, whatever enable state the screen has set.
		purchase.setEnabled(true);
		purchase.performClick();
		Intent next = shadowOf(charge).getNextStartedActivity();
		assertEquals(InAppBillingActivity.class.getName(), next.getComponent().getClassName());
		// Robolectric only records the started intent, so the billing screen is launched from it
		// by hand, with the charge screen as its caller.
		return start(InAppBillingActivity.class, next, ChargeCoinActivity.class.getName()).get();
	}

	@Test
	public void coinChargeWithGooglePlaySendsTheCoinAndPayloadAndTheUnpaidAnswerIsItemUnavailable() throws Exception {
		installMarket();
		InAppBillingActivity screen = chargeWithGooglePlay("t32");
		finish(screen);
		assertEquals(103, shadowOf(screen).getResultCode());
		assertEquals(0x7fa00067, ErrorReporter.getLastError()); // the error dialog's and the engine's code
		Bundle request = market.getRequests().get(0);
		assertEquals("REQUEST_PURCHASE", request.getString("BILLING_REQUEST"));
		// Item id 41 is the coin id the chosen option sells. The payload is comma-joined: token
		// and item code first, then settlement type 8, and appId 1403 and false last, e.g.
		// "t32,A001,8,...,1403,false".
		assertEquals("41", request.getString("ITEM_ID"));
		String payload = request.getString("DEVELOPER_PAYLOAD");
		assertTrue(payload, payload.startsWith("t32,A001,8,") && payload.endsWith(",1403,false"));
	}

	@Test
	public void anAllowedPurchaseWhoseSignatureTheAppRefusesIsAVerifyErrorAndNoCoins() throws Exception {
		installMarket();
		// With 41 allowed the market accepts the purchase, so the service goes on to ask for
		// purchase information. The app then refuses its signature, giving result 107.
		market.allowPurchase("41");
		InAppBillingActivity screen = chargeWithGooglePlay("t32b");
		finish(screen);
		assertEquals(107, shadowOf(screen).getResultCode());
		assertEquals(List.of("REQUEST_PURCHASE", "GET_PURCHASE_INFORMATION"), methods());
		// The refused purchase leaves the server's balance for t32b at zero.
		assertEquals(0, server.itemCoin.balance("t32b"));
	}

	@Test
	public void withoutTheMarketTheServiceIsUnavailable() throws Exception {
		// installMarket is skipped, so the bind to the market finds no service and the screen
		// returns 101.
		InAppBillingActivity screen = chargeWithGooglePlay("t32c");
		finish(screen);
		assertEquals(101, shadowOf(screen).getResultCode());
	}

	@Test
	public void aRecreatedSocialBillingScreenCancelsWithoutBuying() throws Exception {
		installMarket();
		Intent intent = new Intent(app, SocialInAppBillingActivity.class).putExtra("coinId", 41).putExtra("paymentId", "P7")
				.putExtra("settlementType", "8").putExtra("appId", "1403");
		Bundle saved = new Bundle();
		// keyIsFirst false with this process's pid makes the screen treat the create as a
		// re-creation. It then cancels, and the market gets no request at all.
		saved.putBoolean("keyIsFirst", false);
		saved.putInt("pid", android.os.Process.myPid());
		SocialInAppBillingActivity screen = Robolectric.buildActivity(SocialInAppBillingActivity.class, intent)
				.create(saved).start().postCreate(saved).resume().get();
		finish(screen);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertTrue(market.getRequests().isEmpty());
	}

	private SocialWebPurchaseActivity socialPurchase() {
		// Set on the base URL. The screen copies this sid into the session-key cookie under game/,
		// checked at 165.
		CookieManager.getInstance().setCookie(server.getBaseUrl(), "sid=s33"); // the user is logged in
		Intent intent = new Intent().putExtra("paymentId", "P33").putExtra("appId", "1403").putExtra("itemCode", "A001");
		return start(SocialWebPurchaseActivity.class, intent, "com.norratro.sns.JacketActivity").get();
	}

	private static WebView webView(Activity social) {
		ViewGroup content = social.findViewById(android.R.id.content);
		// The WebView is the first child of the first child of the content view, so this depends
		// on the screen's layout order.
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void socialPurchasePageStartsTheInAppPurchaseAndClosesWithTheReturnUrl() throws Exception {
		SocialWebPurchaseActivity social = socialPurchase();
		// Each recorded post is split into at most three parts: URL, form body and the rest. The
		// limit of 3 keeps newlines in the last part intact.
		String[] post = BrowserShadow.posts.get(0).split("\n", 3);
		assertEquals(server.getBaseUrl() + "game/1.0.0/view/coin/social/paymentInfoInput.html", post[0]);
		assertEquals("lang=en&hni=000000&appId=1403&paymentId=P33&serviceId=6", post[1]);
		assertTrue(post[2].contains("purchaseStart(41)"));
		assertTrue(CookieManager.getInstance().getCookie(server.getBaseUrl() + "game/").contains("ryoma_app_store_session_key=s33"));

		WebView view = webView(social);
		SocialPurchaseWebView.SocialPurchaseJI js = (SocialPurchaseWebView.SocialPurchaseJI) shadowOf(view)
				.getJavascriptInterface("vividruntime");
		// Calls the bridge as the page's purchase button would.
		js.purchaseStart(41);
		// The billing screen is started after the bridge call returns, so the test waits until an
		// intent is recorded.
		await(() -> shadowOf(social).peekNextStartedActivity() != null);
		Intent billing = shadowOf(social).getNextStartedActivity();
		assertEquals(SocialInAppBillingActivity.class.getName(), billing.getComponent().getClassName());
		assertEquals(41, billing.getIntExtra("coinId", -1));
		assertEquals("P33", billing.getStringExtra("paymentId"));
		assertEquals("8", billing.getStringExtra("settlementType"));

		// Closing with a URL finishes with RESULT_OK and hands the URL back as returnUrl.
		js.closePurchaseView("http://return/");
		await(social::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(social).getResultCode());
		assertEquals("http://return/", shadowOf(social).getResultIntent().getStringExtra("returnUrl"));
	}

	@Test
	public void reachingTheReturnUrlReturnsCancel() throws Exception {
		SocialWebPurchaseActivity social = socialPurchase();
		WebView view = webView(social);
		String url = SocialPurchaseWebView.RETURN_URL + "top.html";
		// true means the WebView does not load the URL. The screen finishes instead, with
		// RESULT_CANCELED and the URL as returnUrl.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
		await(social::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(social).getResultCode());
		assertEquals(url, shadowOf(social).getResultIntent().getStringExtra("returnUrl"));
	}
}

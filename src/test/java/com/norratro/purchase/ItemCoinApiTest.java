/*
 * Calls each ItemCoinApi request directly against the purchase server and checks both the parsed
 * result objects and the ApiResultCode for success and for each kind of failure. The server's
 * itemCoin store keeps coin balances and purchases per access token, so each test uses its own
 * tokens. Handlers that a test replaces with server.add are put back in tearDown.
 */
package com.norratro.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norratro.api.ApiResultCode;
import com.norratro.api.CoinListResult;
import com.norratro.api.ItemCoinApi;
import com.norratro.api.ItemInfoResult;
import com.norratro.api.ItemListResult;
import com.norratro.api.ItemPaymentIdResult;
import com.norratro.api.JsonApiResult;
import com.norratro.api.PurchaseOptionsResult;
import com.norratro.api.UserCoinBalanceResult;
import com.norratro.api.XmlApiResult;
import com.norratro.server.StandInServer;
import com.norratro.server.StandInServer.Response;

@RunWith(RobolectricTestRunner.class)
public class ItemCoinApiTest {

	private static final String API = "/game/1.0.0/api/";
	private StandInServer server;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = PurchaseServer.get();
	}

	@After
	public void tearDown() {
		// Re-registers the itemCoin handlers that failuresGiveTheirResultCodes overrides. Without
		// this, later tests would still get the maintenance page, the broken XML or the 503.
		server.itemCoin.addTo(server);
	}

	@Test
	public void eachCallReachesTheServerAndParsesItsAnswer() {
		assertEquals("Sword", ((ItemListResult) ItemCoinApi.runItemGetList2(context, "t34").getData()).getItems().get(0).getName());
		assertEquals(300, ((ItemInfoResult) ItemCoinApi.runItemGetInfo2(context, "t34", "A002").getData()).getItemInfo().getPrice());
		assertEquals("D", ((PurchaseOptionsResult) ItemCoinApi.getPurchaseOptions(context, "t34").getData()).getOptions().get(2).getId());
		assertEquals(21, ((CoinListResult) ItemCoinApi.getCoinList(context, "t34", "A001", "4").getData()).getCoins().get(0).getCoinId());

		// A001 costs 100: 100 added, one purchase, and the balance read back is "0".
		server.itemCoin.addCoins("t34", 100);
		// The purchase needs a payment id from getPaymentId for the same token and item.
		String paymentId = ((ItemPaymentIdResult) ItemCoinApi.getPaymentId(context, "t34", "A001").getData()).getPaymentId();
		assertEquals(ApiResultCode.RESULT_OK, ItemCoinApi.purchaseItem(context, "t34", "A001", paymentId).getCode());
		assertEquals("0", ((UserCoinBalanceResult) ItemCoinApi.getCoinBalance(context, "t34").getData()).getCoinBalance());
		XmlApiResult bought = ItemCoinApi.runItemIsPurchased2(context, "t34", "A001");
		assertEquals(ApiResultCode.RESULT_OK, bought.getCode());
		assertTrue(bought.getBody().contains("<purchased>true</purchased>"));
	}

	@Test
	public void coinPurchasesCompleteWhenPaid() throws Exception {
		// The start call's body is JSON holding the new paymentId that the completion calls refer
		// to.
		String id = new org.json.JSONObject(ItemCoinApi.runPurchaseCoinPurchaseStart2(context, "t34c", "").getBody()).getString("paymentId");
		String receipt = "{\"orders\":[{\"productId\":\"41\"}]}"; // 400 coins
		// The server refuses to complete a payment not marked paid, which the API reports as
		// JSON_RESULT_ERROR. The same call succeeds once setPaid has run.
		assertEquals(ApiResultCode.JSON_RESULT_ERROR, ItemCoinApi.runPurchaseCoinPurchaseComplete2(context, "t34c", 1, "", id, receipt, "s", true).getCode());
		server.setPaid(id);
		assertEquals(ApiResultCode.RESULT_OK, ItemCoinApi.runPurchaseCoinPurchaseComplete2(context, "t34c", 1, "", id, receipt, "s", true).getCode());
		// Ids G34 and G35 were never started; the server only needs them marked paid to complete
		// them.
		server.setPaid("G34");
		assertEquals(ApiResultCode.RESULT_OK, ItemCoinApi.runCoinPurchaseComplete2(context, "t34c", 1, "", "G34", receipt, "e", "iv").getCode());
		server.setPaid("G35");
		assertEquals(ApiResultCode.RESULT_OK,
				ItemCoinApi.runPurchaseItemCoinPurchaseComplete2(context, "t34c", "A002", 1, "", "G35", "1403", receipt, true).getCode());
		assertEquals(900, server.itemCoin.balance("t34c")); // three times 400 coins, less the item's 300
	}

	@Test
	public void failuresGiveTheirResultCodes() {
		JsonApiResult unknown = ItemCoinApi.runItemGetInfo2(context, "t34", "X9");
		// An unknown item code gives JSON_RESULT_ERROR. An empty token gives PARAMETER_ERROR for
		// the list but ACCESS_TOKEN_ERROR for the payment id.
		assertEquals(ApiResultCode.JSON_RESULT_ERROR, unknown.getCode());
		assertEquals(ApiResultCode.PARAMETER_ERROR, ItemCoinApi.runItemGetList2(context, "").getCode());
		assertEquals(ApiResultCode.ACCESS_TOKEN_ERROR, ItemCoinApi.getPaymentId(context, "", "A001").getCode());

		server.add(API + "item.getList", r -> Response.text(200, "<html>maintenance</html>"));
		// A 200 answer that is HTML rather than JSON is JSON_ERROR_OTHERS, while a truncated XML
		// body is XML_PARSE_ERROR.
		assertEquals(ApiResultCode.JSON_ERROR_OTHERS, ItemCoinApi.runItemGetList2(context, "t34").getCode());
		server.add(API + "item.isPurchased", r -> Response.text(200, "<result>"));
		assertEquals(ApiResultCode.XML_PARSE_ERROR, ItemCoinApi.runItemIsPurchased2(context, "t34", "A001").getCode());
		server.add(API + "user.getCoinBalance", r -> Response.text(503, "down"));
		JsonApiResult down = ItemCoinApi.getCoinBalance(context, "t34");
		// A 503 is HTTP_SERVER_ERROR, and the result keeps the status code.
		assertEquals(ApiResultCode.HTTP_SERVER_ERROR, down.getCode());
		assertEquals(503, down.getStatusCode());

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the call reports NETWORK_NOT_CONNECTED, and the status code stays
		// 0 because no HTTP answer exists.
		shadowOf(cm).setActiveNetworkInfo(null);
		JsonApiResult offline = ItemCoinApi.getCoinBalance(context, "t34");
		assertEquals(ApiResultCode.NETWORK_NOT_CONNECTED, offline.getCode());
		assertEquals(0, offline.getStatusCode());
	}
}

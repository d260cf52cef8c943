/*
 * Drives the purchase screens for a caller blocked on its own thread, and wraps the item and coin
 * web API calls. startScreen builds the launch intent and posts a message so the UI thread runs
 * handleStartMessage. It then waits on resultWaiter until onActivityResult stores the mapped code
 * and signals, and waits again on viewWaiter if the game view isn't showing. The web API methods
 * return a GGEE code and leave their outputs in fields for the getters.
 */
package com.norratro.purchase;

import java.io.RandomAccessFile;
import java.util.Timer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.norratro.api.ApiResult;
import com.norratro.api.ApiResultCode;
import com.norratro.api.ItemCoinApi;
import com.norratro.api.ItemPaymentIdResult;
import com.norratro.api.JsonApiResult;
import com.norratro.api.UserCoinBalanceResult;
import com.norratro.api.XmlApiResult;
import com.norratro.common.ServiceInfo;
import com.norratro.config.PurchaseConfig;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.Waiter;

/**
 * The purchase half of the engine's API (MyGgee purchase*). The web API calls run on the caller's
 * thread through ItemCoinApi and keep their outputs for the getters. The screens are started on the
 * UI thread (StartActivityHandler) with startActivityForResult; the caller waits until the result
 * comes back (onActivityResult), then until the game screen shows again (at most 500 ms,
 * SignalTimerTask), and gets the result as a GGEE code: 0 ok, -5 bad argument, -6 network,
 * -7 no membership, -9 cancel, -32768 unknown.
 */
public class PurchaseFlow {

	static final int GGEE_SUCCESS = 0;
	static final int GGEE_ERROR_SYSTEM = -1;
	static final int GGEE_ERROR_BAD_ARGUMENT = -5;
	static final int GGEE_ERROR_NETWORK = -6;
	static final int GGEE_ERROR_NO_MEMBERSHIP = -7;
	static final int GGEE_ERROR_CANCEL = -9;
	/**
	 * Written in hex; as an int this is -32768.
	 */
	static final int GGEE_ERROR_UNKNOWN = 0xffff8000;

	/** Screens, as the message codes of StartActivityHandler. */
	static final int START_ITEM_LIST = 0;
	/**
	 * Also the message code sent to the handler; in handleStartMessage only START_TERMS changes
	 * the request code.
	 */
	static final int START_SET_ITEM_LIST = 1;
	static final int START_SET_ITEM_CODE = 2;
	static final int START_COIN_CHARGE = 3;
	static final int START_ITEM_PURCHASE = 4;
	static final int START_TERMS = 5;
	static final int START_SOCIAL_BILLING = 6;

	/**
	 * Static, so every PurchaseFlow and the screens that call setItemCode share it; startScreen
	 * and start overwrite it.
	 */
	private static String itemCode = "";
	/**
	 * Only "portrait" makes the screens portrait; null or any other value gives landscape.
	 */
	private static String orientation;

	private final Context context;
	private final Activity activity;
	private final View view;
	private final StartActivityHandler handler;
	/**
	 * Passed to startActivityForResult for every screen except the terms; 0 until setRequestCode
	 * is called.
	 */
	private int requestCode = 0;

	/** The caller's wait for the screen's result, and then for the game screen. */
	private Waiter resultWaiter;
	/**
	 * Non-null only while startScreen waits for the game view.
	 */
	Waiter viewWaiter;

	/**
	 * Intent for the next handler message; handleStartMessage launches whatever is stored here
	 * when the message arrives.
	 */
	private Intent startIntent;
	private boolean resultOk;
	/**
	 * Kept when no result ever comes, such as after a failed launch, so startScreen then returns
	 * GGEE_ERROR_SYSTEM.
	 */
	private int error = GGEE_ERROR_SYSTEM;

	/**
	 * Outputs of the web API calls; each is "", 0 or false until a call fills it.
	 */
	private String body = "";
	private String coinBalance = "";
	private String webApiPaymentId = "";
	private int coinStatus = 0;
	private boolean purchased = false;
	private String purchasedItemCode = "";
	private String purchasedOrderDate = "";
	private String paymentHistoryXml = "";

	public PurchaseFlow(Context context, Activity activity, View view, PurchaseConfig config) {
		this.context = context;
		this.activity = activity;
		this.view = view;
		this.handler = new StartActivityHandler(this);
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public static String getItemCode() {
		return itemCode;
	}

	/** The item the user picked on a purchase screen (the item list). */
	static void setItemCode(String code) {
		itemCode = code;
	}

	public static String getPaymentId() {
		return PurchaseNative.getPaymentId();
	}

	public static void setOrientation(String value) {
		orientation = value;
	}

	// ---------------------------------------------------------------- screens

	public int startPurchase(String bcc, String code) {
		return startScreen(bcc, START_ITEM_LIST, code, null, null);
	}

	public int startSetItemList(String bcc, String packageCode, String itemListJson) {
		if (empty(itemListJson)) {
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		return startScreen(bcc, START_SET_ITEM_LIST, packageCode, null, itemListJson);
	}

	public int startSetItemCode(String bcc, String code, String itemName) {
		if (empty(code)) {
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		return startScreen(bcc, START_SET_ITEM_CODE, code, itemName, null);
	}

	public int startItemPurchase(String bcc, String code) {
		if (empty(code)) {
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		// The name is whatever ItemInfoActivity last recorded for the code, or "" if it never
		// showed that item.
		return startScreen(bcc, START_ITEM_PURCHASE, code, ItemInfoActivity.getItemName(code), null);
	}

	public int startCoinCharge(String bcc, String purchaseId, int number) {
		if (empty(purchaseId)) {
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		return startScreen(bcc, START_COIN_CHARGE, purchaseId, null, String.valueOf(number));
	}

	public int startCoinSelect(String bcc, String purchaseId) {
		if (empty(purchaseId)) {
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		return startScreen(bcc, START_COIN_CHARGE, purchaseId, null, null);
	}

	/** Opens the terms of service; returns at once. */
	public void showTerms() {
		// No access token and no wait: the caller goes on while the terms show.
		PurchaseActivityBase.setServiceId(ServiceInfo.getInstance().getServiceId());
		startIntent = new Intent(context, TermsActivity.class);
		handler.sendEmptyMessage(START_TERMS);
	}

	/** The in-app billing of one coin for the social purchase screen (its activity gets the result). */
	public void start(String code, int coinId, String settlementType, String appId) {
		// Neither waits nor resets the error state; the payment id comes from the hosting
		// activity's own launch intent.
		itemCode = code != null ? code : "";
		startIntent = new Intent(context, SocialInAppBillingActivity.class)
				.putExtra("itemCode", itemCode).putExtra("coinId", coinId)
				.putExtra("paymentId", activity.getIntent().getStringExtra("paymentId"))
				.putExtra("settlementType", settlementType).putExtra("appId", appId);
		handler.sendEmptyMessage(START_SOCIAL_BILLING);
	}

	/**
	 * The UI thread must stay free meanwhile, since it handles the start message and the result.
	 * Example: startSetItemCode("t", "A1", "Sword") opens ItemInfoActivity with itemCode A1 and
	 * itemName Sword, and returns 0 when it finishes with RESULT_OK.
	 */
	private int startScreen(String bcc, int what, String code, String itemName, String extra) {
		if (empty(bcc)) {
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		// Clearing the result state and error codes first keeps an earlier screen's outcome out of
		// this one.
		itemCode = code != null ? code : "";
		resultOk = false;
		error = GGEE_ERROR_SYSTEM;
		ErrorCodes.init();
		PurchaseNative.resetSession();

		Intent i = new Intent();
		i.putExtra("accessToken", bcc);
		i.putExtra("serviceId", ServiceInfo.getInstance().getServiceId());
		i.putExtra("appId", AppConfig.getInstance().getAppId());
		i.putExtra("iconDir", AppConfig.getInstance().getBasePath() + AppConfig.getInstance().getAppDirectory() + "/");
		i.putExtra("isOrientationPortrait", "portrait".equals(orientation));
		switch (what) {
		// The list JSON is added, then the launch continues as for START_ITEM_LIST.
		case START_SET_ITEM_LIST:
			i.putExtra("itemListJson", extra);
			// fall through
		case START_ITEM_LIST:
			i.setClass(context, ItemListActivity.class);
			break;
		case START_SET_ITEM_CODE:
			i.setClass(context, ItemInfoActivity.class);
			i.putExtra("itemCode", itemCode);
			break;
		// START_COIN_CHARGE and START_ITEM_PURCHASE both open ChargeCoinActivity; only
		// START_COIN_CHARGE marks it charge-only.
		default:
			i.setClass(context, ChargeCoinActivity.class);
			i.putExtra("itemCode", itemCode);
			i.putExtra("isChaegeCoinOnly", what == START_COIN_CHARGE);
			if (extra != null) {
				i.putExtra("itemCoinQuantity", extra);
			}
			break;
		}
		if (itemName != null) {
			i.putExtra("itemName", itemName);
		}
		startIntent = i;

		// The waiter exists before the message is sent, so even a quick result finds it.
		resultWaiter = new Waiter();
		handler.sendEmptyMessage(what);
		resultWaiter.waitResult();
		resultWaiter = null;

		// A null view counts as not shown, so this second wait always happens then.
		if (view == null || !view.isShown()) {
			// wait until the game screen is back
			viewWaiter = new Waiter();
			new Timer(true).schedule(new SignalTimerTask(this), 500);
			viewWaiter.waitResult();
			viewWaiter = null;
		}
		return error;
	}

	/** On the UI thread: starts the screen prepared for message what. */
	static void handleStartMessage(PurchaseFlow flow, int what) {
		// A launch failure releases the caller with signal(false), and error keeps the
		// GGEE_ERROR_SYSTEM set by startScreen.
		try {
			// The terms always use request code 0; every other screen uses the code from
			// setRequestCode.
			flow.activity.startActivityForResult(flow.startIntent, what == START_TERMS ? 0 : flow.requestCode);
		} catch (Exception e) {
			LogUtil.error("PurchaseFlow start error " + e);
			if (flow.resultWaiter != null) {
				flow.resultWaiter.signal(false);
			}
		}
	}

	/** The screen's result: maps the result and the screens' error code to a GGEE code. */
	public void onActivityResult(int resultCode, Intent data) {
		// Example: RESULT_CANCELED with no recorded error gives -9; a code whose upper 16 bits
		// equal ErrorCodes.NETWORK gives -6.
		resultOk = resultCode == Activity.RESULT_OK;
		int code = ErrorCodes.getCurrent();
		LogUtil.debug(String.format("PurchaseFlow result %d error 0x%x", resultCode, code));
		if (resultOk) {
			// An OK result while the item code is empty is still reported as cancel.
			error = itemCode.length() == 0 ? GGEE_ERROR_CANCEL : GGEE_SUCCESS;
		} else if (code == 0) {
			error = GGEE_ERROR_CANCEL;
		} else if ((code & 0xffff0000) == ErrorCodes.MEMBERSHIP) {
			error = GGEE_ERROR_NO_MEMBERSHIP;
		} else if ((code & 0xffff0000) == ErrorCodes.NETWORK) {
			error = GGEE_ERROR_NETWORK;
		} else if (code == 0x7fe00006) {
			error = GGEE_ERROR_CANCEL;
		} else {
			error = GGEE_ERROR_UNKNOWN;
		}
		// Signals only while startScreen waits; results of showTerms or start arrive with no
		// waiter.
		if (resultWaiter != null) {
			resultWaiter.signal(true);
		}
	}

	// ---------------------------------------------------------------- web API calls

	public int getItemList(String bcc) {
		// These calls run on the caller's thread and replace body and coinStatus through json.
		return json(ItemCoinApi.runItemGetList2(context, bcc));
	}

	public int getItemInfo(String bcc, String code) {
		return json(ItemCoinApi.runItemGetInfo2(context, bcc, code));
	}

	public int getPurchaseOption(String bcc) {
		return json(ItemCoinApi.getPurchaseOptions(context, bcc));
	}

	public int getCoinList(String bcc, String purchaseId, String code) {
		return json(ItemCoinApi.getCoinList(context, bcc, code, purchaseId));
	}

	public int getUserCoinBalance(String bcc) {
		JsonApiResult result = ItemCoinApi.getCoinBalance(context, bcc);
		int ret = json(result);
		if (ret == GGEE_SUCCESS) {
			coinBalance = ((UserCoinBalanceResult) result.getJsonResult()).getCoinBalance();
		}
		return ret;
	}

	public int requestPaymentId(String bcc, String code) {
		JsonApiResult result = ItemCoinApi.getPaymentId(context, bcc, code);
		int ret = json(result);
		if (ret == GGEE_SUCCESS) {
			webApiPaymentId = ((ItemPaymentIdResult) result.getJsonResult()).getPaymentId();
		}
		return ret;
	}

	/** purchase.itemPurchaseComplete of item param with the payment id the game got (sfUrl). */
	public int completeItemPurchase(String param, String token, String sfUrl) {
		// The third argument is sent as the payment id, and token is used in place of bcc.
		return json(ItemCoinApi.purchaseItem(context, token, param, sfUrl));
	}

	public int isPurchased(String bcc, String code) {
		// XML answers leave body and coinStatus untouched; a failed call keeps the earlier parsed
		// values.
		XmlApiResult result = ItemCoinApi.runItemIsPurchased2(context, bcc, code);
		int ret = code(result);
		if (ret == GGEE_SUCCESS) {
			String xml = result.getBody();
			// Only the exact text "true" counts as purchased; a missing element gives "" and so
			// false.
			purchased = "true".equals(element(xml, "purchased"));
			purchasedItemCode = element(xml, "itemCode");
			purchasedOrderDate = element(xml, "orderDate");
		}
		return ret;
	}

	/** item.getItemPaymentHistory of the item since orderDate (sent as the user), orderNo > 0 forcing an answer. */
	public int getPurchaseHistory(String bcc, String code, String orderDate, int orderNo) {
		// orderNo itself is not sent, only whether it is above zero.
		XmlApiResult result = ItemCoinApi.runItemGetItemPaymentHistory2(context, bcc, code, orderDate, orderNo > 0);
		int ret = code(result);
		paymentHistoryXml = ret == GGEE_SUCCESS ? result.getBody() : "";
		return ret;
	}

	public int setBackgroundImage(byte[] data, long offset, int length) {
		// The range is checked before decoding; offset + length is computed as a long, so a large
		// offset can't wrap around.
		if (data == null || offset < 0 || length <= 0 || offset + length > data.length) {
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		return background(BitmapFactory.decodeByteArray(data, (int) offset, length));
	}

	/** The image at offset in the file (size bytes); xPoints and length are not used here. */
	public int setBackgroundImageFile(String filePath, long offset, long size, String xPoints, int length) {
		try {
			RandomAccessFile file = new RandomAccessFile(filePath, "r");
			try {
				byte[] data = new byte[(int) size];
				file.seek(offset);
				file.readFully(data);
				return background(BitmapFactory.decodeByteArray(data, 0, data.length));
			} finally {
				file.close();
			}
		} catch (Exception e) {
			LogUtil.error("setBackgroundImageFile " + e);
			return -4;
		}
	}

	/**
	 * A bitmap that failed to decode gives GGEE_ERROR_BAD_ARGUMENT; otherwise it replaces the
	 * shared background in PurchaseNative.
	 */
	private int background(android.graphics.Bitmap bitmap) {
		if (bitmap == null) {
			return GGEE_ERROR_BAD_ARGUMENT;
		}
		PurchaseNative.background = new BitmapDrawable(context.getResources(), bitmap);
		return GGEE_SUCCESS;
	}

	/**
	 * Keeps the raw body, or "" when there is none. coinStatus gets the server's error code for a
	 * JSON error answer, -1 if that can't be read, and 0 for every other outcome.
	 */
	private int json(JsonApiResult result) {
		body = result.getBody() != null ? result.getBody() : "";
		coinStatus = 0;
		if (result.getResultCode() == ApiResultCode.JSON_RESULT_ERROR) {
			try {
				coinStatus = result.getJsonResult().getErrorCode();
			} catch (Exception e) {
				coinStatus = -1;
			}
		}
		return code(result);
	}

	/**
	 * HTTP client errors, JSON error answers and any other unlisted code become
	 * GGEE_ERROR_UNKNOWN.
	 */
	private static int code(ApiResult result) {
		switch (result.getResultCode()) {
		case RESULT_OK:
			return GGEE_SUCCESS;
		case NETWORK_NOT_CONNECTED:
		case HTTP_SERVER_ERROR:
		case HTTP_OTHER_RESPONSE_CODE:
			return GGEE_ERROR_NETWORK;
		case ACCESS_TOKEN_ERROR:
			return GGEE_ERROR_NO_MEMBERSHIP;
		case PARAMETER_ERROR:
			return GGEE_ERROR_BAD_ARGUMENT;
		default:
			return GGEE_ERROR_UNKNOWN;
		}
	}

	/** The text of the first element of that name in the XML answer, or "". */
	private static String element(String xml, String name) {
		// A new parser is used per call; malformed XML or a null answer gives "" instead of
		// throwing.
		try {
			org.w3c.dom.NodeList nodes = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8"))).getElementsByTagName(name);
			return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
		} catch (Exception e) {
			return "";
		}
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	// ---------------------------------------------------------------- outputs

	public String getWebApiOutputBody() {
		return body;
	}

	public int getWebApiOutputCoinStatus() {
		return coinStatus;
	}

	public String getWebApiOutputCoinBalance() {
		return coinBalance;
	}

	public String getWebApiOutputPaymentId() {
		return webApiPaymentId;
	}

	public boolean getPurchased() {
		return purchased;
	}

	public String getPurchasedItemCode() {
		return purchasedItemCode;
	}

	public String getPurchasedOrderDate() {
		return purchasedOrderDate;
	}

	public String getItemPaymentHistoryXml() {
		return paymentHistoryXml;
	}
}

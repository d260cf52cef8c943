/*
 * Sits between the purchase screen and the market. Requests wait in pending until the market
 * service is bound, then go out in order. Broadcasts arriving through onStartCommand become
 * purchase-information requests, or a signature check followed by server completion on a new
 * thread. The static billing flag marks a purchase this app asked for. requestPurchase sets it,
 * and every failure path and the confirmation of the current purchase clear it, so anything
 * arriving later is reported as not current. Replies go to every registered Messenger through
 * sendToClients.
 */
package com.norratro.purchase.google;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norratro.api.ApiResultCode;
import com.norratro.api.ItemCoinApi;
import com.norratro.api.JsonApiResult;
import com.norratro.api.UserCoinBalanceResult;
import com.norratro.utils.android.LogUtil;

/**
 * The app's billing service: the purchase screen binds it (Messenger: 4097 register, 8193 check
 * billing, 8194 request purchase, 33282 unregister), it binds the market's billing service, sends
 * the requests, and handles the market's broadcasts that BillingReceiver passes on: a purchase's
 * signed information is verified (BillingSecurity) and completed on the server, then confirmed to
 * the market. Replies to the clients: 8193/8194 market answers, 8195 a failed purchase request,
 * 8256 failed purchase information, 16384 purchase done, 16385 server error, 16386 signature
 * refused, 16387 market service unavailable.
 */
public class InAppBillingService extends Service {

	final List<Messenger> clients = new ArrayList<Messenger>();
	static String paymentId;
	/**
	 * The flag is static so that BillingRequest and PurchaseResultTask can clear it.
	 * requestPurchase's block on InAppBillingService.class takes the same lock as the static
	 * synchronized methods.
	 */
	private static boolean billing = false;

	private final Messenger messenger = new Messenger(new BillingServiceHandler(this));
	/**
	 * Holds requests waiting for the binding. runPending empties it in order, and unavailable
	 * drops its contents.
	 */
	private final LinkedList<BillingRequest> pending = new LinkedList<BillingRequest>();
	private com.android.vending.a.a market;
	/**
	 * Stays true from bindService until onServiceConnected, so requests made during binding are
	 * only queued and do not start a second bind.
	 */
	private boolean binding = false;

	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			market = com.android.vending.a.a.asInterface(binder);
			binding = false;
			LogUtil.debug("market billing service connected:" + (market != null));
			runPending();
		}

		public void onServiceDisconnected(ComponentName name) {
			market = null;
		}
	};

	static ResultCode resultCode(int code) {
		ResultCode[] codes = ResultCode.values();
		// Codes outside the enum, for example 7 or -1, fall back to RESULT_ERROR instead of
		// throwing.
		return code >= 0 && code < codes.length ? codes[code] : ResultCode.RESULT_ERROR;
	}

	static synchronized void clearBillingState() {
		billing = false;
	}

	private static synchronized boolean isCurrentBilling() {
		return billing;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getAction() != null) {
			handleCommand(intent, startId);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopBillingService();
		super.onDestroy();
	}

	void stopBillingService() {
		// Unbinds only once a connection has come up. unbindService throws
		// IllegalArgumentException for a connection that is not bound; that exception is logged
		// and ignored.
		if (market != null) {
			market = null;
			try {
				unbindService(connection);
			} catch (IllegalArgumentException e) {
				LogUtil.debug("market billing service not bound");
			}
		}
		stopSelf();
	}

	static void sendToClients(InAppBillingService service, Message message) {
		// Loops over a copy of the list, so removing a dead client inside the loop does not
		// disturb the iteration. Each client gets its own copy of the message, made with
		// Message.obtain.
		for (Messenger client : new ArrayList<Messenger>(service.clients)) {
			try {
				client.send(Message.obtain(message));
			} catch (RemoteException e) {
				service.clients.remove(client);
			}
		}
	}

	static void checkBillingSupported(InAppBillingService service, int startId) {
		service.run(new BillingRequest(service, startId) {
			protected Message createResponseMessage(com.android.vending.a.a billingService) throws RemoteException {
				// The market's code comes back in the reply bundle and goes straight to the
				// clients as 8193, with the code's ordinal in arg1.
				Bundle response = billingService.a(makeRequestBundle("CHECK_BILLING_SUPPORTED"));
				return Message.obtain(null, 8193, getResultCode(response).ordinal(), 0);
			}
		});
	}

	static void requestPurchase(InAppBillingService service, int startId, String itemId, String payload) {
		// The flag is set before run, because run can fail and call clearBillingState. Setting it
		// afterwards would leave it true after that failure.
		synchronized (InAppBillingService.class) {
			billing = true;
		}
		service.run(new RequestPurchaseRequest(service, itemId, payload));
	}

	static boolean runRequest(InAppBillingService service, PurchaseResultTask task) {
		return service.run(task);
	}

	/** Sends the request now, or after the market service is bound; false if it cannot be bound. */
	private boolean run(BillingRequest request) {
		if (market != null) {
			send(request);
			return true;
		}
		// The request is queued even if the bind below fails; in that case unavailable empties the
		// queue again.
		pending.add(request);
		if (!binding) {
			binding = true;
			// The intent names the market package, because bindService needs an explicit intent on
			// newer Android versions.
			Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");
			if (!bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
				binding = false;
				unavailable();
				return false;
			}
		}
		return true;
	}

	private void runPending() {
		if (market == null) {
			unavailable();
			return;
		}
		while (!pending.isEmpty()) {
			send(pending.removeFirst());
		}
	}

	private void unavailable() {
		// Drops every queued request and ends the current purchase, so a single binding failure
		// fails all waiting requests.
		pending.clear();
		clearBillingState();
		sendToClients(this, Message.obtain(null, 16387));
	}

	private void send(BillingRequest request) {
		try {
			Message message = request.createResponseMessage(market);
			// A null message means the request has nothing to tell the clients yet.
			// PurchaseResultTask returns null for an order that is not current.
			if (message != null) {
				sendToClients(this, message);
			}
		} catch (RemoteException e) {
			LogUtil.error("billing request failed", e);
			// market is cleared so that the next run tries to bind again. The queue is dropped and
			// the clients get 16387.
			market = null;
			unavailable();
		}
	}

	private void handleCommand(Intent intent, int startId) {
		String action = intent.getAction();
		LogUtil.debug("handleCommand() action:" + action);
		if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			// Finds the request by the id its own reply carried. An id that was never registered,
			// or a missing id read as -1, finds nothing and is ignored.
			BillingRequest request = RequestDispatcher.removeRequest(intent.getLongExtra("request_id", -1));
			if (request != null) {
				request.responseCodeReceived(this, resultCode(intent.getIntExtra("response_code", ResultCode.RESULT_ERROR.ordinal())));
			}
		} else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
			run(new GetPurchaseInfoRequest(this, startId, new String[] { intent.getStringExtra("notification_id") }));
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			purchaseStateChanged(intent.getStringExtra("inapp_signed_data"), intent.getStringExtra("inapp_signature"));
		}
	}

	/** Verifies the market's signed purchase information and completes each order on the server. */
	private void purchaseStateChanged(final String signedData, final String signature) {
		// Checked on the calling thread before any server call. Missing data or a bad signature
		// clears billing and sends 16386, and no order is completed.
		if (signedData == null || signature == null || !BillingSecurity.verifySignature(signedData, signature)) {
			LogUtil.error("purchaseStateChanged() signature refused");
			clearBillingState();
			sendToClients(this, Message.obtain(null, 16386));
			return;
		}
		final BillingCallback callback = new BillingResponseHandler(this);
		// The server calls in complete return their result directly, so they run on a new thread,
		// one per broadcast. Orders are handled in turn and all report through the one callback.
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject data = new JSONObject(signedData);
					BillingSecurity.removeNonce(data.optLong("nonce"));
					JSONArray orders = data.optJSONArray("orders");
					for (int i = 0; orders != null && i < orders.length(); i++) {
						complete(orders.getJSONObject(i), signedData, signature, callback);
					}
				} catch (Exception e) {
					LogUtil.error("purchaseStateChanged() bad purchase data", e);
					callback.onError(ApiResultCode.OTHER_ERROR, isCurrentBilling());
				}
			}
		}).start();
	}

	/**
	 * The developer payload is "accessToken,itemCode,settlementType,paymentId,appId,social": a coin
	 * charge ("null" item) completes the coins, a charge for an item the item too, a social one nothing.
	 */
	private void complete(JSONObject order, String signedData, String signature, BillingCallback callback) {
		String notifyId = order.optString("notificationId");
		// A missing purchaseState reads as 1, which PurchaseState.valueOf maps to CANCELED, so
		// such an order goes to onNotRun.
		PurchaseState state = PurchaseState.valueOf(order.optInt("purchaseState", 1));
		// Splitting with limit -1 keeps empty trailing fields. For example, "t,null,1,p,a," gives
		// six parts whose social flag is empty, and parseBoolean treats that as false.
		String[] payload = order.optString("developerPayload").split(",", -1);
		if (state != PurchaseState.PURCHASED || payload.length < 6) {
			callback.onNotRun(notifyId);
			return;
		}
		// Read once, so every callback for this order reports the same value even if the flag
		// changes during the server calls.
		boolean current = isCurrentBilling();
		String token = payload[0];
		if (Boolean.parseBoolean(payload[5])) {
			// a social purchase has no access token: its page completes it (coinPurchaseComplete.html)
			callback.onOk(notifyId, order.optString("productId"), "", current, state);
			return;
		}
		// A literal "null" item code selects the coin completion, which is also passed the
		// signature. Any other code selects the item completion, which takes payload[4] as well.
		// Both pass payload[3] and a count of 1.
		JsonApiResult result = "null".equals(payload[1])
				? ItemCoinApi.runPurchaseCoinPurchaseComplete2(this, token, 1, "", payload[3], signedData, signature, true)
				: ItemCoinApi.runPurchaseItemCoinPurchaseComplete2(this, token, payload[1], 1, "", payload[3], payload[4], signedData, true);
		// The balance is fetched only after a successful completion. The switch then classifies
		// whichever result came last, so a failed completion is reported as that failure.
		if (result.getResultCode() == ApiResultCode.RESULT_OK) {
			result = ItemCoinApi.runUserGetCoinBalance2(this, token);
		}
		switch (result.getResultCode()) {
		case RESULT_OK:
			callback.onOk(notifyId, order.optString("productId"),
					((UserCoinBalanceResult) result.getJsonResult()).getCoinBalance(), current, state);
			break;
		case HTTP_CLIENT_ERROR:
		case HTTP_SERVER_ERROR:
		case HTTP_OTHER_RESPONSE_CODE:
			callback.onHttpError(result.getResultCode(), result.getHttpResponseCode(), current);
			break;
		case JSON_RESULT_ERROR:
		case JSON_ERROR_OTHERS:
			callback.onJsonError(result.getResultCode(), result.getBody(), current);
			break;
		default:
			callback.onError(result.getResultCode(), current);
			break;
		}
	}
}

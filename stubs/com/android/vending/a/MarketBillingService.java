package com.android.vending.a;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the market's billing service (the store app the device would hold). It answers
 * unpaid: a purchase request gets RESULT_ITEM_UNAVAILABLE unless a test's own call allowPurchase
 * allows the item. An allowed purchase is notified (RESPONSE_CODE, IN_APP_NOTIFY) and its purchase
 * information is broadcast signed with the store's own key pair, made here.
 */
public class MarketBillingService extends Binder implements a {

	private final Context context;
	private final HashSet<String> allowed = new HashSet<String>();
	private final Map<String, Bundle> notifications = new HashMap<String, Bundle>();
	private final List<Bundle> requests = new ArrayList<Bundle>();
	private final AtomicLong ids = new AtomicLong(1);
	private final KeyPair keys;

	public MarketBillingService(Context context) throws Exception {
		this.context = context;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		// The market signs with the developer account's key; a key made here means the app's own
		// public key cannot verify these signatures.
		keys = generator.generateKeyPair();
	}

	/** The test's call: the user buys this item. */
	public synchronized void allowPurchase(String itemId) {
		allowed.add(itemId);
	}

	/** The requests the app sent, in order. */
	public synchronized List<Bundle> getRequests() {
		return new ArrayList<Bundle>(requests);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	private void broadcast(String packageName, String action, Bundle extras) {
		context.sendBroadcast(new Intent(action).setPackage(packageName).putExtras(extras));
	}

	@Override
	public synchronized Bundle a(Bundle request) {
		requests.add(request);
		Bundle response = new Bundle();
		long requestId = ids.getAndIncrement();
		String pkg = request.getString("PACKAGE_NAME");
		String method = request.getString("BILLING_REQUEST");
		response.putInt("RESPONSE_CODE", 0);
		response.putLong("REQUEST_ID", requestId);
		if ("REQUEST_PURCHASE".equals(method)) {
			String item = request.getString("ITEM_ID");
			if (!allowed.remove(item)) {
				response.putInt("RESPONSE_CODE", 4);
				return response;
			}
			response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context, 0,
					new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)), PendingIntent.FLAG_IMMUTABLE));
			String notifyId = "N" + requestId;
			Bundle order = new Bundle();
			order.putString("productId", item);
			order.putString("developerPayload", request.getString("DEVELOPER_PAYLOAD"));
			order.putString("packageName", pkg);
			notifications.put(notifyId, order);
			Bundle code = new Bundle();
			code.putLong("request_id", requestId);
			code.putInt("response_code", 0);
			// Notified at once, whereas the market notifies only after the user completes checkout
			// through PURCHASE_INTENT.
			broadcast(pkg, "com.android.vending.billing.RESPONSE_CODE", code);
			Bundle notify = new Bundle();
			notify.putString("notification_id", notifyId);
			broadcast(pkg, "com.android.vending.billing.IN_APP_NOTIFY", notify);
		} else if ("GET_PURCHASE_INFORMATION".equals(method)) {
			try {
				JSONArray orders = new JSONArray();
				for (String id : request.getStringArray("NOTIFY_IDS")) {
					Bundle o = notifications.get(id);
					if (o != null) {
						orders.put(new JSONObject().put("notificationId", id).put("orderId", "O" + id)
								.put("packageName", pkg).put("productId", o.getString("productId"))
								.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
								.put("developerPayload", o.getString("developerPayload")));
					}
				}
				String data = new JSONObject().put("nonce", request.getLong("NONCE")).put("orders", orders).toString();
				Signature signer = Signature.getInstance("SHA1withRSA");
				signer.initSign(keys.getPrivate());
				signer.update(data.getBytes());
				Bundle changed = new Bundle();
				changed.putString("inapp_signed_data", data);
				changed.putString("inapp_signature", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
				broadcast(pkg, "com.android.vending.billing.PURCHASE_STATE_CHANGED", changed);
			} catch (Exception e) {
				response.putInt("RESPONSE_CODE", 6);
			}
		} else if ("CONFIRM_NOTIFICATIONS".equals(method)) {
			for (String id : request.getStringArray("NOTIFY_IDS")) {
				notifications.remove(id);
			}
		}
		return response;
	}
}

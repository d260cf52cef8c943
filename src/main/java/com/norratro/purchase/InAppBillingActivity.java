/*
 * Runs one coin purchase against the bound billing service, exchanging Messenger messages.
 * onCreate checks the launch and the extras, then binds. Once connected, it sends message 4097 and
 * calls runPurchase, whose default path, startPurchase, sends 8194 with the coin and the payload.
 * Every reply arrives on the replies handler, and onServiceMessage maps it to an activity result.
 * The done flag makes the first outcome final, and onDestroy sends 33282 before unbinding.
 */
package com.norratro.purchase;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.norratro.api.ApiResultCode;
import com.norratro.purchase.google.InAppBillingService;
import com.norratro.purchase.google.ResultCode;
import com.norratro.utils.android.LogUtil;

/**
 * The coin purchase screen through the market's billing service, which the coin charge screen
 * starts for payment type "8". It binds InAppBillingService, asks it to buy the coin (item id: the
 * coin id, developer payload: buildPaymentParams), opens the market's purchase screen, and returns
 * RESULT_OK with the coin balance, RESULT_CANCELED when the user cancels, 2 for bad extras, or an
 * InAppBillingResultCode (101-115), which it records as the error code (fromBillingResult).
 * Subclasses override extractData, buildPaymentParams and runPurchase.
 */
public class InAppBillingActivity extends PurchaseActivityBase {

	/**
	 * -1 marks a missing coinId extra; extractData rejects it.
	 */
	private int coinId = -1;
	private String itemCode;
	private String settlementType;
	/**
	 * Set from the "isChaegeCoinOnly" extra; when true, the payload's item field is not the item
	 * code.
	 */
	private boolean chargeCoinOnly;
	/**
	 * Null before the connection and after a disconnect; send dereferences it, so messages are
	 * sent only while connected.
	 */
	private Messenger service;
	private boolean bound;
	/**
	 * Set by the first finish; after that, later replies and disconnects change nothing.
	 */
	private boolean done;

	/**
	 * The no-argument Handler uses the looper of the thread that creates the activity, so replies
	 * reach onServiceMessage on that thread, one at a time.
	 */
	private final Messenger replies = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onServiceMessage(msg);
		}
	});

	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if (binder == null) {
				finishWithResult(114);
				return;
			}
			service = new Messenger(binder);
			// Sent ahead of runPurchase over the same Messenger, so the service receives it first.
			send(Message.obtain(null, 4097));
			runPurchase();
		}

		public void onServiceDisconnected(ComponentName name) {
			// Cleared so onDestroy skips sending; the finish does nothing if a result was already
			// given.
			service = null;
			finishWithResult(114);
		}
	};

	@Override
	public String getPageName() {
		return "purchase/inappbilling";
	}

	protected void setCoinId(int coinId) {
		this.coinId = coinId;
	}

	/**
	 * Returns false when coinId is -1 or the token is null or empty. The token is stored only on
	 * success, and a null settlementType or itemCode is accepted.
	 */
	protected boolean extractData(Intent intent) {
		setCoinId(intent.getIntExtra("coinId", -1));
		String token = intent.getStringExtra("accessToken");
		settlementType = intent.getStringExtra("settlementType");
		itemCode = intent.getStringExtra("itemCode");
		chargeCoinOnly = intent.getBooleanExtra("isChaegeCoinOnly", false);
		if (coinId == -1 || token == null || token.length() == 0) {
			return false;
		}
		setAccessToken(token);
		return true;
	}

	/** "accessToken,itemCode,settlementType,paymentId,appId,false" */
	protected String buildPaymentParams() {
		return getAccessToken() + "," + (chargeCoinOnly ? null : itemCode) + "," + settlementType + ","
				+ getPaymentId() + "," + getAppId() + "," + false;
	}

	/**
	 * Called only from onServiceConnected, after message 4097 has been sent.
	 */
	protected void runPurchase() {
		startPurchase();
	}

	/** Asks the billing service to buy the coin. */
	protected void startPurchase() {
		resetSession();
		Message msg = Message.obtain(null, 8194);
		Bundle data = new Bundle();
		// The coin id is sent as decimal text, so 12 becomes "12".
		data.putString("itemId", String.valueOf(coinId));
		data.putString("developerPayload", buildPaymentParams());
		data.putString("paymentId", getPaymentId());
		msg.setData(data);
		send(msg);
	}

	private void send(Message msg) {
		// replyTo routes the service's answers back to onServiceMessage; a RemoteException ends
		// the screen with 114.
		msg.replyTo = replies;
		try {
			service.send(msg);
		} catch (RemoteException e) {
			finishWithResult(114);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launch check comes first, so an invalid launch gives 111 even when the extras are
		// also bad.
		if (!isValidLaunch(savedInstanceState)) {
			finishWithResult(111);
		} else if (!extractData(getIntent())) {
			LogUtil.i("InAppBillingActivity extras missing");
			finishWithResult(2);
		} else {
			// When bindService returns false, no connection callback follows, so the screen ends
			// with 114 at once.
			bound = bindService(new Intent(this, InAppBillingService.class), connection, Context.BIND_AUTO_CREATE);
			if (!bound) {
				finishWithResult(114);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (bound) {
			if (service != null) {
				// Sent only while connected; bound is then cleared so the connection is unbound
				// only once.
				send(Message.obtain(null, 33282));
			}
			unbindService(connection);
			bound = false;
		}
		super.onDestroy();
	}

	@Override
	protected void finishWithResult(int result) {
		// Only the first call acts. Codes above 100 are recorded, so 114 becomes 0x7fa00072, while
		// RESULT_OK, RESULT_CANCELED and 2 leave the error code untouched.
		if (!done) {
			done = true;
			if (result > 100) {
				ErrorReporter.report(ErrorReporter.fromBillingResult(result));
			}
			finishSession();
			super.finishWithResult(result);
		}
	}

	private static int resultOf(int marketCode) {
		ResultCode[] codes = ResultCode.values();
		// marketCode is a ResultCode ordinal; negative or too-large values, and codes without
		// their own case, give 104.
		switch (marketCode >= 0 && marketCode < codes.length ? codes[marketCode] : ResultCode.RESULT_ERROR) {
		case RESULT_OK:
			return RESULT_OK;
		case RESULT_USER_CANCELED:
			return RESULT_CANCELED;
		case RESULT_SERVICE_UNAVAILABLE:
			return 101;
		case RESULT_BILLING_UNAVAILABLE:
			return 102;
		case RESULT_ITEM_UNAVAILABLE:
			return 103;
		case RESULT_DEVELOPER_ERROR:
			return 105;
		default:
			return 104;
		}
	}

	void onServiceMessage(Message msg) {
		LogUtil.i("InAppBillingActivity message:" + msg.what + " arg1:" + msg.arg1);
		switch (msg.what) {
		case 8194: {
			Bundle response = msg.getData();
			// A reply without RESPONSE_CODE counts as RESULT_ERROR and yields 104.
			int code = resultOf(response.getInt("RESPONSE_CODE", ResultCode.RESULT_ERROR.ordinal()));
			PendingIntent purchase = response.getParcelable("PURCHASE_INTENT");
			if (code != RESULT_OK) {
				finishWithResult(code);
			} else if (purchase != null) {
				try {
					// Opens the market's purchase screen with an empty fill-in intent and no
					// flags; any failure ends the screen with 111.
					startIntentSender(purchase.getIntentSender(), new Intent(), 0, 0, 0);
				} catch (Exception e) {
					LogUtil.error("purchase screen failed", e);
					finishWithResult(111);
				}
			}
			break;
		}
		// 8195 carries the market code in arg1 and 8256 carries it in its bundle; both codes pass
		// through resultOf.
		case 8195:
			finishWithResult(resultOf(msg.arg1));
			break;
		case 8256:
			finishWithResult(resultOf(msg.getData().getInt("RESPONSE_CODE", ResultCode.RESULT_ERROR.ordinal())));
			break;
		case 16384: {
			// Success goes through finishWithIntent and not through this class's finishWithResult,
			// so done is checked here and no error code is recorded.
			Intent data = new Intent();
			data.putExtra("coinBalance", msg.getData().getString("coinBalance"));
			setPaymentId(getPaymentId());
			if (!done) {
				done = true;
				finishWithIntent(RESULT_OK, data);
			}
			break;
		}
		case 16385: {
			// arg1 is an ApiResultCode ordinal: NETWORK_NOT_CONNECTED gives 106, the two JSON
			// errors give 109, and anything else gives 108.
			ApiResultCode api = ApiResultCode.values()[msg.arg1];
			finishWithResult(api == ApiResultCode.NETWORK_NOT_CONNECTED ? 106
					: api == ApiResultCode.JSON_RESULT_ERROR || api == ApiResultCode.JSON_ERROR_OTHERS ? 109 : 108);
			break;
		}
		// 16386 and 16387 map to the fixed results 107 and 101.
		case 16386:
			finishWithResult(107);
			break;
		case 16387:
			finishWithResult(101);
			break;
		// Unknown messages are ignored, and the screen stays open.
		default:
			break;
		}
	}
}

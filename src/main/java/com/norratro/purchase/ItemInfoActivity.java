/*
 * Shows one item and lets the user buy it with coins. onCreate checks the launch and takes the
 * session extras when the runtime started it directly. A worker thread then fetches the item info
 * and, only if that succeeds, the coin balance, and posts the last answer to the UI thread.
 * onLoaded there either shows an error dialog or fills the layout and wires the buttons. A buy
 * with a balance below the price starts ChargeCoinActivity for a result; otherwise purchase runs
 * off the UI thread and posts its outcome back. item and coinBalance are written by worker threads
 * and read on the UI thread after the handler post.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.ResourceIds;
import com.norratro.api.ApiResult;
import com.norratro.api.ApiResultCode;
import com.norratro.api.ItemCoinApi;
import com.norratro.api.ItemInfo;
import com.norratro.api.ItemInfoResult;
import com.norratro.api.ItemPaymentIdResult;
import com.norratro.api.UserCoinBalanceResult;
import com.norratro.utils.android.LogUtil;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * The item's screen: name, price, description, image and the user's coins (item.getInfo,
 * user.getCoinBalance). Buying with enough coins completes the purchase through the API; with too
 * few it goes on to the coin charge. Started by the item list (itemCode, appId) or directly by the
 * runtime with the session extras too (accessToken, serviceId, iconDir, isOrientationPortrait).
 */
public class ItemInfoActivity extends PurchaseActivityBase implements View.OnClickListener {

	/**
	 * Maps item code to name and is shared by every instance; PurchaseFlow reads it through
	 * getItemName. Every access locks the map, because the loader thread writes it.
	 */
	private static final Map<String, String> itemNames = new HashMap<String, String>();

	/**
	 * Built while the activity is constructed, so it is bound to the UI thread and runs posts from
	 * worker threads there.
	 */
	final Handler handler = new Handler();
	/**
	 * Set by loadBalance on the loader thread; onLoaded, onClick and purchase all read it, which
	 * holds only after a successful info answer.
	 */
	ItemInfo item;
	/**
	 * Whole coins from the last successful balance answer; stays 0 until one arrives and is
	 * compared with the item price on buy.
	 */
	private int coinBalance;
	private Button buyButton;
	private Button cancelButton;

	/** The name of an item this screen has shown, else "". */
	static String getItemName(String itemCode) {
		synchronized (itemNames) {
			String name = itemNames.get(itemCode);
			return name != null ? name : "";
		}
	}

	@Override
	public String getPageName() {
		return "purchase/iteminfo";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A plain startActivity leaves no calling activity, so such a launch is closed at once, as
		// is one the base class rejects.
		if (!isValidLaunch(savedInstanceState) || getCallingActivity() == null) {
			finish();
			return;
		}
		// The loading layout stays until onLoaded swaps in the item layout.
		setContentView(LayoutIds.itemListLoading);
		Intent intent = getIntent();
		// Only a direct launch by the runtime carries the session; otherwise the values already
		// held by PurchaseActivityBase are used.
		if (intent.hasExtra("accessToken")) {
			setAccessToken(intent.getStringExtra("accessToken"));
			// serviceId becomes -1 and orientation becomes portrait when the extras are missing.
			setServiceId(intent.getIntExtra("serviceId", -1));
			setIconDir(intent.getStringExtra("iconDir"));
			setOrientationPortrait(intent.getBooleanExtra("isOrientationPortrait", true));
		}
		final String itemCode = intent.getStringExtra("itemCode");
		String appId = intent.getStringExtra("appId");
		// A missing item code, app id or access token ends with result 2 and the ARGUMENT_ERROR
		// code, which PurchaseFlow.onActivityResult reads back through ErrorCodes.getCurrent.
		if (itemCode == null || itemCode.length() == 0 || appId == null || appId.length() == 0
				|| getAccessToken() == null || getAccessToken().length() == 0) {
			LogUtil.w("ItemInfoActivity: some extracted data is empty.");
			ErrorCodes.setCurrent(ErrorCodes.getCode(PurchaseError.ARGUMENT_ERROR));
			finishWithResult(2);
			return;
		}
		setAppId(appId);
		// The balance is fetched only after the info call succeeded, so the first failing answer
		// is the one reported.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApiResult result = ItemCoinApi.runItemGetInfo2(getApplicationContext(), getAccessToken(), itemCode);
				if (result.getCode() == ApiResultCode.RESULT_OK) {
					result = loadBalance(result);
				}
				final ApiResult last = result;
				// Views may only be touched on the UI thread, hence the post.
				handler.post(new Runnable() {
					@Override
					public void run() {
						onLoaded(last);
					}
				});
			}
		}).start();
	}

	/** Reads the item from its info answer, then the coin balance; returns the last answer. */
	private ApiResult loadBalance(ApiResult info) {
		// The cast expects a RESULT_OK info answer to carry ItemInfoResult data. Recording the
		// name lets a later startItemPurchase pass it on as itemName.
		item = ((ItemInfoResult) info.getData()).getItemInfo();
		synchronized (itemNames) {
			itemNames.put(item.getItemCode(), item.getName());
		}
		return readBalance();
	}

	private ApiResult readBalance() {
		ApiResult result = ItemCoinApi.getCoinBalance(getApplicationContext(), getAccessToken());
		if (result.getCode() == ApiResultCode.RESULT_OK) {
			coinBalance = Integer.parseInt(((UserCoinBalanceResult) result.getData()).getCoinBalance());
		}
		return result;
	}

	final void onLoaded(ApiResult result) {
		// Skipped if the activity finished while loading, so no views are set on a closed screen.
		if (isActivityFinished()) {
			return;
		}
		if (result.getCode() != ApiResultCode.RESULT_OK) {
			// With 1205 as jsonDialog, HTTP failures show dialog 1000 instead.
			showApiError(result, 1205);
			return;
		}
		setContentView(isPortrait() ? LayoutIds.itemInfoPortrait : LayoutIds.itemInfoLandscape);
		((TextView) findViewById(ResourceIds.itemName)).setText(item.getName());
		((TextView) findViewById(ResourceIds.itemPrice)).setText(String.valueOf(item.getPrice()));
		((TextView) findViewById(ResourceIds.itemDescription)).setText(item.getDescription());
		((TextView) findViewById(ResourceIds.coinBalance)).setText(String.valueOf(coinBalance));
		// An empty path means no image file was found for the code; the image view then keeps its
		// layout default.
		String image = resolveImagePath(item.getItemCode());
		if (image.length() != 0) {
			((ImageView) findViewById(ResourceIds.itemImage)).setImageBitmap(BitmapFactory.decodeFile(image));
		}
		// Listeners are attached only here, so the buttons do nothing until the item and balance
		// have loaded.
		buyButton = (Button) findViewById(ResourceIds.buyButton);
		buyButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(ResourceIds.cancelButton);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * HTTP failures take the error from the status and show dialog 1000 when jsonDialog is 1205,
	 * else 1100. A JSON error answer takes the server's error code, or JSON_ERROR_OTHERS if it
	 * can't be read, and shows jsonDialog itself. Other codes go to showErrorDialog. Example: an
	 * HTTP server error during purchase (jsonDialog 1105) shows dialog 1100.
	 */
	private void showApiError(ApiResult result, int jsonDialog) {
		switch (result.getCode()) {
		case HTTP_CLIENT_ERROR:
		case HTTP_SERVER_ERROR:
		case HTTP_OTHER_RESPONSE_CODE:
			ErrorReporter.setError(ErrorReporter.fromHttpStatus(result.getStatusCode()));
			showDialog(jsonDialog == 1205 ? 1000 : 1100);
			break;
		case JSON_RESULT_ERROR:
			try {
				ErrorReporter.setError(ErrorReporter.fromApiError(result.getData().getErrorCode()));
			} catch (JSONException e) {
				ErrorReporter.setError(ErrorReporter.fromResultCode(ApiResultCode.JSON_ERROR_OTHERS));
			}
			showDialog(jsonDialog);
			break;
		default:
			showErrorDialog(result.getCode());
		}
	}

	@Override
	public void onClick(View view) {
		// Both buttons are disabled first so a double tap can't start two charges or purchases;
		// every path that returns to this screen enables them again.
		buyButton.setEnabled(false);
		cancelButton.setEnabled(false);
		if (view == cancelButton) {
			finish();
		} else if (coinBalance < item.getPrice()) {
			Intent intent = new Intent(getApplicationContext(), ChargeCoinActivity.class);
			intent.putExtra("itemCode", item.getItemCode());
			intent.putExtra("itemName", item.getName());
			intent.putExtra("appId", getAppId());
			// false here, where PurchaseFlow passes true for a START_COIN_CHARGE launch.
			intent.putExtra("isChaegeCoinOnly", false);
			intent.putExtra("itemCoinQuantity", String.valueOf(item.getPrice()));
			// The content stays hidden while the charge screen is up; the default branch of
			// onActivityResult shows it again.
			animateHide(findViewById(ResourceIds.contentView));
			startActivityForResult(intent, 0);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					purchase();
				}
			}).start();
		}
	}

	/** Buys the item with the user's coins: payment id, purchase, then the new balance. */
	final void purchase() {
		// Each step runs only if the one before returned RESULT_OK, so result ends as the first
		// failing answer or the new balance answer.
		ApiResult result = ItemCoinApi.getPaymentId(getApplicationContext(), getAccessToken(), item.getItemCode());
		String paymentId = "";
		if (result.getCode() == ApiResultCode.RESULT_OK) {
			paymentId = ((ItemPaymentIdResult) result.getData()).getPaymentId();
			// The payment id is handed to the base class before the purchase call is made.
			setPaymentIdAndNotify(paymentId);
			resetSession();
			result = ItemCoinApi.purchaseItem(getApplicationContext(), getAccessToken(), item.getItemCode(), paymentId);
			if (result.getCode() == ApiResultCode.RESULT_OK) {
				result = readBalance();
			}
		}
		final ApiResult last = result;
		// Stays "" when no payment id was obtained; it is used only on success.
		final String id = paymentId;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isActivityFinished()) {
					return;
				}
				// On success the new balance goes back to the caller as a string extra, along with
				// the payment id.
				if (last.getCode() == ApiResultCode.RESULT_OK) {
					Intent data = new Intent();
					data.putExtra("coinBalance", String.valueOf(coinBalance));
					finishWithPayment(data, id);
				} else {
					// Re-enabled so the user can try again after the dialog.
					buyButton.setEnabled(true);
					cancelButton.setEnabled(true);
					showApiError(last, 1105);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the charge screen's outcome through: RESULT_OK forwards its data, 1 finishes with
		// 1, 2 shows dialog 1205, and anything else, such as RESULT_CANCELED from a back press,
		// brings this screen back.
		switch (resultCode) {
		case RESULT_OK:
			finishWithIntent(RESULT_OK, data);
			break;
		case 1:
			finishWithResult(1);
			break;
		case 2:
			showDialog(1205);
			break;
		default:
			buyButton.setEnabled(true);
			cancelButton.setEnabled(true);
			animateShow(findViewById(ResourceIds.contentView));
			break;
		}
	}
}

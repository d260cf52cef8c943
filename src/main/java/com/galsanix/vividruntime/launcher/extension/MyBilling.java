/*
 * Runs a blocking purchase flow. start checks its arguments, arms a Waiter and posts message 0 to
 * resultHandler, then blocks. startWebView opens BillingActivity for a result, passing a URL
 * picked by billingType, the access token and the payment id. extActivityResult sends the matching
 * result to result, which stores status and payment id and releases the Waiter. start then may
 * wait for the view to show again, and maps the raw status to its return code. stop releases any
 * wait that is pending.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.BillingActivity;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.api.ServerConfig;
import com.norratro.api.UserApi;
import com.norratro.utils.android.DialogUtil;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.StringValue;
import com.norratro.utils.android.Waiter;
import com.norratro.utils.service.CookieUtil;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 課金モジュール
 */
public class MyBilling extends AbstractMyExtension {
	/**
	 * Set only by stop and never cleared, so every later start skips the wait for the view.
	 */
	private boolean stopped = false;
	/**
	 * Non-null only while start is blocked. It is the guard against a second call and the one
	 * object that result, startWebView's failure path and stop release.
	 */
	private Waiter mResultWaiter = null;
	Waiter mViewWaiter = null;
	/**
	 * Raw status from the billing screen, -1 until one arrives. start turns it into its return
	 * code.
	 */
	private int mStatus = -1;
	private String mPaymentId = "";
	private int billingType = 0;
	private String accessToken = "";

	private final String userIdKey = "userid";
	private final String appKey = "YOUR_APP_KEY";

	// サービス確定用Activity
	private static final int REQUEST_BILLING_ACTIVITY = 65538;

	private final Handler resultHandler = new BillingHandler(this);

	public MyBilling(ExtensionManager manager) {
		super(manager);
	}

	final void startWebView() {
		try {
			final Intent it = new Intent(getContext(), BillingActivity.class);
			String urlStr = "";
			LogUtil.info("startWebView start");
			// Type 0 opens the coin purchase page on the app server and syncs cookies first. Type
			// 1 opens the confirm page on the game server with no cookie sync. start rejects any
			// other type, so the default branch's empty URL does not reach the screen.
			switch (billingType) {
			case 0:
				urlStr = ServerConfig.getInstance().getAppServerUrl(2) + "app/1.0.0/view/coin/purchaseTop.html";
				CookieUtil.syncCookie(ServerConfig.getInstance().getAppServerUrl(2) + "app/1.0.0/view/", getCookieURL());
				break;
			case 1:
				urlStr = ServerConfig.getInstance().getGameServerUrl(2) + "game/1.0.0/view/item/purchaseConfirm.html";
				break;
			default:
				break;
			}
			it.putExtra("billing_url", urlStr);
			it.putExtra("access_token", accessToken);
			it.putExtra("payment_id", mPaymentId);

			getActivity().startActivityForResult(it, REQUEST_BILLING_ACTIVITY);
			LogUtil.info("startActivityForResult");
		} catch (Exception e) {
			LogUtil.info("startWebView e:" + e.toString());
			// Releasing with false makes start return -29 instead of blocking with no screen open.
			if (mResultWaiter != null) mResultWaiter.notifyResult(false);
		}
	}

	@Override
	public void extActivityResult(final int requestCode, final int resultCode, final Intent it) {
		// Other request codes are ignored.
		if (requestCode == REQUEST_BILLING_ACTIVITY) {
			result(resultCode, it);
		}
	}

	@Override
	public void focusChanged(boolean hasFocus) {
		// Gaining focus releases start's view wait before the 500 ms ViewWaitTask does.
		if (hasFocus) {
			if (mViewWaiter != null) {
				mViewWaiter.notifyResult(false);
			}
		}
	}

	public String getUserId() {
		String userNo;

		try {
			// The user number is cached under userid. Only an empty value triggers the HTTP fetch,
			// and a fetched value is stored so later calls skip it.
			userNo = StringValue.get(getContext(), userIdKey, appKey);
			if (userNo.length() == 0) {
				final String path = UserApi.getUserNoUrl();
				CookieUtil.syncCookie(UserApi.getBaseUrl(), getCookieURL());
				// HTTPリクエスト作成
				final MyHttp h = new MyHttp(0);
				h.setUserPtr(-1);
				h.setContext(getContext());
				h.init(path, 0, 2, 0);

				// Http接続
				h.connectRun();

				// Integer division checks the status class: 200 or 204 gives 2 and passes, while
				// 302 gives 3 and 404 gives 4 and both fail.
				if (h.getResponseCode() / 100 != 2) {
					LogUtil.error("getUserId HTTP request error");
					userNo = "";
				} else {
					final String jsonData = new String(h.getBody(), "UTF-8");
					LogUtil.info("jsondata:" + jsonData);
					final JSONObject json = new JSONObject(jsonData);
					String stat = json.getString("stat");
					userNo = json.getString("userNo");
					LogUtil.info("stat:" + stat);
					LogUtil.info("userNo:" + userNo);

					// Every failure returns an empty string. Only a non-ok stat or an exception
					// also shows the error dialog.
					if (!stat.equals("ok")) {
						LogUtil.info("stat error");
						DialogUtil.showMessage(resultHandler, getContext(), StringIds.USER_ID_ERROR, null);
						userNo = "";
					} else if (userNo.length() == 0) {
						LogUtil.info("userNo error");
						userNo = "";
					} else {
						StringValue.set(getContext(), userIdKey, userNo, appKey);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.error("getUserId e:" + e.toString());
			DialogUtil.showMessage(resultHandler, getContext(), StringIds.USER_ID_ERROR, null);
			userNo = "";
		}
		return userNo;
	}

	public void result(final int resultCode, final Intent it) {
		try {
			LogUtil.info("result resultCode:" + resultCode + " it:" + it);
			if (resultCode != Activity.RESULT_OK) {
				if (mResultWaiter != null) mResultWaiter.notifyResult(false);
				LogUtil.info("result: result not ok");
			} else {
				// A missing extra leaves -1, which start maps to -18.
				mStatus = it.getIntExtra("status", -1);
				mPaymentId = it.getStringExtra("paymentid");
				if (mResultWaiter != null) mResultWaiter.notifyResult(true);
			}
		} catch (Exception e) {
		}
	}

	public int start(final int type, final String inAccessToken, final String inPaymentId) {
		mStatus = -1;
		mPaymentId = "";
		LogUtil.info("type:" + type + " paymentId:" + inPaymentId);

		// donut以下は未対応
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
			LogUtil.error("donut is not support billing");
			return -27;
		}

		// 引数チェック
		if (type != 0 && type != 1) {
			LogUtil.error("type error");
			return -17;
		}

		// 二重呼出
		if (mResultWaiter != null) {
			return -8;
		}
		mResultWaiter = new Waiter();

		// ハンドラ経由で課金画面へ遷移
		billingType = type;
		accessToken = inAccessToken;
		mPaymentId = inPaymentId;
		// The screen is not opened here; opening it is left to the message passed to
		// resultHandler.
		resultHandler.sendMessage(resultHandler.obtainMessage(0, null));

		boolean ret = mResultWaiter.waitResult();
		// Cleared before the mapping so that a new start can begin.
		mResultWaiter = null;

		LogUtil.info("start mStatus:" + mStatus);
		LogUtil.info("start mPaymentId:" + mPaymentId);
		// 画面遷移終了?
		try {
			LogUtil.info("mView.isShown:" + getView().isShown());
			// If the view is not shown yet, the call waits until ViewWaitTask fires after 500 ms
			// or focus comes back. Timer(true) is a daemon thread, so it does not keep the process
			// alive.
			if (!stopped && getView().isShown() == false) {
				LogUtil.info("Activicy is displayed wait");

				new Timer(true).schedule(new ViewWaitTask(this), 500);

				LogUtil.info("mArgView argument");
				mViewWaiter = new Waiter();
				mViewWaiter.waitResult();
				LogUtil.info("mArgView wait end");
				mViewWaiter = null;
			}
		} catch (Exception e) {
		}

		// A false release (cancel, launch failure or stop) replaces any stored status with 2,
		// which maps to -29.
		if (ret == false) {
			mStatus = 2;
			LogUtil.info("ret == false");
		}

		// リターン値設定
		LogUtil.info("mStatus:" + mStatus);
		// For example, status 0 returns 0, status 1 returns -1, and a missing status (-1) falls to
		// default and returns -18.
		switch (mStatus) {
		case 0: break; // 成功正常終了
		case 1: mStatus = -1; break; // ユーザ操作による途中終了
		case 2: mStatus = -29; break; // ERROR
		case 99: mStatus = -18; break; // UNEXPECTED_ERROR
		default: mStatus = -18; break;
		}
		return mStatus;
	}

	@Override
	public void stop() {
		stopped = true;
		// Both waits are released, so a start that is blocked returns.
		if (mResultWaiter != null) mResultWaiter.notifyResult(false);
		if (mViewWaiter != null) mViewWaiter.notifyResult(false);
	}
}

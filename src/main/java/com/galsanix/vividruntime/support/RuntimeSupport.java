/*
 * checkRuntime posts purchaseInfo and rootdir to the runtime.check endpoint on a worker thread and
 * blocks its caller while that runs. The worker leaves the response body in the static answer. The
 * caller then parses it as JSON and returns true only when stat is ok. Otherwise it shows errMsg
 * with an OK button that runs retry, and returns false. Calling prepare first clears an answer
 * left by an earlier check.
 */
package com.galsanix.vividruntime.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.galsanix.vividruntime.launcher.extension.MyHttp;
import com.norratro.config.PlatformConfig;
import com.norratro.utils.android.LogUtil;

/**
 * What the runtime needs of the device it runs on, and its licence check: the server is asked with
 * the purchase info; only "stat":"ok" passes. On refusal the error is shown with a retry.
 */
public class RuntimeSupport {

	/** The lowest platform level the runtime runs on (the manifest's minSdkVersion). */
	public static final int MIN_SDK = 21;

	private static final RuntimeSupport instance = new RuntimeSupport();

	public static RuntimeSupport getInstance() {
		return instance;
	}

	/** Whether this device's platform meets the runtime's requirements. */
	public boolean meetsRequirements() {
		return Build.VERSION.SDK_INT >= MIN_SDK;
	}

	/**
	 * Static and volatile: written by the worker thread and read by the caller after the join.
	 */
	private static volatile String answer;

	public static void prepare() {
		answer = null;
	}

	public static boolean checkRuntime(Activity activity, final Object purchaseInfo, final String rootdir, String errMsg,
			DialogInterface.OnClickListener retry) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					MyHttp http = new MyHttp(0);
					http.setUserPtr(-1);
					http.init(PlatformConfig.getInstance().getBaseUrl() + "api/runtime.check", 0, 2, 0);
					http.SetPostKey("purchaseInfo");
					http.SetPostValue(String.valueOf(purchaseInfo));
					http.SetPostKey("rootdir");
					http.SetPostValue(String.valueOf(rootdir));
					http.connectRun();
					// The body is decoded as UTF-8. A failed request only logs, leaving answer as
					// it was.
					answer = new String(http.getBody(), "UTF-8");
				} catch (Exception e) {
					LogUtil.error("checkRuntime " + e);
				}
			}
		});
		t.start();
		try {
			// Waits at most 30000 ms; an interrupt ends the wait early, and the answer is checked
			// as it then stands.
			t.join(30000);
		} catch (InterruptedException e) {
		}
		try {
			// A null answer, invalid JSON or a missing stat key all throw into the empty catch,
			// and so count as a refusal.
			if ("ok".equals(new org.json.JSONObject(answer).getString("stat"))) {
				return true;
			}
		} catch (Exception e) {
		}
		// The dialog is shown and false is returned at once; what happens next is up to the retry
		// listener.
		new AlertDialog.Builder(activity).setMessage(errMsg).setPositiveButton(android.R.string.ok, retry).show();
		return false;
	}
}

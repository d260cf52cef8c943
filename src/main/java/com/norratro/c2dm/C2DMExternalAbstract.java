/*
 * Turns push notifications on or off and reports their state, using a status flag and a retry flag
 * that are stored as strings in SecurePreferences and read back through C2DMRegistrar. Every
 * method except checkIntent first returns early below API level 8 or when the app lacks the C2DM
 * receive permission. changeStatus acts only when the requested state differs from the stored one
 * or a retry is pending. It then sends a register or unregister service intent. retry replays the
 * stored state through changeStatus.
 */
package com.norratro.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norratro.utils.android.AndroidUtils;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.SecurePreferences;
import com.norratro.utils.noProguardInterface;

/**
 *
 * C2DMの外部インターフェース関連の処理をまとめた抽象クラス。
 *
 */
public abstract class C2DMExternalAbstract implements C2DMExternalInterface, noProguardInterface {

	/**
	 * プッシュ通知のON/OFFを行う
	 * @param context コンテキスト
	 * @param status プッシュ通知登録のONが1、OFFが0
	 * @return 常に0
	 */
	public int changeStatus(Context context, int status) {
		// Android2.2未満ではプッシュ通知をサポートしない。
		if (Build.VERSION_CODES.FROYO > Build.VERSION.SDK_INT) {
			return 0;
		}
		//レシーブがないアプリはプッシュ通知をサポートしない。
		String packageName = context.getPackageName();
		if(!AndroidUtils.hasPermission(context, packageName, "com.google.android.c2dm.permission.RECEIVE")) {
			return 0;
		}

		LogUtil.d("setStatus:" + status);
		try {
			int status_old = getStatus(context);
			String retry = C2DMRegistrar.getRetry(context);
			// Example: stored status "true" gives status_old 1, so a request of 1 with retry not
			// "true" returns at once, while a request of 0 unregisters.
			if (status_old != status ||
				retry.equals("true")) {
				if (status == 1) {
					C2DMRegistrar.register(context, C2DMRegistrar.getAccount(context));
				} else {
					Intent intent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
					intent.setPackage("com.google.android.gsf");
					// The unregister intent carries the same app-identifying PendingIntent that
					// register sends, so the registration service knows which app to drop.
					intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
					context.startService(intent);
				}
				// Both flags are written after the intent is sent, so the retry flag reads "true"
				// on the next call and retry will resend the stored state.
				SecurePreferences.put(context, "c2dm_status", status == 0 ? "false" : "true", "YOUR_PREFS_KEY");
				SecurePreferences.put(context, "c2dm_retry", "true", "YOUR_PREFS_KEY");				
			} else {
				return 0;
			}
		} catch (Exception e) {
			LogUtil.e("setStatus e:" + e.toString());
		}
		return 0;
	}

	/**
	 * プッシュ通知のON/OFFの状態を取得する。
	 * レシーブがない場合は検査をしない
	 * @param context コンテキスト
	 * @return 0:OFF 1:ON 2:登録未完了
	 */
	public int getStatus(Context context) {
		// Android2.2未満ではプッシュ通知をサポートしない。
		if (Build.VERSION_CODES.FROYO > Build.VERSION.SDK_INT) {
			return 0;
		}

		//レシーブがないアプリはプッシュ通知をサポートしない。
		String packageName = context.getPackageName();
		if(!AndroidUtils.hasPermission(context, packageName, "com.google.android.c2dm.permission.RECEIVE")) {
			return 0;
		}

		// Any stored value other than the literal strings "true" and "false" leaves the result at
		// 2, meaning registration is not finished.
		int ret = 2;
		try {
			LogUtil.d("getStatus:");
			String status = C2DMRegistrar.getStatus(context);
			if (status.equals("true")) {
				ret = 1;
			} else if (status.equals("false")) {
				ret = 0;
			}
		} catch (Exception e) {
			LogUtil.e("getStatus e:" + e.toString());
			ret = 2;
		}
		return ret;
	}

	/**
	 * プッシュ通知登録のリトライを行う
	 * @param context コンテキスト
	 */
	public void retry(Context context) {
		// Android2.2未満ではプッシュ通知をサポートしない。
		if (Build.VERSION_CODES.FROYO > Build.VERSION.SDK_INT) {
			return;
		}
		//レシーブがないアプリはプッシュ通知をサポートしない。
		String packageName = context.getPackageName();
		if(!AndroidUtils.hasPermission(context, packageName, "com.google.android.c2dm.permission.RECEIVE")) {
			return;
		}
		try {
			String retry = C2DMRegistrar.getRetry(context);
			if (retry.equals("true")) {
				// Maps the stored string back to 1 or 0. Because retry is "true", changeStatus
				// acts even though the state is unchanged.
				changeStatus(context, C2DMRegistrar.getStatus(context).equals("true") ? 1 : 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * C2DM機能拡張に使用するIntentが渡ってきたかチェックする
	 * 各サービスごとのIntentが以下の値を含んでいるか
	 * @param intent チェックするIntent
	 * @return true: 含んでいる, false: 含んでいない
	 */
	public boolean checkIntent(Intent intent) {
		// Only the presence of the extra counts; its value is never examined.
		return intent.hasExtra("c2dm_type");
	}
}

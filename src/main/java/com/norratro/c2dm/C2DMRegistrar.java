/*
 * Static helpers for push registration. They choose the sender account, send the registration
 * request, and read or clear the registration ID, status and retry values kept in
 * SecurePreferences under fixed keys. The values are strings, so callers compare them with the
 * literals "true" and "false".
 */
package com.norratro.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norratro.config.AppConfig;
import com.norratro.utils.android.SecurePreferences;
import com.norratro.utils.service.ServiceSettings;

/**
 * 
 * registrar
 * 
 */
public final class C2DMRegistrar {

	/**
	 * アカウントの取得
	 * @param context
	 * @return
	 */
	public static String getAccount(Context context) {
		// Production always uses the configured sender. Otherwise the configured sender is used
		// unless the app reports a test environment, which gets a fixed test sender.
		if (ServiceSettings.isProduction()) {
			return AppConfig.getInstance().getSenderAccount();
		} else if (!AppConfig.isTestEnvironment(context)) {
			return AppConfig.getInstance().getSenderAccount();
		} else {
			return "c2dm-sender@mail.example";
		}
	}

	/**
	 * C2DMレシーブキックアクション送信
	 * @param context
	 * @param sender
	 */
	public static void register(Context context, String sender) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		// A service intent must name its package (Android 5+): the registration service's.
		intent.setPackage("com.google.android.gsf");
		// The immutable PendingIntent identifies the calling app to the registration service.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", sender);
		context.startService(intent);
	}

	/**
	 * 登録IDを取得
	 */
	public static String getRegistrationId(Context context) {
		return SecurePreferences.get(context, "registration_dm", "YOUR_PREFS_KEY");
	}

	/**
	 * 登録IDを消去
	 */
	public static void clearRegistrationId(Context context) {
		// Clearing overwrites the value with an empty string and keeps the key.
		SecurePreferences.put(context, "registration_dm", "", "YOUR_PREFS_KEY");
	}

	/**
	 * プッシュ通知のON/OFF状態を取得
	 */
	public static String getStatus(Context context) {
		return SecurePreferences.get(context, "c2dm_status", "YOUR_PREFS_KEY");
	}

	/**
	 * C2DMのリトライ状態を取得(trueならリトライ待ち)
	 */
	public static String getRetry(Context context) {
		return SecurePreferences.get(context, "c2dm_retry", "YOUR_PREFS_KEY");
	}

	/**
	 * C2DMのリトライ状態を消去
	 */
	public static void clearRetry(Context context) {
		SecurePreferences.put(context, "c2dm_retry", "", "YOUR_PREFS_KEY");
	}
}

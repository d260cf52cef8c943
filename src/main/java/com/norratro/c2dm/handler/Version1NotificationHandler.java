/*
 * Handles version-1 payloads. handleIntent posts a toast when n_toast is "true", then
 * buildNotification does the rest. The notification type chooses the icon and the notification id.
 * The link type chooses the c2dm_type and c2dm_data extras of a broadcast intent sent when the
 * notification is tapped; these extras match what C2DMNotificationGamecenter reads. The n_sound,
 * n_vibrate and n_led options set sound, vibration and light.
 */
package com.norratro.c2dm.handler;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galsanix.vividruntime.launcher.IconIds;
import com.norratro.utils.android.ActivityUtils;
import com.norratro.utils.android.AndroidUtils;
import com.norratro.utils.android.LogUtil;

/**
 * C2DM(バージョン1)受信Intentをバージョンに応じてSNSに伝えるハンドラ
 *
 */
public final class Version1NotificationHandler extends IntentHandler {

	/**
	 * コンストラクタ
	 *
	 * @param context
	 * @param handler
	 */
    public Version1NotificationHandler(Context context, Handler handler) {
		super(context, handler);
	}

	/* (非 Javadoc)
	 * @see com.norratro.c2dm.handler.IntentHandler#accepts(android.content.Intent)
	 */
	@Override
	protected final boolean accepts(Intent intent) {

		boolean result = false; // 各所からの論理的結果値

		Bundle bundle = intent.getExtras();
		if(bundle != null) {
			if(bundle.containsKey("version") &&
					bundle.containsKey("a_number") &&
					bundle.containsKey("n_type") &&
					bundle.containsKey("n_title") &&
					bundle.containsKey("n_msg") &&
					bundle.containsKey("l_type")) {
				// The version is compared as a string, so only "1" passes; "01" or "1.0" are
				// rejected.
				if(bundle.getString("version").equals("1")) {

					try{
						// The parsed values are discarded; this only checks that
						// buildNotification's later parseInt calls cannot fail.
						Integer.parseInt(bundle.getString("n_type"));
						Integer.parseInt(bundle.getString("l_type"));
						Integer.parseInt(bundle.getString("a_number"));
						result = true;
					}catch(Exception ex){
						LogUtil.debug("isPossible: type not number error");
					}
				} else {
					LogUtil.debug("isPossible: version error");
				}
			} else {
				LogUtil.debug("isPossible: required key error");
			}
		}

		return result;
	}

	/* (非 Javadoc)
	 * @see com.norratro.c2dm.handler.IntentHandler#handleIntent(android.content.Intent)
	 */
	@Override
	protected final void handleIntent(Intent intent) {

		LogUtil.debug("C2DMMessegeVersion_1 execute: " + intent);

		Bundle bundle = intent.getExtras();
		Context appContext;
		if(bundle != null) {
	        try {
				// n_toast must be exactly "true"; other values show no toast, but the notification
				// is still built.
				if(bundle.containsKey("n_toast") && bundle.getString("n_toast").equals("true")) {
					handler.post(new ToastTask(this));
				}

				appContext = context.getApplicationContext();
				// Any exception while building is swallowed, and the boolean result is ignored, so
				// a failure simply shows nothing.
				buildNotification(appContext,bundle);
			} catch (Exception ex) {}
		}
	}

	// コンテンツ通知タイプ
	private final static int		TYPE_1 = 1;
	private final static int		TYPE_2 = 2;
	private final static int		TYPE_3 = 3;
	private final static int		TYPE_4 = 4;

	/**
	 * 通知に関する処理を行います
	 *
	 * @param context
	 * @param bundle
	 * @return 処理結果 true:通知領域に表示された false:なし
	 */
	private static boolean buildNotification(Context context, Bundle bundle) {

		boolean result = false; // 各所からの論理的結果値

		// 通知データ解析 - 各種タイプ、リンク先の判断とパラメータチェック
		int type = Integer.parseInt(bundle.getString("n_type"));
		int linkType = Integer.parseInt(bundle.getString("l_type"));
		int number = Integer.parseInt(bundle.getString("a_number"));
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager)context
				.getSystemService( Context.NOTIFICATION_SERVICE );
		int iconId;
		int privateId;
		// privateId serves as both the notification id and the PendingIntent request code. Types
		// 1, 2 and 4 use fixed ids 0, 1 and 2, so a new notification replaces the last one of its
		// type. Type 3 uses 20000+number and any other type uses 10000+number, giving each number
		// its own slot. Example: a_number 5 gives 20005 for type 3 and 10005 for type 9.
		if(type == TYPE_1) {
			iconId = IconIds.TYPE1_NOTIFICATION;
			privateId = 0;
		} else if(type == TYPE_2) {
			iconId = IconIds.TYPE2_NOTIFICATION;
			privateId = 1;
		} else if(type == TYPE_3) {
			iconId = IconIds.TYPE3_NOTIFICATION;
			privateId = 10000 + 10000 + number;
			// A timestamp of 0 is used for the per-number types instead of the current time.
			when = 0;
		} else if(type == TYPE_4) {
			iconId = ActivityUtils.getNotificationIconId(context);
			// A 0 from getNotificationIconId is treated as no app icon, and the type-3 icon is
			// used instead.
			if(iconId == 0) {
				iconId = IconIds.TYPE3_NOTIFICATION;
			}
			privateId = 2;
		} else {
			iconId = IconIds.DEFAULT_NOTIFICATION;
			privateId = 10000 + number;
			when = 0;
		}

		Notification notification = new Notification(
				iconId, bundle.getString("n_title"), when);

		// ブロードキャスト送信のIntentを作成
		String action = "android.intent.action.c2dm_notification." + AndroidUtils.getActionSuffix(context);
		Intent broadCastIntent = new Intent(action);
		// newsno carries the raw a_number string, which the receiver reports as a tracking event.
		broadCastIntent.putExtra("newsno", bundle.getString("a_number"));

		// リンク先別で処理を分岐し、それぞれ登録
		boolean error = false;
		// Link types map as follows: 0 to opensns with l_data, 1 to openurl with l_uri, 2 to
		// openbrowser with l_uri, 3 to openticket with l_appid, and 4 to opengame with l_appid. A
		// missing data key sets error, and nothing is shown. A value outside 0 to 4 adds no c2dm
		// extras, but the notification is still posted, so a tap only reports newsno.
		if(linkType == 0) { // ゲーム起動でパラメータ付き
			if(bundle.containsKey("l_data")) {
				broadCastIntent.putExtra("c2dm_type", "opensns");
				broadCastIntent.putExtra("c2dm_data", bundle.getString("l_data"));
			} else { error = true; }
		} else if(linkType == 1) { // URL起動
			if(bundle.containsKey("l_uri")) {
				broadCastIntent.putExtra("c2dm_type", "openurl");
				broadCastIntent.putExtra("c2dm_data", bundle.getString("l_uri"));
			} else { error = true; }
		} else if(linkType == 4) { // ゲーム起動（直接ランタイム）
			if(bundle.containsKey("l_appid")) {
				broadCastIntent.putExtra("c2dm_type", "opengame");
				broadCastIntent.putExtra("c2dm_data", bundle.getString("l_appid"));
			} else { error = true; }
		} else if(linkType == 3) { // ゲーム起動（直接チケット）
			if(bundle.containsKey("l_appid")) {
				broadCastIntent.putExtra("c2dm_type", "openticket");
				broadCastIntent.putExtra("c2dm_data", bundle.getString("l_appid"));
			} else { error = true; }
		} else if(linkType == 2) { // Native Browser起動
			if(bundle.containsKey("l_uri")) {
				broadCastIntent.putExtra("c2dm_type", "openbrowser");
				broadCastIntent.putExtra("c2dm_data", bundle.getString("l_uri"));
			} else { error = true; }
		}

		if(error) {
			LogUtil.debug("setNotification: required key error");
			return result;
		}

		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code, so a reused fixed id carries the newest link.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context,
				privateId,
				broadCastIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notification.setLatestEventInfo(context,
				bundle.getString("n_title") /* コンテントタイトル */,
				bundle.getString("n_msg") /* コンテントテキスト */,
				pendingIntent /* インテント */);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// 通知音
		if(bundle.containsKey("n_sound") && bundle.getString("n_sound").equals("true")) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}

		// バイブ
		if(bundle.containsKey("n_vibrate") && bundle.getString("n_vibrate").equals("true")) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}

		// LED
		if(bundle.containsKey("n_led")) {
			try {
				String temp = bundle.getString("n_led");
				// The "0x" prefix is optional and the rest is parsed as hex. Example: "0xFF00FF00"
				// parses to 4278255360, and the int cast keeps its bits as ARGB FF00FF00. Text
				// that does not parse is ignored by the catch.
				if(temp.startsWith("0x")) temp = temp.replaceFirst("0x", "");
				long color = Long.parseLong(temp,16);
				if(color > 0) {// 0は無効
					notification.ledARGB = (int)color;
					// The LED blinks 300 ms on and 1000 ms off.
					notification.ledOnMS = 300;
					notification.ledOffMS = 1000;
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				}
			} catch (Exception ex) {}
		}

		notificationManager.notify(privateId, notification);
		// true is returned only after the notification has been posted; all earlier exits return
		// false.
		result = true;
		return result;
	}
}

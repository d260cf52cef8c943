/*
 * An IntentService that processes push intents on its worker thread while a shared partial wake
 * lock keeps the CPU running. Receivers call runIntentInService, which acquires the lock and
 * redirects the intent to this service. onHandleIntent dispatches the intent and releases the lock
 * in a finally block, pairing each acquire with one release. Registration results update the
 * stored registration ID. Messages and unrecognised actions go to the C2DMServiceInterface chosen
 * by C2DMManager, and any exception from that implementation, including a null one, is swallowed.
 */
package com.norratro.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.SecurePreferences;

public class C2DMReceiverService extends IntentService {
	 // wake lock
	protected static PowerManager.WakeLock wakeLock;

	public C2DMReceiverService() {
		super("");
		LogUtil.d("********** C2DMReceiverService create");
	}

	/**
	 * wake lockを取得し、C2DMReceiverServiceでIntentを処理させる
	 *
	 * @param context
	 * @param intent
	 */
	public static void runIntentInService(Context context, Intent intent) {
		LogUtil.d("runIntentInService start");
		// establish a new wake lock if necessary
		if (wakeLock == null) {
			// use a static lock to make sure consecutive calls use the same
			PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// The lock is created once and reused. Wake locks are reference-counted by default, so
			// each pending intent holds one count until its own release.
			wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "C2DM_LIB");
		}
		// wake に取得
		wakeLock.acquire();
		// intentを処理させる
		intent.setClassName(context, C2DMReceiverService.class.getName());
		context.startService(intent);
	}

	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() {
		try {
			C2DMServiceInterface ser = C2DMManager.getInstance().getServiceInterface();
			// Lets the implementation act when the service stops; the C2DMServiceAbstract default
			// kills the process here.
			ser.onDestroy();
		} catch (Exception e) {
		}
		super.onDestroy();
	}


	/**
	 * onRegistered
	 * @param context
	 * @param registration
	 */
	private static void notifyRegistered(Context context, String registration) {
		try {
			C2DMServiceInterface ser = C2DMManager.getInstance().getServiceInterface();
			ser.onRegistered(context, registration);
		} catch (Exception e) {
		}
	}

	/**
	 * onUnregistered
	 * @param context
	 */
	private static void notifyUnregistered(Context context) {
		try {
			C2DMServiceInterface ser = C2DMManager.getInstance().getServiceInterface();
			ser.onUnregistered(context);
		} catch (Exception e) {
		}
	}

	/**
	 * onError
	 * @param context
	 * @param errorId
	 */
	private static void notifyError(Context context, String errorId) {
		try {
			C2DMServiceInterface ser = C2DMManager.getInstance().getServiceInterface();
			ser.onError( context, errorId);
		} catch (Exception e) {
		}
	}

	/**
	 * 受信したIntentを処理
	 *
	 * REGISTRATION:IDを保存 RECEIVE:メッセージを通知
	 * それ以外はC2DMServiceInterfaceのhandleIntentに渡す
	 *
	 * @param context
	 * @param intent
	 * @return true:処理済 false:未処理
	 */
	private boolean dispatchIntent(Context context, Intent intent) {
		boolean use = false;
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {

			use = true;
			// レジストレーションIDを取得
			final String registrationId = intent.getStringExtra("registration_id");
			final String error = intent.getStringExtra("error");
			final String removed = intent.getStringExtra("unregistered");
			LogUtil.d( "dmControl: registrationId = " + registrationId + ", error = " + error + ", removed = " + removed );

			// Checked in order: the unregistered extra wins over error, and error wins over a
			// registration ID.
			if (removed != null) {
				// レジストレーションIDの削除
				C2DMRegistrar.clearRegistrationId(context);
				notifyUnregistered(context);

			} else if (error != null) {
				// 登録失敗はスルー
				C2DMRegistrar.clearRegistrationId(context);
				LogUtil.e( "Registration error " + error );
				notifyError(context, error);

			} else {
				// An empty ID is ignored, so nothing is stored and no callback fires.
				if (registrationId.length() != 0) {
					// 登録IDを保存
					SecurePreferences.put(context, "registration_dm", registrationId, "YOUR_PREFS_KEY");
					// 登録完了
 					notifyRegistered(context, registrationId);
				}
			}
		}
		// メッセージを受信
		else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			use = true;
			try {
				C2DMServiceInterface s = C2DMManager.getInstance().getServiceInterface();
				s.onMessage(context, intent);
			} catch (Exception e) {
			}
		}
		// リトライアクションを受信
		else if (intent.getAction().equals("com.google.android.c2dm.intent.RETRY")) {
			use = true;
			// A retry action simply resends the registration with the configured sender account.
			C2DMRegistrar.register(context, C2DMRegistrar.getAccount(context));
		}

		if (!use) {
			try {
				// 未定義IntentはC2DMサービスを案内
				C2DMServiceInterface s = C2DMManager.getInstance().getServiceInterface();
				s.handleIntent(context, intent);
			} catch (Exception e) {
				// The return value of handleIntent is ignored; only an exception marks the intent
				// as unhandled.
				use = false;
			}
		}
		return use;
	}

	/**
	 * startされたときにIntentを処理し、最後にwake lockを解放する
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		try {
			Context context = getApplicationContext();

			dispatchIntent(context, intent);
		} finally {
			// Runs even if dispatch throws, balancing the acquire in runIntentInService.
			wakeLock.release();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			C2DMServiceInterface s = C2DMManager.getInstance().getServiceInterface();
			Context context = getApplicationContext();
			// Runs before the superclass queues the intent, so the implementation sees each start
			// request before onHandleIntent does.
			s.onStart(context, intent, startId);
		} catch (Exception e) {
		}
		super.onStart(intent, startId);
	}
}

/*
 * The base of a handler chain for received C2DM intents. dispatch gives the intent to the first
 * handler whose accepts returns true, passing it along otherwise, and logs when none does.
 * Subclasses share the context and the Handler used to post UI work.
 */
package com.norratro.c2dm.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.norratro.utils.android.LogUtil;

/**
 * C2DM通知の受信Intentをバージョンに応じてSNSに伝えるクラス
 * Chain Of Responsibility に基づいた実装となる
 *
 */
public abstract class IntentHandler {

	protected Context context;
	protected Handler handler;
	private IntentHandler next = null;

	/**
	 * コンストラクタ
	 * @param context
	 * @param handler
	 */
	public IntentHandler(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 次のハンドラを設定します
	 * 通知をSNSに伝えられない場合に次に流すハンドラを指定します
	 *
	 * @param next: 次のバージョンを処理できるハンドラ
	 * @return 設定したハンドラ
	 */
	public final IntentHandler setNext(IntentHandler next) {
		this.next = next;
		// Returns the argument, so a chain can be built as a.setNext(b).setNext(c).
		return this.next;
	}

	/**
	 * 受け取ったIntentの振り分けを行います
	 *
	 * @param intent
	 */
	public final void dispatch(Intent intent) {
		if(accepts(intent)) {
			handleIntent(intent);
		} else {
			// At the end of the chain an unaccepted intent is dropped after logging.
			if(next != null) next.dispatch(intent);
			else LogUtil.debug("putIntent: impossible all.");
		}
	}

	/**
	 * 受信intentが取り扱い可能か判定します
	 *
	 * @param intent
	 * @return 取り扱い可能ならtrue
	 */
	protected abstract boolean accepts(Intent intent);

	/**
	 * SNSに通知を伝えます
	 *
	 * @param intent
	 */
	protected abstract void handleIntent(Intent intent);

}

package com.norratro.c2dm;

import android.content.Context;
import android.content.Intent;

/**
 * 
 * C2DMのServiceの処理インターフェース
 * 
 */
public interface C2DMServiceInterface {
	/**
	 * 通知メッセージを受け取った時に呼ばれる
	 * @param context コンテキスト
	 * @param intent 受け取ったintent
	 */
	public void onMessage(Context context, Intent intent);

	/**
	 * 登録完了時に呼ばれる
	 * @param context コンテキスト
	 * @param registration レジストレーションID
	 */
	public void onRegistered(Context context, String registration);

	/**
	 * 登録解除時に呼ばれる
	 * @param context コンテキスト
	 */
	public void onUnregistered(Context context);

	/**
	 * エラー時に呼ばれる
	 * @param context コンテキスト
	 * @param errorId エラーメッセージ
	 */
	public void onError(Context context, String errorId);
	
	/**
	 * IntentServiceのonHandleIntentから呼ばれる
	 * @param context コンテキスト
	 * @param intent 受け取ったintent
	 * @return 処理したらtrue 処理しなかったらfalse
	 */
	public boolean handleIntent(Context context, Intent intent);

	/**
	 * ServiceのonStart
	 * @param context コンテキスト
	 * @param intent 受け取ったintent
	 * @param startId IntentServiceを立ち上げたときのID
	 */
	public void onStart(Context context, Intent intent, int startId);
	
	/**
	 * ServiceのonDestroy
	 */
	public void onDestroy();

}

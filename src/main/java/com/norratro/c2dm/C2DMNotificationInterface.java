package com.norratro.c2dm;

import android.content.Context;
import android.content.Intent;

/**
 * 
 * C2DMの通知処理インターフェース
 * 
 */
public interface C2DMNotificationInterface {
	/**
	 * 通知のIntentを受け取った時に呼ばれる
	 * @param context コンテキスト
	 * @param intent 受け取ったintent
	 */
	public void onReceive(Context context, Intent intent);

}

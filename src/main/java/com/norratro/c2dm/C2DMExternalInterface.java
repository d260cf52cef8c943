package com.norratro.c2dm;

import android.content.Context;
import android.content.Intent;

/**
 *
 * C2DMの外部の機能のインターフェース
 *
 */
public interface C2DMExternalInterface {
	/**
	 * プッシュ通知のON/OFF
	 * @param context コンテキスト
	 * @param status プッシュ通知登録のONが1、OFFが0
	 * @return 処理結果
	 */
	public int changeStatus(Context context, int status);

	/**
	 * プッシュ通知のON/OFFの状態を取得する。
	 * レシーブがない場合は検査をしない
	 * @param context コンテキスト
	 * @return 0:OFF 1:ON 2:登録未完了
	 */
	public int getStatus(Context context);

	/**
	 * プッシュ通知登録のリトライを行う
	 * @param context コンテキスト
	 */
	public void retry(Context context);

	/**
	 * C2DM機能拡張に使用するIntentが渡ってきたかチェックする
	 * 各サービスごとのIntentが以下の値を含んでいるか
	 * @param intent チェックするIntent
	 * @return true: 含んでいる, false: 含んでいない
	 */
	public boolean checkIntent(Intent intent);
}

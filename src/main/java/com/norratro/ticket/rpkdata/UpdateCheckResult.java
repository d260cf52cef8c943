package com.norratro.ticket.rpkdata;

/**
 *
 * アップデートチェックサービス アップデートチェック結果
 *
 */
public final class UpdateCheckResult
{
	final GameDataRPKUpdateCheckService service;
	/**
	 * RPK更新フラグ
	 */
	public boolean rpkUpdate;
	/**
	 * APK更新フラグ
	 */
	public boolean apkUpdate;
	/**
	 * APK更新URL
	 */
	public String apkUpdateUrl;

	/**
	 * 内部クラス生成
	 * @param	outer	GameDataRPKUpdateCheckService
	 */
	// CHECKSTYLE:SUPPRESS MagicNumber FOR 1 LINE
	UpdateCheckResult(GameDataRPKUpdateCheckService outer) {
		// These defaults mean a check that sets nothing reports no update and an empty URL.
		this.service = outer;
		// RPK更新フラグ
		this.rpkUpdate = false;
		// APK更新フラグ
		this.apkUpdate = false;
		// APK更新URL
		this.apkUpdateUrl = "";
	}
}

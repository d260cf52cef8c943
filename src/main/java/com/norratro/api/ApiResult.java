package com.norratro.api;

/**
 * APIの結果を格納する親クラス
 */
public class ApiResult {
    /**
	 * 処理結果コード.
	 */
	private ApiResultCode resultCode;

	/**
	 * HTTPレスポンスのステータスコード.
	 */
	private int httpResponseCode;

	/**
	 * HTTPレスポンスボディ.
	 */
	private String body;

	/**
	 * 結果コードを取得.
	 * 
	 * @return 結果コード
	 */
	public final ApiResultCode getResultCode() {
		// Null until setResultCode is called; ItemCoinApi always sets RESULT_OK first.
		return resultCode;
	}
	

	/**
	 * HTTPレスポンスのステータスコードをセットする。
	 * 
	 * @param httpResponseCode
	 *            HTTPレスポンスのステータスコード
	 */
	public final void setHttpResponseCode(int httpResponseCode) {
		this.httpResponseCode = httpResponseCode;
	}

	/**
	 * 処理結果のコードをセットする。
	 * 
	 * @param resultCode
	 *            処理結果のコード
	 */
	public final void setResultCode(ApiResultCode resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * bodyをセットする
	 * 
	 * @param body
	 *            設定するbody
	 */
	public final void setBody(String body) {
		this.body = body;
	}


    /**
     * HTTPステータスコードを取得する
     *
     * @return HTTPステータスコード
     */
    public final int getHttpResponseCode() {
		// 0 when the response code was never set, as when the connectivity check fails before any
		// request.
		return httpResponseCode;
	}

    /**
     * bodyを取得する
     *
     * @return body
     */
    public final String getBody() {
		return body;
	}


	public final ApiResultCode getCode() {
		return resultCode;
	}

	public final int getStatusCode() {
		return httpResponseCode;
	}

	/** The parsed JSON answer; JsonApiResult holds one. */
	public JsonResult getData() {
		return null;
	}
}

/*
 * Carries the parsed JsonResult of a call; getData and getJsonResult return the same field, which
 * is null until setJsonResult is called.
 */
package com.norratro.api;

/**
 * An ApiResult whose body is a JSON answer.
 */
public class JsonApiResult extends ApiResult {
	private JsonResult jsonResult;

	public final void setJsonResult(JsonResult jsonResult) {
		this.jsonResult = jsonResult;
	}

	public final JsonResult getJsonResult() {
		return jsonResult;
	}

	@Override
	public JsonResult getData() {
		return jsonResult;
	}
}

/*
 * Lists the outcomes that one ApiRequest execution can report, one constant for each.
 */
package com.norratro.api;

/**
 * The outcome of one ApiRequest.execute().
 */
public enum RequestResultType {
	RESULT_OK,
	HTTP_CLIENT_ERROR,
	HTTP_SERVER_ERROR,
	HTTP_OTHER_RESPONSE_CODE,
	PARAMETER_ERROR,
	ACCESS_TOKEN_ERROR
}

/*
 * Eleven outcomes from RESULT_OK to OTHER_ERROR. New values go at the end, since inserting one
 * would shift every later ordinal.
 */
package com.norratro.api;

/**
 * The outcome of an ItemCoinApi call. The ordinal crosses processes in billing messages, so the
 * order is fixed.
 */
public enum ApiResultCode {
	RESULT_OK,
	NETWORK_NOT_CONNECTED,
	JSON_RESULT_ERROR,
	JSON_ERROR_OTHERS,
	XML_PARSE_ERROR,
	HTTP_CLIENT_ERROR,
	HTTP_SERVER_ERROR,
	HTTP_OTHER_RESPONSE_CODE,
	PARAMETER_ERROR,
	ACCESS_TOKEN_ERROR,
	OTHER_ERROR
}

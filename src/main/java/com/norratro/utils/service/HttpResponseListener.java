package com.norratro.utils.service;

/**
 * Told when an HttpService request has ended: the native pointer and user pointer the engine gave,
 * the response code (or the error code), the body's size and the result (0, or the error code).
 */
public interface HttpResponseListener {
	void onResponse(int nativePtr, int userPtr, int responseCode, int bodySize, int result);
}

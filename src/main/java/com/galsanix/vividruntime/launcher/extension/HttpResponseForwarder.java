/*
 * HTTP response listener that hands every callback's five values to Runtime.HttpResponse,
 * unchanged and in the same order.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.service.HttpResponseListener;

final class HttpResponseForwarder implements HttpResponseListener {
    final MyHttp http;

    HttpResponseForwarder(MyHttp http) {
        this.http = http;
    }

    @Override
    public final void onResponse(int nativePtr, int userPtr, int responseCode, int bodySize, int result) {
        // No work is done here beyond that hand-off.
        Runtime.HttpResponse(nativePtr, userPtr, responseCode, bodySize, result);
    }
}

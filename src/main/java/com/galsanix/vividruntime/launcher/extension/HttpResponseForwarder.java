package com.galsanix.vividruntime.launcher.extension;

import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.service.HttpResponseListener;

final class HttpResponseForwarder implements HttpResponseListener {
    final MyHttp http;

    HttpResponseForwarder(MyHttp http) {
        this.http = http;
    }

    @Override
    public final void onResponse(int i, int i2, int i3, int i4, int i5) {
        Runtime.HttpResponse(i, i2, i3, i4, i5);
    }
}

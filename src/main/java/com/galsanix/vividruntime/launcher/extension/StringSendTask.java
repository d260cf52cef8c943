/*
 * Runnable that sends its text through a new ServiceClient built from the launch's context with
 * argument 1. A fresh client is created on every run.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;

import com.norratro.utils.service.ServiceClient;

final class StringSendTask implements Runnable {
    final MyLaunch launch;
    final String text;

    StringSendTask(MyLaunch launch, String text) {
        this.launch = launch;
        this.text = text;
    }

    public final void run() {
        Context context = this.launch.getContext();
        new ServiceClient(context, 1).send(this.text);
    }
}

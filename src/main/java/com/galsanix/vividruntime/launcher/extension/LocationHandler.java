package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.DebugLog;

final class LocationHandler extends Handler {
    final MyLocation location;

    LocationHandler(MyLocation location) {
        this.location = location;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Schedule a timeout that invalidates the request if no fix arrives in time
                if (this.location.maxAge != -1) {
                    Message timeoutMessage = this.location.handler.obtainMessage(1);
                    // maxAge is the delay in milliseconds before code 1 invalidates the request.
                    this.location.handler.sendMessageDelayed(timeoutMessage, this.location.maxAge);
                    // The timeout acts only while awaitingFix is still true when it fires.
                    this.location.awaitingFix = true;
                }
                // Started after the timeout is armed, so a failed start (error and stop) ends it.
                this.location.startLocation();
                return;
            case 1:
                DebugLog.debug("LOCATION_INVALIDATE");
                if (this.location.awaitingFix) {
                    // Cleared first, so a repeated timeout message does nothing.
                    this.location.awaitingFix = false;
                    this.location.stop();
                    this.location.setLocationErrorChange(-29);
                    return;
                }
                return;
            default:
                return;
        }
    }
}

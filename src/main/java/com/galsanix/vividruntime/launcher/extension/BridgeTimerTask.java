/*
 * Timer task that, when it fires, logs and wakes the bridge's focusWaiter with false.
 */
package com.galsanix.vividruntime.launcher.extension;

import com.norratro.utils.android.DebugLog;

import java.util.TimerTask;

final class BridgeTimerTask extends TimerTask {
    final MyMovieBridge bridge;

    BridgeTimerTask(MyMovieBridge bridge) {
        this.bridge = bridge;
    }

    public final void run() {
        DebugLog.debug("Timer start");
        // When no waiter is set, firing the timer only logs.
        if (this.bridge.focusWaiter != null) {
            this.bridge.focusWaiter.signal(false);
        }
    }
}

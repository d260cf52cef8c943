/*
 * Handler that shows the popup's dialog on message 0 and cancels it on message 1, ignoring other
 * codes. Each call runs while holding popup.lock, so neither interleaves with other code that
 * holds that lock.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.os.Message;

final class PopupHandler extends Handler {
    final MyPopup popup;

    PopupHandler(MyPopup popup) {
        this.popup = popup;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                synchronized (this.popup.lock) {
                    this.popup.showDialog();
                }
                return;
            case 1:
                synchronized (this.popup.lock) {
                    this.popup.cancelDialog();
                }
                return;
            default:
                return;
        }
    }
}

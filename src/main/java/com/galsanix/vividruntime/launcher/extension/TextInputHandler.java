/*
 * Handler that shows the text input dialog on message 0 and cancels it on message 1, ignoring
 * other codes; both calls run on this handler's thread.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.os.Handler;
import android.os.Message;

final class TextInputHandler extends Handler {
    final MyTextInput input;

    TextInputHandler(MyTextInput input) {
        this.input = input;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.input.showDialog();
                return;
            case 1:
                this.input.cancelDialog();
                return;
            default:
                return;
        }
    }
}

/*
 * Key listener for the text input dialog. Enter from the soft keyboard stores the edit text, sets
 * textConfirmed, closes and clears the dialog and wakes the waiter with true. Back closes and
 * clears the dialog and wakes the waiter with false without storing any text. The listener always
 * returns false, so the key still goes on to default handling.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.view.KeyEvent;
import android.view.View;

import com.norratro.utils.android.DebugLog;

final class TextInputKeyListener implements View.OnKeyListener {
    final MyTextInput input;

    TextInputKeyListener(MyTextInput input) {
        this.input = input;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        DebugLog.debug("onKey: v:" + view + " keyCode:" + keyCode + " event:" + keyEvent);
        // Enter from the soft keyboard confirms the text
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getFlags() == 22) {
            DebugLog.debug("onKey clear 1");
            this.input.text = this.input.editText.getText().toString();
            this.input.textConfirmed = true;
            this.input.dialog.dismiss();
            this.input.dialog = null;
            this.input.waiter.signal(true);
        }
        // Back cancels the input
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            DebugLog.debug("onKey clear 2");
            this.input.dialog.dismiss();
            this.input.dialog = null;
            this.input.waiter.signal(false);
        }
        return false;
    }
}

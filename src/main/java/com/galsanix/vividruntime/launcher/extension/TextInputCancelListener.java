/*
 * Serves as both the Cancel button's click handler and the dialog's cancel handler. Both routes
 * dismiss the dialog, clear MyTextInput's dialog reference and signal the waiter with false. text
 * and textConfirmed are left untouched.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

/**
 * MyTextInput's Cancel, and the back key that cancels the dialog: no text; doModal returns 1.
 */
final class TextInputCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    final MyTextInput input;

    TextInputCancelListener(MyTextInput input) {
        this.input = input;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.input.dialog = null;
        if (this.input.waiter != null) {
            this.input.waiter.signal(false);
        }
    }

    public final void onCancel(DialogInterface dialogInterface) {
        onClick(dialogInterface, DialogInterface.BUTTON_NEGATIVE);
    }
}

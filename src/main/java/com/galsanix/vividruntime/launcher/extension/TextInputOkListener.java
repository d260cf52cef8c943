/*
 * Stores the edit text's contents in MyTextInput.text and sets textConfirmed before signalling the
 * waiter with true. Whoever wakes on the signal therefore already finds the text in place.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.DialogInterface;

/**
 * MyTextInput's OK: the typed text becomes the result and doModal returns 0.
 */
final class TextInputOkListener implements DialogInterface.OnClickListener {
    final MyTextInput input;

    TextInputOkListener(MyTextInput input) {
        this.input = input;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        // The text is read before dismissing, while editText still holds it.
        this.input.text = this.input.editText.getText().toString();
        this.input.textConfirmed = true;
        dialogInterface.dismiss();
        this.input.dialog = null;
        if (this.input.waiter != null) {
            this.input.waiter.signal(true);
        }
    }
}
